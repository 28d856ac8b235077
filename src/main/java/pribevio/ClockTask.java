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
			if (!board.game.getBorderSprite().decreaseLevel())
			{
				board.enabled = false;
				board.game.getBorderSprite().increaseLevel();
			}
		}
		else
		{
			if (!board.game.getBorderSprite().increaseLevel())
			{
				board.enabled = true;
				board.game.getBorderSprite().decreaseLevel();
			}
		}

		// The task keeps rescheduling itself only while the ball's state stays saved; otherwise
		// the ball's level is reset and the cycle ends.
		if (board.game.getBorderSprite().stateSaved)
		{
			// reschedule for the next second
			board.shrinkTask = null;
			board.shrinkTask = new ClockTask(board);
			board.timer.schedule(board.shrinkTask, 1000);
		}
		else
		{
			board.game.getBorderSprite().resetLevel();
		}
	}
}
