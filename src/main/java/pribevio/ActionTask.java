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
      this.game.game.getPhysics().levelUp();
      break;
    case 3: 
      this.game.game.getBorderSprite().render();
      break;
    case 4: 
      this.game.game.getBorderSprite().scaleVelocity();
      break;
    case 5: 
      this.game.game.getBorderSprite().setPaused(false);
      break;
    case 6: 
      this.game.game.getPhysics().setSkin(0);
      this.game.game.getPowerUps().disable();
      break;
    case 7: 
    case 14: 
      this.game.game.getBorderSprite().setDamping((byte)0);
      break;
    case 8: 
      this.game.game.getPhysics().levelDown();
      break;
    case 9: 
      this.game.game.getBorderSprite().increaseLevel();
      break;
    case 10: 
      this.game.game.getBorderSprite().normalizeVelocity();
      break;
    case 11: 
      this.game.game.getMenu().nextLevel();
      break;
    case 12: 
      this.game.game.getBorderSprite().resetLevel();
      break;
    case 13: 
      this.game.game.getPhysics().reset();
      break;
    case 15: 
      this.game.game.getPhysics().setSkin(0);
      break;
    case 16: 
      this.game.game.getPhysics().setSkin(0);
    }
    // Cancelling here makes every task run once, even when scheduled at a fixed rate.
    cancel();
  }
}
