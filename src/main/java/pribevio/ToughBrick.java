/*
 * A Brick2 that takes four hits and sets the game ball's damping to 5 after each ball bounce. It
 * scores 500 while hits remain and 1000 once they run out.
 */
package pribevio;

public class ToughBrick
  extends Brick2
{
  public ToughBrick(PribeVio game, Brick[][][] parent, int tileX, int row, int tileY, Bounds bounds, Cell[] layers, SpriteSheet sheet)
  {
    super(game, parent, tileX, row, tileY, bounds, layers, sheet);
    // Sets the hit counter to 4 and leaves hitScore at 100.
    this.hits = 4;
  }
  
  public final boolean bounceBall(Ball projectile)
  {
    boolean res = super.bounceBall(projectile);
    // Set after the bounce, so the new damping only affects the ball's next bounce.
    this.game.getBall().setDamping((byte)5);
    return res;
  }
  
  public final int getPoints()
  {
    if (this.hits > 0) {
      return 500;
    }
    return 1000;
  }
}
