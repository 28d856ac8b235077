package pribevio;

import java.util.TimerTask;

public class ClockTask extends TimerTask
{
	private final ItemSpawner spawner;

	protected ClockTask(ItemSpawner spawner)
	{
		super();

		this.spawner = spawner;
	}

	// switches the ball between two levels once a second
	public final void run()
	{
		if (spawner.growing)
		{
			if (!spawner.game.getBall().decreaseLevel())
			{
				spawner.growing = false;
				spawner.game.getBall().increaseLevel();
			}
		}
		else
		{
			if (!spawner.game.getBall().increaseLevel())
			{
				spawner.growing = true;
				spawner.game.getBall().decreaseLevel();
			}
		}

		// The task keeps rescheduling itself only while the ball keeps pulsing; otherwise
		// the ball's level is reset and the cycle ends.
		if (spawner.game.getBall().pulsing)
		{
			// reschedule for the next second
			spawner.pulseTask = null;
			spawner.pulseTask = new ClockTask(spawner);
			spawner.timer.schedule(spawner.pulseTask, 1000);
		}
		else
		{
			spawner.game.getBall().resetLevel();
		}
	}
}
