/*
 * A timer task that calls ShopScreen.stepScroll while holding the shop's own lock.
 */
package CalsaLin;

import java.util.TimerTask;

final class ShopTickTask
  extends TimerTask {
  private final ShopScreen shop;
  
  ShopTickTask(ShopScreen shop) {
    this.shop = shop;
  }
  
  public final void run() {
    synchronized(this.shop) {
      ShopScreen.stepScroll(this.shop);
    }
  }
}
