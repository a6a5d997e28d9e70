public interface Handler {

    /**
     * A single callback that takes one Packet.
     */
    void handle(Packet packet);
}
