/*
 * A player paddle whose size and texture come from a level index into DRAW_SCALES and IMAGE_SIZES
 * and a skin index into SKIN_PATHS. Any change to either recomputes width and height, rebuilds the
 * quad and transform, and reloads and rescales the image. The public update maps a bit set of
 * direction keys to per-axis acceleration held in pivot. The private update then integrates over
 * elapsed milliseconds, clamping speed and position. save and reset let one level be remembered
 * and later restored.
 */
package pribevio;

import image.AreaScaler;
import image.Bitmap;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Paddle
  extends Body
{
  /**
   * Width and height are BASE_SCALE times DRAW_SCALES[level]; level 1 gives 1.08 by 0.72, level 4
   * gives about 0.356 by 0.238.
   */
  public static final float[] BASE_SCALE = { 1.08F, 0.72F };
  public static final float[][] DRAW_SCALES = { { 1.25F, 1.25F }, { 1.0F, 1.0F }, { 0.66F, 0.66F }, { 0.5F, 0.5F }, { 0.33F, 0.33F } };
  /**
   * Pixel size of the scaled image per level; with DRAW_SCALES it has five entries, so level must
   * stay in 0..4.
   */
  public static final int[][] IMAGE_SIZES = { { 120, 80 }, { 96, 64 }, { 64, 42 }, { 48, 32 }, { 32, 21 } };
  /**
   * MIN_STEP is the per-millisecond acceleration stored in pivot, ACCEL the velocity set when a
   * direction starts, and MAX_SPEED the per-axis speed cap in units per millisecond.
   */
  protected static float MIN_STEP = 0.000006F;
  protected static float ACCEL = 0.001F;
  protected static float MAX_SPEED = 0.01F;
  protected static float BOUNCE_DAMP = 0.5F;
  protected int level;
  protected int skinIndex = 0;
  protected boolean firstFrame;
  /**
   * savedLevel holds the level recorded by save; saved blocks a second save until reset clears it.
   */
  protected int savedLevel;
  protected boolean saved;
  protected int lastTime;
  Image image;
  WallMesh arena;
  protected static final String[] SKIN_PATHS = { "/texs/paddle1.png", "/texs/paddle1.jpg", "/texs/gun.png", "/texs/ph1.png" };
  
  Paddle(PribeVio game, byte level, float[] centerPosition)
  {
    super(game, 
      DRAW_SCALES[level][0] * BASE_SCALE[0], 
      DRAW_SCALES[level][1] * BASE_SCALE[1], 
      centerPosition);
    this.level = 1;
    this.savedLevel = this.level;
    this.saved = false;
    this.firstFrame = true;
    this.level = 1;
    // Only the constructor divides height by PribeVio.sceneScale; setLevel and setSkin recompute it
    // without that division.
    height /= PribeVio.sceneScale;
    
    // The quad must be rebuilt from the new size before the transform is recomputed.
    super.updateQuad();
    
    super.updateTransform();
    loadImage();
  }
  
  private final void setLevel(int level)
  {
    this.level = level;
    this.width = (DRAW_SCALES[this.level][0] * BASE_SCALE[0]);
    this.height = (DRAW_SCALES[this.level][1] * BASE_SCALE[1]);
    super.updateQuad();
    super.updateTransform();
    loadImage();
  }
  
  final boolean setSkin(int index)
  {
    boolean changed = true;
    // Reselecting the current skin returns false but still rebuilds the size and reloads the
    // image.
    if (this.skinIndex == index) {
      changed = false;
    }
    this.skinIndex = index;
    this.width = (DRAW_SCALES[this.level][0] * BASE_SCALE[0]);
    this.height = (DRAW_SCALES[this.level][1] * BASE_SCALE[1]);
    super.updateQuad();
    super.updateTransform();
    loadImage();
    return changed;
  }
  
  protected final void loadImage()
  {
    Image img = PribeVio.loadImage(SKIN_PATHS[this.skinIndex]);
    
    // The skin file is decoded again and resampled to the level's pixel size on every level or
    // skin change.
    this.image = AreaScaler.resize(new Bitmap(img), IMAGE_SIZES[this.level][0], IMAGE_SIZES[this.level][1]).createImage(true);
    img = null;
  }
  
  final boolean levelUp()
  {
    // Higher levels use smaller scales, so levelUp shrinks the paddle; at level 4 it returns false
    // and changes nothing.
    if (this.level < 4)
    {
      this.level += 1;
      setLevel(this.level);
      return true;
    }
    return false;
  }
  
  final void paint(Graphics g)
  {
    g.drawImage(this.image, super.corners[0][0], super.corners[0][1], 0);
  }
  
  final boolean levelDown()
  {
    // levelDown grows the paddle toward the 1.25 scale and stops at level 0.
    if (this.level > 0)
    {
      this.level -= 1;
      setLevel(this.level);
      return true;
    }
    return false;
  }
  
  final void reset()
  {
    // Restores the level from the last save, or 1 if none was made, and allows a new save.
    this.level = this.savedLevel;
    setLevel(this.level);
    this.saved = false;
  }
  
  // keycode is a bit set: 1 up, 2 down, 4 left, 8 right
  public final void update(int millis, int keycode)
  {
    // Only single directions and the four diagonals move the paddle; opposing pairs such as up
    // plus down (3) fall to default and stop it, while 256 and 512 leave the current motion
    // untouched.
    switch (keycode)
    {
    case 0: 
      super.pivot[0] = 0.0F;
      super.pivot[1] = 0.0F;
      super.velocity[0] = 0.0F;
      super.velocity[1] = 0.0F;
      break;
    case 1: 
      accelerateUp(MAX_SPEED);
      break;
    case 5: 
      accelerateUp(MAX_SPEED);
      accelerateLeft(MAX_SPEED);
      break;
    case 9: 
      accelerateUp(MAX_SPEED);
      accelerateRight(MAX_SPEED);
      break;
    case 2: 
      accelerateDown(MAX_SPEED);
      break;
    case 6: 
      accelerateDown(MAX_SPEED);
      accelerateLeft(MAX_SPEED);
      break;
    case 10: 
      accelerateDown(MAX_SPEED);
      accelerateRight(MAX_SPEED);
      break;
    case 4: 
      accelerateLeft(MAX_SPEED);
      break;
    case 8: 
      accelerateRight(MAX_SPEED);
      break;
    case 256: 
    case 512: 
      break;
    default: 
      super.pivot[0] = 0.0F;
      super.pivot[1] = 0.0F;
      super.velocity[0] = 0.0F;
      super.velocity[1] = 0.0F;
      break;
    }
    update(millis);
  }
  
  private final void accelerateDown(float targetSpeed)
  {
    // The guard applies the start velocity only when this direction begins; while it is held,
    // velocity keeps growing by MIN_STEP per millisecond in the private update, and reversing
    // jumps velocity straight to the opposite ACCEL.
    if (super.pivot[1] != -MIN_STEP)
    {
      super.pivot[1] = (-MIN_STEP);
      super.velocity[1] = (-ACCEL);
    }
  }
  
  private final void accelerateLeft(float targetSpeed)
  {
    if (super.pivot[0] != -MIN_STEP)
    {
      super.pivot[0] = (-MIN_STEP);
      super.velocity[0] = (-ACCEL);
    }
  }
  
  private final void accelerateRight(float targetSpeed)
  {
    if (super.pivot[0] != MIN_STEP)
    {
      super.pivot[0] = MIN_STEP;
      super.velocity[0] = ACCEL;
    }
  }
  
  private final void accelerateUp(float targetSpeed)
  {
    if (super.pivot[1] != MIN_STEP)
    {
      super.pivot[1] = MIN_STEP;
      super.velocity[1] = ACCEL;
    }
  }
  
  public final void reset(float[] position)
  {
    float[] values = { 0.0F, 0.0F, 0.0F };
    // A null position puts the paddle at the origin; level and skin always return to 1 and 0.
    for (int u = 0; u < 3; u++)
    {
      super.pivot[u] = 0.0F;
      super.velocity[u] = 0.0F;
      if (position != null) {
        super.translation[u] = position[u];
      } else {
        super.translation[u] = 0.0F;
      }
    }
    setLevel(1);
    setSkin(0);
    super.updateTransform();
  }
  
  final boolean save()
  {
    // Only the first save since the last reset records the level.
    if (this.saved) {
      return false;
    }
    this.savedLevel = this.level;
    this.saved = true;
    return true;
  }
  
  // integrates velocity and position, clamped to the -1..1 play area
  private final void update(int millis)
  {
    // The first call takes its own time as lastTime, so the first step has ts 0 and no jump.
    if (this.firstFrame)
    {
      this.lastTime = millis;
      this.firstFrame = false;
    }
    // Holding right from rest: velocity starts at 0.001, after a 20 ms step it is 0.001 + 0.000006
    // × 20 = 0.00112 and x moves 0.0224; it reaches MAX_SPEED after about 1500 ms.
    float ts = millis - this.lastTime;
    this.lastTime = millis;
    super.velocity[0] += super.pivot[0] * ts;
    // The sign after acceleration picks which bound to check; hitting the edge of the play area
    // also zeroes that axis's velocity.
    if (super.velocity[0] <= 0.0F)
    {
      if (super.velocity[0] < -MAX_SPEED) {
        super.velocity[0] = (-MAX_SPEED);
      }
      super.translation[0] += super.velocity[0] * ts;
      if (super.translation[0] < -1.0F)
      {
        super.translation[0] = -1.0F;
        super.velocity[0] = 0.0F;
      }
    }
    else
    {
      if (super.velocity[0] > MAX_SPEED) {
        super.velocity[0] = MAX_SPEED;
      }
      super.translation[0] += super.velocity[0] * ts;
      if (super.translation[0] > 1.0F)
      {
        super.translation[0] = 1.0F;
        super.velocity[0] = 0.0F;
      }
    }
    super.velocity[1] += super.pivot[1] * ts;
    if (super.velocity[1] <= 0.0F)
    {
      if (super.velocity[1] < -MAX_SPEED) {
        super.velocity[1] = (-MAX_SPEED);
      }
      super.translation[1] += super.velocity[1] * ts;
      if (super.translation[1] < -1.0F)
      {
        super.translation[1] = -1.0F;
        super.velocity[1] = 0.0F;
      }
    }
    else
    {
      if (super.velocity[1] > MAX_SPEED) {
        super.velocity[1] = MAX_SPEED;
      }
      super.translation[1] += super.velocity[1] * ts;
      if (super.translation[1] > 1.0F)
      {
        super.translation[1] = 1.0F;
        super.velocity[1] = 0.0F;
      }
    }
    super.updateTransform();
  }
}
