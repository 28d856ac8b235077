/*
 * A falling item moves only along z, toward the paddle at z 0, by SPEED a millisecond; ItemSpawner
 * calls update each frame, which reprojects the corners that render draws from.
 */
package pribevio;

import javax.microedition.lcdui.Graphics;

/**
 * An item dropped by a spawn brick, falling toward the paddle.
 */
public class Coin extends Body
{
	static final float SPEED = 0.0006F;

	protected int item;

	Coin(PribeVio game, int item, float[] pos)
	{
		super(game, 0.2F, 0.2F, pos);
		this.item = item;
		velocity[2] = SPEED;
	}

	final void update(int deltaMs)
	{
		// At 0.0006 a millisecond, an item dropped at z -2.8 needs about 4670 ms to reach z 0.
		translation[2] += velocity[2] * deltaMs;
		updateTransform();
	}

	public final void render(Graphics g)
	{
		g.setColor(0xffd700);
		g.fillRoundRect(corners[0][0], corners[0][1], projX, projY, projX / 2, projY / 2);
		g.setColor(0x806000);
		g.drawRoundRect(corners[0][0], corners[0][1], projX, projY, projX / 2, projY / 2);
	}
}
