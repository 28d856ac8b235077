/*
 * A one-shot timer task that applies a single delayed game effect, chosen by its action code, to
 * the paddle, ball, gun or level state reached through the spawner's game. It then cancels itself,
 * so scheduling it at a fixed rate still runs it only once.
 */
package pribevio;

import java.util.TimerTask;

public class ActionTask extends TimerTask
{
  protected int action;
  private final ItemSpawner spawner;
  
  ActionTask(ItemSpawner spawner, int action)
  {
    this.spawner = spawner;
    this.action = action;
  }
  
  public final void run()
  {
    // Codes without a case, such as 0, 1 or anything above 16, change nothing but still reach
    // cancel below.
    switch (this.action)
    {
    case 2: 
      this.spawner.game.getPaddle().levelUp();
      break;
    case 3: 
      this.spawner.game.getBall().release();
      break;
    case 4: 
      this.spawner.game.getBall().scaleVelocity();
      break;
    case 5: 
      this.spawner.game.getBall().setPaused(false);
      break;
    case 6: 
      this.spawner.game.getPaddle().setSkin(0);
      this.spawner.game.getGun().disable();
      break;
    case 7: 
    case 14: 
      this.spawner.game.getBall().setDamping((byte)0);
      break;
    case 8: 
      this.spawner.game.getPaddle().levelDown();
      break;
    case 9: 
      this.spawner.game.getBall().increaseLevel();
      break;
    case 10: 
      this.spawner.game.getBall().normalizeVelocity();
      break;
    case 11: 
      this.spawner.game.getState().nextLevel();
      break;
    case 12: 
      this.spawner.game.getBall().resetLevel();
      break;
    case 13: 
      this.spawner.game.getPaddle().reset();
      break;
    case 15: 
      this.spawner.game.getPaddle().setSkin(0);
      break;
    case 16: 
      this.spawner.game.getPaddle().setSkin(0);
    }
    cancel();
  }
}
