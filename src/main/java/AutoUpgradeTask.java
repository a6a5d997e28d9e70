/**
 * While ItemAction.autoUpgrading is true, requests an upgrade using the level, kind and extra of
 * the ItemAction reached through both owner links, then waits 200 ms. The try wraps the whole
 * loop, so an interrupt during the wait ends the task even if the flag is still set.
 */
class AutoUpgradeTask implements Runnable {
   final AutoUpgradeStartAction owner;

   AutoUpgradeTask(AutoUpgradeStartAction owner) {
      this.owner = owner;
   }

   public void run() {
      try {
         while(ItemAction.autoUpgrading) {
            Requests.getInstance().requestUpgrade(ItemAction.getLevel(AutoUpgradeAction.getOwner(AutoUpgradeStartAction.getOwner(this.owner))), ItemAction.getKind(AutoUpgradeAction.getOwner(AutoUpgradeStartAction.getOwner(this.owner))), ItemAction.getExtra(AutoUpgradeAction.getOwner(AutoUpgradeStartAction.getOwner(this.owner))));
            Thread.sleep(200L);
         }
      } catch (InterruptedException e) {
      }

   }
}
