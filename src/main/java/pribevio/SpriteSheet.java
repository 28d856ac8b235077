/*
 * Holds a brick's frame images, indexed by hits remaining and then layer, plus two colours.
 */
package pribevio;

import javax.microedition.lcdui.Image;

public class SpriteSheet
{
  public Image[][] frames;
  public int secondColor;
  public int color;
}
