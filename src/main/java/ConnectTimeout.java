import javax.microedition.io.Connection;

/**
 * Waits 20 seconds (20000 ms). If the connection is still connecting, it is closed and the
 * listener is told.
 */
final class ConnectTimeout implements Runnable {
	private ConnectTask connection;

	ConnectTimeout(ConnectTask var1) {
		this.connection = var1;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException var3) {
			System.out.println("ERROR 1111111111");
		}
		// Still connecting after the wait: drop the connection and notify the listener
		if (connection.connection.connecting) {
			try {
				((Connection) NetClient.getSocket((connection.connection))).close();
			} catch (Exception var1) {
			}
			NetClient.debugMode = true;
			((connection.connection)).connecting = false;
			((connection.connection)).connected = false;
			(this.connection.connection).listener.onConnectFailed();
		}
	}
}
