/*
 * Brick2 variant worth 250 points that plays sound id 5 after each normal bounce. Board also
 * builds one when the moving-brick pool is full.
 */
package pribevio;

public class PlainBrick extends Brick2
{
	public PlainBrick(PribeVio game, Brick[][][] bricks, int tileX, int row, int tileY, final Bounds bounds, Cell [] cells, SpriteSheet sheet)
	{
		super(game, bricks, tileX, row, tileY, bounds, cells, sheet);

		scoreValue = 250;
	}

	public final boolean bounceBall(Ball body)
	{
		boolean result = super.bounceBall(body);

		game.getSound().playSound((byte) 5);

		return result;
	}

}
