public interface Handler {

    /**
     * A single callback that takes one DataBuffer.
     */
    void handle(DataBuffer packet);
}
