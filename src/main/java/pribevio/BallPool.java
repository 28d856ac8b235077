/*
 * Keeps up to five Ball2 projectiles in fixed slots, and adds, steps, paints and drops them there.
 * spawn only succeeds while the pool is enabled and the spawn gate is open. It fills the first
 * empty slot and closes the gate, and update reopens the gate once more than spawnDelay has
 * passed.
 */
package pribevio;

import javax.microedition.lcdui.Graphics;

/**
 * Ball Pool management
 */

public class BallPool
{
	/**
	 * Compared with the time passed to update. For example, lastSpawn 1000 and time 1600 give 600
	 * > 500, so the gate reopens.
	 */
	public final int spawnDelay = 500;

	public final int capacity = 5;
	protected Ball2 [] balls;
	protected int lastSpawn;
	protected boolean canSpawn;
	protected boolean enabled;
	protected boolean firstFrame;
	protected PribeVio game;

	public BallPool(PribeVio game)
	{
		balls = new Ball2 [capacity];

		this.game = game;

		lastSpawn = 0;
		canSpawn = true;

		enabled = false;
		firstFrame = true;

		clear();
	}

	/**
	 * Returns false if the pool is disabled, the gate is closed or all five slots are taken.
	 */
	protected final boolean spawn(float [] origin)
	{
		if (canSpawn && enabled)
		{
			for (int i = 0; i < capacity; i++)
			{
				if (balls[i] == null)
				{
					balls[i] = new Ball2(game, origin);
					canSpawn = false;
					return true;
				}
			}

			return false;
		}

		return false;
	}

	public final void disable()
	{
		clear();

		enabled = false;
	}

	protected final void paint(Graphics g)
	{
		for (int i = 0; i < capacity; i++)
		{
			if (balls[i] != null)
			{
				balls[i].paint(g);
			}
		}
	}

	public final void enable()
	{
		enabled = true;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	private final void removeBall(int index)
	{
		if (balls[index] != null)
		{
			balls[index] = null;
		}
	}

	protected final void clear()
	{
		for (int i = 0; i < capacity; i++)
		{
			balls[i] = null;
		}
	}

	final void update(int time)
	{
		// the first call only records the time, later calls allow a new ball after the delay
		if (firstFrame)
		{
			lastSpawn = time;
			firstFrame = false;
		}
		else if ((time - lastSpawn) > spawnDelay)
		{
			canSpawn = true;
			lastSpawn = time;
		}

		for (int i = 0; i < capacity; i++)
		{
			if (balls[i] != null)
			{
				// step returns true once the ball reaches the back wall or hits a brick, and that
				// frees its slot for a later spawn.
				if ((balls[i].step(time)) == true)
				{
					removeBall(i);
				}
			}
		}

	}
}
