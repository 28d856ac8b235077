/*
 * Each run moves the game's indicator by a brighten() or dim() call, and the owner's brightening
 * flag holds the direction between runs.
 */
package pribevio;

import java.util.TimerTask;

public class AnimationTask extends TimerTask {
  private final ItemSpawner owner;

  protected AnimationTask(ItemSpawner spawner) {
    this.owner = spawner;
  }

  // Switches the indicator direction when a phase ends; reschedules itself every second while blinking.
  public final void run() {
    if (this.owner.brightening) {
      if (!this.owner.game.getIndicator().brighten()) {
        this.owner.brightening = false;
        this.owner.game.getIndicator().dim();
      }
    }
    else if (!this.owner.game.getIndicator().dim()) {
      this.owner.brightening = true;
      this.owner.game.getIndicator().brighten();
    }

    if (this.owner.game.getIndicator().blinking) {
      this.owner.blinkTask = null;
      // A fresh task is needed because a TimerTask can be scheduled only once; when blinking
      // stops, restore() ends the chain.
      this.owner.blinkTask = new AnimationTask(owner);
      this.owner.timer.schedule(this.owner.blinkTask, 1000L);
    }
    else {
      this.owner.game.getIndicator().restore();
    }
  }
}
