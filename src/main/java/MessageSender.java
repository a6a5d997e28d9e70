import java.util.Vector;

final class MessageSender implements Runnable {
   private NetClient host;
   private final Vector queue;

   public MessageSender(NetClient host) {
      this.host = host;
      this.queue = new Vector();
   }

   public final void enqueue(DataBuffer packet) {
      this.queue.addElement(packet);
   }

   /** Drops what an earlier connection left unsent, so it does not go out on the next one. */
   public final void clear() {
      this.queue.removeAllElements();
   }

   /** The thread that sends for the current connection; an older one stops. */
   private volatile Thread runner;

   public final void run() {
      this.runner = Thread.currentThread();
      // Messages wait until the connection is encrypted, then go out oldest first. The loop polls
      // every 10 ms and stops when the connection drops, leaving any unsent messages in the queue
      // until the next connect clears it.
      while(this.host.connected && this.runner == Thread.currentThread()) {
         if(this.host.encrypted) {
            while(this.queue.size() > 0) {
               DataBuffer msg = (DataBuffer)this.queue.elementAt(0);
               this.queue.removeElementAt(0);
               NetClient.sendNow(this.host, msg);
            }
         }

         try {
            Thread.sleep(10L);
         } catch (InterruptedException e) {
         }
      }

   }
}
