/*
 * Opens a socket connection for a NetClient on a background thread, with a ConnectTimeout watcher
 * started alongside. It opens the URL, attaches the data output and input streams, then starts the
 * client's send queue and a SocketReader on their own threads before sending a first one-byte
 * packet. connecting stays true until every step succeeds. On any exception it waits half a
 * second, then disconnects and notifies the listener, unless debugMode was set meanwhile or no
 * listener exists.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable {

   private final String url;
   final NetClient connection;

   ConnectTask(NetClient connection, String url) {
      this.connection = connection;
      this.url = url;
   }

   public final void run() {
      // Cleared before the watcher starts; if it is true when a failure is handled, the disconnect
      // and failure callback are skipped.
      NetClient.debugMode = false;
      (new Thread(new ConnectTimeout(this))).start();
      connection.connecting = true;
      connection.connected = true;

      try {
         NetClient.setSocket(connection,
                 (SocketConnection) Connector.open(url));
         NetClient.setOutputStream(connection,
                 ((OutputConnection) NetClient.getSocket(connection)).openDataOutputStream());

         connection.inputStream = ((InputConnection) NetClient.getSocket(connection)).openDataInputStream();

         Thread senderThread = new Thread(NetClient.getQueue(connection));
         senderThread.start();

         connection.workerThread = new Thread(new SocketReader(connection));
         connection.workerThread.start();

         connection.timestamp = System.currentTimeMillis();
         NetClient.sendNow(connection, new DataBuffer((byte) -27));

         connection.connecting = false;
      } catch (Exception e) {
         e.printStackTrace();

         try {
            Thread.sleep(500L);
         } catch (InterruptedException ignored) {
            ;
         }

         if (!NetClient.debugMode && connection.listener != null) {
            connection.disconnect();
            connection.listener.onConnectFailed();
         }
      }
   }
}
