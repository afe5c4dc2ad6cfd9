/*
 * Timer task that calls ShotLauncher.update on the launcher it was built with, once per run.
 */
package CalsaLin;

import java.util.TimerTask;

final class UpdateTask extends TimerTask {
   private final ShotLauncher target;

   UpdateTask(ShotLauncher target) {
      this.target = target;
   }

   public final void run() {
      ShotLauncher.update(this.target);
   }
}
