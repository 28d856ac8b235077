/*
 * A Brick2 that, on each projectile or ball hit, takes a random item from its spawner and spawns
 * it at the brick's centre, at the front depth of its layer. Ball hits also set the game ball's
 * damping to 5. It scores 750 per hit.
 */
package pribevio;

public class SpawnBrick
  extends Brick2
{
  protected ItemSpawner spawner = null;
  protected float depth;
  
  public SpawnBrick(PribeVio game, Brick[][][] parent, int tileX, int row, int tileY, Bounds bounds, Cell[] layers, SpriteSheet sheet, ItemSpawner spawner)
  {
    super(game, parent, tileX, row, tileY, bounds, layers, sheet);
    this.spawner = spawner;
    // Items start at the front depth of this brick's layer.
    this.depth = layers[tileX].depth;
    this.hitScore = 750;
  }
  
  public final boolean onProjectile(Ball2 projectile)
  {
    float[] position = new float[3];
    boolean flag = super.onProjectile(projectile);
    // Items spawn at the middle of the brick at the front depth of its layer.
    position[0] = ((this.bounds.minX + this.bounds.maxX) / 2.0F);
    position[1] = ((this.bounds.minY + this.bounds.maxY) / 2.0F);
    position[2] = this.depth;
    this.spawner.spawn(this.spawner.randomItem(), position);
    return flag;
  }
  
  public final boolean bounceBall(Ball projectile)
  {
    float[] position = new float[3];
    boolean flag = super.bounceBall(projectile);
    position[0] = ((this.bounds.minX + this.bounds.maxX) / 2.0F);
    position[1] = ((this.bounds.minY + this.bounds.maxY) / 2.0F);
    position[2] = this.depth;
    // This runs after the bounce, so the new damping affects later bounces only, and it applies to
    // the game's ball rather than the argument.
    this.game.getBall().setDamping((byte)5);
    this.spawner.spawn(this.spawner.randomItem(), position);
    return flag;
  }
}
