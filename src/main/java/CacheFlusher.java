import java.util.Enumeration;

final class CacheFlusher implements Runnable {

   private static boolean running = false;


   public CacheFlusher() {
   }

   /**
    * The static running flag stops a new flush thread from starting while one is running.
    */
   public final void start() {
      if(!running) {
         running = true;
         (new Thread(this)).start();
      }

   }

   public final void run() {
      running = true;
      Enumeration keys = ResponseRequest.pendingRequests.keys();

      while(keys.hasMoreElements()) {
         Integer key = (Integer)keys.nextElement();
         Byte value = (Byte)ResponseRequest.pendingRequests.get(key);
         this.flushEntry(key.intValue(), value.byteValue());
         // The walk stops once ResponseRequest.busy is false. The table is cleared either way,
         // including entries that were not visited.
         if(!ResponseRequest.busy) {
            break;
         }
      }

      ResponseRequest.pendingRequests.clear();
      running = false;
   }

   private synchronized void flushEntry(int key, byte value) {}
}
