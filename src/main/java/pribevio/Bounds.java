package pribevio;

/**
 * Box of a brick: its x range, its bottom and top y, and its front and back z.
 */
public class Bounds
{
	public float minX;
	public float maxX;
	public float minY;
	public float maxY;
	public float maxZ;
	public float minZ;

	public Bounds(float minX, float maxX, float minY, float maxY, float maxZ, float minZ)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.maxZ = maxZ;
		this.minZ = minZ;
	}
}
