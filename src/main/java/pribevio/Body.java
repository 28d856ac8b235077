package pribevio;

/**
 * A flat box of width by height at a 3D position, projected onto the screen through the camera
 * that PribeVio.setupCamera builds, placed at the root group's translation.
 */
public class Body extends Transformable
{
	protected PribeVio game;
	protected float width;
	protected float height;
	/**
	 * Screen corners: top-left, top-right, bottom-right, bottom-left.
	 */
	protected int[][] corners = new int[4][2];
	/**
	 * Local corner offsets, in the order of corners.
	 */
	protected float[][] quad = new float[4][2];
	protected int projX;
	protected int projY;
	/**
	 * The colour the body is painted with.
	 */
	protected int color;

	Body(PribeVio game, float width, float height, float[] pos)
	{
		this.game = game;
		this.width = width;
		this.height = height;
		setTranslation(pos);
		updateQuad();
		updateTransform();
	}

	protected final void updateQuad()
	{
		quad[0][0] = quad[3][0] = -width / 2;
		quad[1][0] = quad[2][0] = width / 2;
		quad[0][1] = quad[1][1] = height / 2;
		quad[2][1] = quad[3][1] = -height / 2;
	}

	protected final void updateTransform()
	{
		float[] camera = new float[4];
		float[] eye = new float[3];
		game.getCamera().getProjection(camera);
		game.getRootTranslation(eye);
		int w = game.getCanvas().getWidth();
		int h = game.getCanvas().getHeight();
		float depth = (eye[2] - translation[2]) * (float) Math.tan(Math.toRadians(camera[0] / 2));
		for (int i = 0; i < 4; i++)
		{
			float x = translation[0] + quad[i][0] - eye[0];
			float y = translation[1] + quad[i][1] - eye[1];
			corners[i][0] = (int) (w / 2 + x / (depth * camera[1]) * w / 2);
			corners[i][1] = (int) (h / 2 - y / depth * h / 2);
		}
		projX = corners[1][0] - corners[0][0];
		projY = corners[3][1] - corners[0][1];
	}

	public final void setPosition(float[] pos)
	{
		setTranslation(pos);
		updateTransform();
	}

	public final void getPosition(float[] pos)
	{
		for (int i = 0; i < 3; i++)
		{
			pos[i] = translation[i];
		}
	}

	public final void getScreenPos(int[] pos)
	{
		pos[0] = corners[0][0];
		pos[1] = corners[0][1];
	}

	public final int getProjX()
	{
		return projX;
	}

	public final int getProjY()
	{
		return projY;
	}
}
