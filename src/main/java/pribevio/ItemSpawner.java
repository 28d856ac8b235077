package pribevio;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The items that spawn bricks drop: a caught item starts its effect, and an ActionTask on the
 * timer ends it.
 */
public class ItemSpawner
{
	static final int ITEMS = 16;
	static final int EFFECT_TIME = 8000;
	static final int SHORT_TIME = 2000;

	PribeVio game;
	Timer timer = new Timer();
	/**
	 * The blinking phase of AnimationTask, true while it brightens.
	 */
	boolean brightening;
	/**
	 * The pulsing phase of ClockTask, true while the ball grows (decreaseLevel: level 0 is the biggest).
	 */
	boolean growing;
	TimerTask blinkTask;
	TimerTask pulseTask;
	protected Coin[] slots = new Coin[4];
	protected int lastTime;

	ItemSpawner(PribeVio game)
	{
		this.game = game;
	}

	final Coin[] getSlots()
	{
		return slots;
	}

	final void spawn(int item, float[] pos)
	{
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] == null)
			{
				slots[i] = new Coin(game, item, pos);
				return;
			}
		}
	}

	final int randomItem()
	{
		return Math.abs(game.getRandom().nextInt() % ITEMS);
	}

	/**
	 * Drops every item, stops every pending effect end and ends what those would have ended: the
	 * paddle's saved size, the gun and the ball's blinking colour.
	 */
	final void reset()
	{
		for (int i = 0; i < slots.length; i++)
		{
			slots[i] = null;
		}
		timer.cancel();
		timer = new Timer();
		blinkTask = null;
		pulseTask = null;
		brightening = false;
		growing = false;
		if (game.getPaddle().saved)
		{
			game.getPaddle().reset();
		}
		game.getGun().disable();
		game.getBall().restore();
	}

	final void update(int time)
	{
		// a gap longer than a few frames is a pause, not a fall
		int deltaMs = time - lastTime > 200 ? 0 : time - lastTime;
		lastTime = time;
		Paddle paddle = game.getPaddle();
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] != null)
			{
				slots[i].update(deltaMs);
				float[] p = slots[i].translation;
				if (p[2] >= 0.0F)
				{
					if (Math.abs(p[0] - paddle.translation[0]) <= paddle.width / 2
							&& Math.abs(p[1] - paddle.translation[1]) <= paddle.height / 2)
					{
						start(slots[i].item);
					}
					slots[i] = null;
				}
			}
		}
	}

	private final void start(int item)
	{
		Paddle paddle = game.getPaddle();
		Ball ball = game.getBall();
		switch (item)
		{
		case 0:
			paddle.levelDown();
			end(2, EFFECT_TIME);
			break;
		case 1:
			paddle.levelUp();
			end(8, EFFECT_TIME);
			break;
		case 2:
			if (paddle.save())
			{
				while (paddle.levelUp())
				{
				}
				end(13, EFFECT_TIME);
			}
			break;
		case 3:
			paddle.setSkin(2);
			game.getGun().enable();
			end(6, EFFECT_TIME);
			break;
		case 4:
			paddle.setSkin(1);
			end(15, EFFECT_TIME);
			break;
		case 5:
			paddle.setSkin(3);
			end(16, EFFECT_TIME);
			break;
		case 6:
		{
			float[] v = new float[3];
			ball.getVelocity(v);
			for (int i = 0; i < 3; i++)
			{
				v[i] /= 2;
			}
			ball.setVelocity(v);
			end(4, EFFECT_TIME);
			break;
		}
		case 7:
			ball.scaleVelocity();
			end(10, EFFECT_TIME);
			break;
		case 8:
			ball.setPaused(true);
			blinkTask = new AnimationTask(this);
			timer.schedule(blinkTask, 1000);
			end(5, EFFECT_TIME);
			break;
		case 9:
			ball.setDamping((byte) 5);
			end(7, EFFECT_TIME);
			break;
		case 10:
			ball.setDamping((byte) 3);
			end(14, EFFECT_TIME);
			break;
		case 11:
			ball.decreaseLevel();
			end(9, EFFECT_TIME);
			break;
		case 12:
			ball.pulsing = true;
			pulseTask = new ClockTask(this);
			timer.schedule(pulseTask, 1000);
			end(12, EFFECT_TIME);
			break;
		case 13:
			end(11, SHORT_TIME);
			break;
		case 14:
			ball.stuck = true;
			ball.visible = true;
			end(3, SHORT_TIME);
			break;
		default:
			game.createSecondBall();
			break;
		}
	}

	private final void end(int action, int delayMs)
	{
		timer.schedule(new ActionTask(this, action), delayMs);
	}
}
