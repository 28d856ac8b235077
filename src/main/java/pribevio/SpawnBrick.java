package pribevio;

public class SpawnBrick
  extends Brick2
{
  protected ItemSpawner spawner = null;
  protected float weight;
  
  public SpawnBrick(PribeVio game, Brick[][][] parent, int tileX, int tileY, int neighbor, Bounds bounds, Cell[] variants, SpriteSheet level, ItemSpawner spawner)
  {
    super(game, parent, tileX, tileY, neighbor, bounds, variants, level);
    this.spawner = spawner;
    // The spawn weight comes from the variant at this brick's column, so variants needs an entry
    // for every tileX.
    this.weight = variants[tileX].weight;
    this.maxHits = 750;
  }
  
  public final boolean onProjectile(Ball2 projectile)
  {
    float[] limits = new float[3];
    boolean flag = super.onProjectile(projectile);
    // Items spawn at the middle of the brick with the brick's weight in the third slot.
    limits[0] = ((this.bounds.minX + this.bounds.maxX) / 2.0F);
    limits[1] = ((this.bounds.minZ + this.bounds.minY) / 2.0F);
    limits[2] = this.weight;
    this.spawner.spawn(this.spawner.randomItem(), limits);
    return flag;
  }
  
  public final boolean bounceBall(Ball projectile)
  {
    float[] limits = new float[3];
    boolean flag = super.bounceBall(projectile);
    limits[0] = ((this.bounds.minX + this.bounds.maxX) / 2.0F);
    limits[1] = ((this.bounds.minZ + this.bounds.minY) / 2.0F);
    limits[2] = this.weight;
    // After the bounce the active ball gets damping 5 before the item spawns.
    this.game.getBorderSprite().setDamping((byte)5);
    this.spawner.spawn(this.spawner.randomItem(), limits);
    return flag;
  }
}
