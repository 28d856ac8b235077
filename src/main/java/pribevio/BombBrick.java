package pribevio;

/**
 * Bombenziegel: beim Treffer bekommen alle Nachbarn in seiner Ebene einen Treffer ab.
 */

public class BombBrick extends Brick2
{
	protected GameState bonusTarget;

	public BombBrick(Game game, Brick[][][] bricks, int tileX, int row, int tileY, final Bounds bounds, Cell [] cells, SpriteSheet sheet,
			GameState bonusTarget)
	{
		super(game, bricks, tileX, row, tileY, bounds, cells, sheet);

		this.bonusTarget = bonusTarget;

		scoreValue = 1000;
	}

	public final boolean bounceBall(Ball body)
	{
		boolean result = super.bounceBall(body);

		if (tileY > 0)
		{
			if (cells[tileX][row][tileY - 1] != null)
			{
				cells[tileX][row][tileY - 1].takeHit(1);
				bonusTarget.addScore(cells[tileX][row][tileY - 1].getPoints());
			}

			if (row > 0)
			{
				if (cells[tileX][row - 1][tileY - 1] != null)
				{
					cells[tileX][row - 1][tileY - 1].takeHit(1);
					bonusTarget.addScore(cells[tileX][row - 1][tileY - 1].getPoints());
				}

			}

			if (row < Board.NUM_ROWS - 1)
			{
				if (cells[tileX][row + 1][tileY - 1] != null)
				{
					cells[tileX][row + 1][tileY - 1].takeHit(1);
					bonusTarget.addScore(cells[tileX][row + 1][tileY - 1].getPoints());
				}

			}
		}

		if (row > 0)
		{
			if (cells[tileX][row - 1][tileY] != null)
			{
				cells[tileX][row - 1][tileY].takeHit(1);
				bonusTarget.addScore(cells[tileX][row - 1][tileY].getPoints());
			}

		}

		if (row < Board.NUM_ROWS - 1)
		{
			if (cells[tileX][row + 1][tileY] != null)
			{
				cells[tileX][row + 1][tileY].takeHit(1);
				bonusTarget.addScore(cells[tileX][row + 1][tileY].getPoints());
			}

		}

		if (tileY < Board.NUM_COLUMNS - 1)
		{
			if (cells[tileX][row][tileY + 1] != null)
			{
				cells[tileX][row][tileY + 1].takeHit(1);
				bonusTarget.addScore(cells[tileX][row][tileY + 1].getPoints());
			}

			if (row > 0)
			{
				if (cells[tileX][row - 1][tileY + 1] != null)
				{
					cells[tileX][row - 1][tileY + 1].takeHit(1);
					bonusTarget.addScore(cells[tileX][row - 1][tileY + 1].getPoints());
				}

			}

			if (row < Board.NUM_ROWS - 1)
			{
				if (cells[tileX][row + 1][tileY + 1] != null)
				{
					cells[tileX][row + 1][tileY + 1].takeHit(1);
					bonusTarget.addScore(cells[tileX][row + 1][tileY + 1].getPoints());
				}

			}
		}

		// The bomb sound plays and a fixed 500 bonus is added even when no neighbour was hit.
		game.getSound().play((byte) 0);
		game.addBonus(500);

		return result;
	}

}
