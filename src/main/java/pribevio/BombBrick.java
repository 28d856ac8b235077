/*
 * Bomb brick worth 1000 points. After the normal bounce it gives one hit to each existing
 * neighbour among up to eight cells around it in its layer and credits each neighbour's points. It
 * then plays a sound and adds a 500 bonus.
 */
package pribevio;

/**
 * Bombenziegel: beim Treffer bekommen alle Nachbarn in seiner Ebene einen Treffer ab.
 */

public class BombBrick extends Brick2
{
	/**
	 * Receives every award this brick makes: the neighbours' points and the fixed bonus.
	 */
	protected GameState bonusTarget;

	public BombBrick(PribeVio game, Brick[][][] bricks, int tileX, int row, int tileY, final Bounds bounds, Cell [] cells, SpriteSheet sheet,
			GameState bonusTarget)
	{
		super(game, bricks, tileX, row, tileY, bounds, cells, sheet);

		this.bonusTarget = bonusTarget;

		scoreValue = 1000;
	}

	/**
	 * parent is indexed [layer][row][column], so tileY ± 1 steps across columns and row ± 1 across
	 * rows, and each bound check keeps edge bricks inside the grid. Points are read after takeHit,
	 * so they reflect each neighbour after its hit. A corner brick at row 0, column 0 reaches only
	 * three neighbours.
	 */
	public final boolean bounceBall(Ball body)
	{
		boolean result = super.bounceBall(body);

		if (tileY > 0)
		{
			if (parent[tileX][row][tileY - 1] != null)
			{
				parent[tileX][row][tileY - 1].takeHit(1);
				bonusTarget.addScore(parent[tileX][row][tileY - 1].getPoints());
			}

			if (row > 0)
			{
				if (parent[tileX][row - 1][tileY - 1] != null)
				{
					parent[tileX][row - 1][tileY - 1].takeHit(1);
					bonusTarget.addScore(parent[tileX][row - 1][tileY - 1].getPoints());
				}

			}

			if (row < Board.NUM_ROWS - 1)
			{
				if (parent[tileX][row + 1][tileY - 1] != null)
				{
					parent[tileX][row + 1][tileY - 1].takeHit(1);
					bonusTarget.addScore(parent[tileX][row + 1][tileY - 1].getPoints());
				}

			}
		}

		if (row > 0)
		{
			if (parent[tileX][row - 1][tileY] != null)
			{
				parent[tileX][row - 1][tileY].takeHit(1);
				bonusTarget.addScore(parent[tileX][row - 1][tileY].getPoints());
			}

		}

		if (row < Board.NUM_ROWS - 1)
		{
			if (parent[tileX][row + 1][tileY] != null)
			{
				parent[tileX][row + 1][tileY].takeHit(1);
				bonusTarget.addScore(parent[tileX][row + 1][tileY].getPoints());
			}

		}

		if (tileY < Board.NUM_COLUMNS - 1)
		{
			if (parent[tileX][row][tileY + 1] != null)
			{
				parent[tileX][row][tileY + 1].takeHit(1);
				bonusTarget.addScore(parent[tileX][row][tileY + 1].getPoints());
			}

			if (row > 0)
			{
				if (parent[tileX][row - 1][tileY + 1] != null)
				{
					parent[tileX][row - 1][tileY + 1].takeHit(1);
					bonusTarget.addScore(parent[tileX][row - 1][tileY + 1].getPoints());
				}

			}

			if (row < Board.NUM_ROWS - 1)
			{
				if (parent[tileX][row + 1][tileY + 1] != null)
				{
					parent[tileX][row + 1][tileY + 1].takeHit(1);
					bonusTarget.addScore(parent[tileX][row + 1][tileY + 1].getPoints());
				}

			}
		}

		game.getSound().playSound((byte) 0);
		bonusTarget.addScore(500);

		return result;
	}

}
