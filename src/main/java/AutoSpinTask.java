/**
 * While ItemAction.autoRotating stays true, sends a spin for the owner's item with an angle from
 * getRandom().nextInt(180), then pauses 10 ms; an interrupt only cuts that pause short.
 */
class AutoSpinTask implements Runnable {
   final AutoSpinAction owner;

   AutoSpinTask(AutoSpinAction owner) {
      this.owner = owner;
   }

   public void run() {
      while(ItemAction.autoRotating) {
         try {
            int angle = ItemAction.getRandom().nextInt(180);
            Requests.getInstance().sendSpin(ItemAction.getItemId(AutoSpinAction.getOwner(this.owner)), angle);
            Thread.sleep(10L);
         } catch (InterruptedException e) {
         }
      }

   }
}
