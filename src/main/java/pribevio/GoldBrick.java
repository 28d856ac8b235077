/*
 * Brick2 variant worth 500 points that plays sound id 5 after each normal bounce.
 */
package pribevio;

public class GoldBrick extends Brick2
{
	public GoldBrick(PribeVio game, Brick[][][] bricks, int tileX, int row, int tileY, final Bounds bounds, Cell [] cells, SpriteSheet sheet)
	{
		super(game, bricks, tileX, row, tileY, bounds, cells, sheet);

		scoreValue = 500;
	}

	public final boolean bounceBall(Ball body)
	{
		boolean result = super.bounceBall(body);

		game.getSound().playSound((byte) 5);

		return result;
	}
}
