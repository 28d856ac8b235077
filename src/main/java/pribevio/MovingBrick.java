/*
 * Brick that slides along x within its layer, between the nearest occupied rows on either side. It
 * moves only after updateNeighbors clears falling. The first update after that just records the
 * time. Later updates advance position by elapsed time, flip direction at minX or maxX, and carry
 * bounds and screen edges along.
 */
package pribevio;

import javax.microedition.lcdui.Graphics;

public class MovingBrick extends Brick2
{
	public int variant;

	float [] velocity;
	boolean pending;
	int lastTime;

	float minX;
	float maxX;

	float [] position;

	Body body;

	boolean falling;

	public MovingBrick(PribeVio game, Brick[][][] bricks, int tileX, int row, int tileY, final Bounds bounds, Cell [] cells, SpriteSheet sheet, int variant)
	{
		super(game, bricks, tileX, row, tileY, bounds, cells, sheet);

		position = new float [3];

		velocity = new float [2];

		falling = true;
		pending = true;

		scoreValue = 1000;

		this.variant = variant;

		float [] p = position;

		// Uses the same centre formula as Board.computeLayout and needs Board's statics already
		// set. For example, row 1, layer 0, column 2 gives x = -0.25, z = -2.8, y = 0.375.
		p[0] = -1.f + this.row * Board.brickWidth + Board.brickWidth / 2;
		p[2] = -3.f + (this.tileX + 1) * Board.rowSpacing;
		p[1] = 1.f - this.tileY * Board.brickHeight - Board.brickHeight / 2;

		body = new Body(game, Board.brickWidth, Board.brickHeight, position);

		updateEdges();

		// Speed per time unit of update along x only. velocity[1] is zero, so y never changes.
		velocity[0] = 0.0003f;
		velocity[1] = 0.f;

		visible = false;
	}

	private final void updateEdges()
	{
		int [] p = new int [2];

		body.setPosition(position);
		body.getScreenPos(p);

		edges[0][0] = p[0];
		edges[0][1] = p[0] + tileWidth - 1;
		edges[0][2] = p[1];
		edges[0][3] = p[1] + tileHeight - 1;
	}

	public final boolean bounceBall(Ball body)
	{
		boolean result = super.bounceBall(body);

		game.getSound().playSound((byte) 5);

		return result;
	}

	/**
	 * Frame row hits - 1 picks the damage stage and tileX the layer-sized image, so hits must be
	 * at least 1 while painted.
	 */
	public final void paintBrick(Graphics g)
	{
		g.drawImage(sheet.frames[hits - 1][tileX], edges[0][0], edges[0][2], 0);
	}

	public final void paintBottomEdge(Graphics g) {}

	public final void paintRightEdge(Graphics g) {}

	public final void paintLeftEdge(Graphics g) {}

	public final void paintTopEdge(Graphics g) {}

	final void update(int time)
	{
		if (falling)
			return;

		if (!pending)
		{
			float dt = time - lastTime;

			lastTime = time;

			for (int i = 0; i < 2; i++)
			{
				position[i] += dt * velocity[i];
			}

			// sobald eine Kante der Box den maximal sinnvollen Wert erreicht hat,
			// wird die Bewegungsrichtung umgekehrt
			if (velocity[0] >  0.f)
			{
				// Blockmitte + halbe Blockbreite als Kante
				if (position[0] + Board.brickWidth / 2.f >= maxX)
				{
					velocity[0] = -velocity[0];
				}
			}
			else
			{
				if (position[0] - Board.brickWidth / 2.f <= minX)
				{
					velocity[0] = -velocity[0];
				}
			}

			bounds.minX = position[0] - Board.brickWidth / 2.f;
			bounds.maxX = position[0] + Board.brickWidth / 2.f;

			bounds.minY = position[1] - Board.brickHeight / 2.f;
			bounds.maxY = position[1] + Board.brickHeight / 2.f;
		}
		else
		{
			lastTime = time;
			pending = false;
		}

		updateEdges();
	}

	/**
	 * falling ends as soon as either row neighbour in the same layer and column is empty. minX is
	 * the right edge of the nearest occupied row below, and maxX the left edge of the nearest one
	 * above, or else ±1. For example, row 2 with a brick only at row 0 gives minX = -0.5 and maxX
	 * = 1.0.
	 */
	final void updateNeighbors()
	{
		if (falling)
		{
			if (row > 0 && parent[tileX][row - 1][tileY] == null)
			{
				falling = false;
			}

			if ((row < Board.NUM_ROWS - 1) && parent[tileX][row + 1][tileY] == null)
			{
				falling = false;
			}
		}

		minX = -1.0f;

		if (row > 0)
		{
			for (int i = row - 1; i >= 0; i--)
			{
				if (parent[tileX][i][tileY] != null)
				{
					minX = -1.0f + (i + 1) * Board.brickWidth;
					break;
				}
			}

		}

		maxX = 1.0f;

		if (row < Board.NUM_ROWS - 1)
		{
			for (int i = row + 1; i < Board.NUM_ROWS; i++)
			{
				if (parent[tileX][i][tileY] != null)
				{
					maxX = -1.f + i * Board.brickWidth;
					break;
				}
			}
		}
	}

}
