package pribevio;

import java.util.TimerTask;

public class ClockTask extends TimerTask
{
	private final ItemSpawner board;

	protected ClockTask(ItemSpawner board)
	{
		super();

		this.board = board;
	}

	// switches the ball between two levels once a second
	public final void run()
	{
		if (board.enabled)
		{
			if (!board.game.getBall().decreaseLevel())
			{
				board.enabled = false;
				board.game.getBall().increaseLevel();
			}
		}
		else
		{
			if (!board.game.getBall().increaseLevel())
			{
				board.enabled = true;
				board.game.getBall().decreaseLevel();
			}
		}

		// The task keeps rescheduling itself only while the ball's state stays saved; otherwise
		// the ball's level is reset and the cycle ends.
		if (board.game.getBall().stateSaved)
		{
			// reschedule for the next second
			board.shrinkTask = null;
			board.shrinkTask = new ClockTask(board);
			board.timer.schedule(board.shrinkTask, 1000);
		}
		else
		{
			board.game.getBall().resetLevel();
		}
	}
}
