package pribevio;

/**
 * Box of a brick, in the order Board passes it: minZ and minY are the bottom and top y, maxZ and
 * maxY the front and back z.
 */
public class Bounds
{
	public float minX;
	public float maxX;
	public float minZ;
	public float minY;
	public float maxZ;
	public float maxY;

	public Bounds(float minX, float maxX, float minZ, float minY, float maxZ, float maxY)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minZ = minZ;
		this.minY = minY;
		this.maxZ = maxZ;
		this.maxY = maxY;
	}
}
