package pribevio;

import javax.microedition.lcdui.Graphics;

/**
 * A brick of the grid: tileX is its layer, row its place along x and tileY its column along y.
 */
public abstract class Brick
{
	protected PribeVio game;
	protected Brick[][][] parent;
	protected int tileX;
	protected int row;
	protected int tileY;
	protected Bounds bounds;
	protected Cell[] layers;
	protected SpriteSheet sheet;
	protected int hits = 1;
	protected int hitScore;
	protected int scoreValue;
	/**
	 * Frames a broken brick still shows the board's image before Board removes it.
	 */
	protected int points = 8;
	protected boolean visible = true;
	protected int color;
	/**
	 * Screen x0, x1, y0, y1 of the front face, then of the back face.
	 */
	protected int[][] edges = new int[2][4];
	protected int tileWidth;
	protected int tileHeight;

	protected Brick(PribeVio game, Brick[][][] parent, int tileX, int row, int tileY, Bounds bounds, Cell[] layers, SpriteSheet sheet)
	{
		this.game = game;
		this.parent = parent;
		this.tileX = tileX;
		this.row = row;
		this.tileY = tileY;
		this.bounds = bounds;
		this.layers = layers;
		this.sheet = sheet;
		this.color = sheet.color;
		tileWidth = layers[tileX].width;
		tileHeight = layers[tileX].height;
		setEdges(edges[0], layers[tileX]);
		// the back face lies on the front of the layer behind
		setEdges(edges[1], layers[tileX > 0 ? tileX - 1 : tileX]);
	}

	private final void setEdges(int[] edge, Cell cell)
	{
		int[] pos = cell.positions[row][tileY];
		edge[0] = pos[0];
		edge[1] = pos[0] + cell.width - 1;
		edge[2] = pos[1];
		edge[3] = pos[1] + cell.height - 1;
	}

	public abstract boolean onProjectile(Ball2 projectile);

	public abstract boolean bounceBall(Ball ball);

	public abstract void paintBrick(Graphics g);

	public abstract void paintShadow(Graphics g);

	public abstract void paintRightEdge(Graphics g);

	public abstract void paintLeftEdge(Graphics g);

	public abstract void paintTopEdge(Graphics g);

	public abstract void paintBottomEdge(Graphics g);

	public final void takeHit(int count)
	{
		hits -= count;
	}

	public int getPoints()
	{
		return scoreValue;
	}

	public final int getHits()
	{
		return hits;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final int getTileX()
	{
		return tileX;
	}

	public final int getRow()
	{
		return row;
	}

	public final int getTileY()
	{
		return tileY;
	}

	protected final void fillQuad(Graphics g, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		g.fillTriangle(x0, y0, x1, y1, x2, y2);
		g.fillTriangle(x0, y0, x2, y2, x3, y3);
	}

	/**
	 * Index of the smallest of the three values, the first on a tie.
	 */
	protected final int minIndex(float a, float b, float c)
	{
		if (a <= b && a <= c)
		{
			return 0;
		}
		return b <= c ? 1 : 2;
	}
}
