/*
 * Runnable watchdog that sleeps 20 seconds; if the connection is then still marked connecting, it
 * closes the socket, clears both flags, sets NetClient.debugMode and calls the listener's
 * onConnectFailed.
 */
import javax.microedition.io.Connection;

final class ConnectTimeout implements Runnable {
	private ConnectTask task;

	ConnectTimeout(ConnectTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
			// An interruption only cuts the wait short; the connecting check below still runs.
			System.out.println("ERROR 1111111111");
		}
		// Still connecting after the wait: drop the connection and notify the listener
		if (task.connection.connecting) {
			try {
				((Connection) NetClient.getSocket(task.connection)).close();
			} catch (Exception e) {
			}
			NetClient.debugMode = true;
			task.connection.connecting = false;
			task.connection.connected = false;
			this.task.connection.listener.onConnectFailed();
		}
	}
}
