package math;

/**
 * Four int components, used by AreaScaler to sum the channels of a pixel span.
 */
public class Vector4i {
	public int w;
	public int x;
	public int y;
	public int z;

	public final void set(int w, int x, int y, int z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
