/**
 * Receives what the socket reader sees: each incoming message, a dropped connection and a failed
 * connect. NetClient holds one (its listener); MessageRouter is the game's listener.
 */
public interface MessageListener {

    void onMessage(DataBuffer message);

    void onConnectionLost();

    void onConnectFailed();
}
