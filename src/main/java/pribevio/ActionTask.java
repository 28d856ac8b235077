package pribevio;

import java.util.TimerTask;

public class ActionTask extends TimerTask
{
  protected int action;
  private final ItemSpawner game;
  
  /**
   * Action codes are fixed; an unlisted code does nothing but still cancels the task.
   */
  ActionTask(ItemSpawner game,int action)
  {
    this.game = game;
    this.action = action;
  }
  
  public final void run()
  {
    switch (this.action)
    {
    case 2: 
      this.game.game.getPaddle().levelUp();
      break;
    case 3: 
      this.game.game.getBall().render();
      break;
    case 4: 
      this.game.game.getBall().scaleVelocity();
      break;
    case 5: 
      this.game.game.getBall().setPaused(false);
      break;
    case 6: 
      this.game.game.getPaddle().setSkin(0);
      this.game.game.getGun().disable();
      break;
    case 7: 
    case 14: 
      this.game.game.getBall().setDamping((byte)0);
      break;
    case 8: 
      this.game.game.getPaddle().levelDown();
      break;
    case 9: 
      this.game.game.getBall().increaseLevel();
      break;
    case 10: 
      this.game.game.getBall().normalizeVelocity();
      break;
    case 11: 
      this.game.game.getState().nextLevel();
      break;
    case 12: 
      this.game.game.getBall().resetLevel();
      break;
    case 13: 
      this.game.game.getPaddle().reset();
      break;
    case 15: 
      this.game.game.getPaddle().setSkin(0);
      break;
    case 16: 
      this.game.game.getPaddle().setSkin(0);
    }
    // Cancelling here makes every task run once, even when scheduled at a fixed rate.
    cancel();
  }
}
