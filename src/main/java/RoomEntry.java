/**
 * One cell of the casino room list: a room, or with roomId -1 the header of a group and with -2
 * an empty filler that completes a grid row.
 */
public final class RoomEntry {

    public byte roomId;
    public byte group;
    public byte players;
    public byte seats;

    public RoomEntry(byte roomId, byte group) {
        this.roomId = roomId;
        this.group = group;
    }
}
