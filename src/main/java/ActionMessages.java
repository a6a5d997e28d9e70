/*
 * Builds one client command packet per method and sends it, using the inherited PacketWriter
 * calls: open with a command byte, then fields through the write helpers or directly on output's
 * DataOutput, then send. The class is used as a lazily created singleton. Methods that write
 * directly on the DataOutput catch the exception and still call send. Four senders (place item,
 * ready, confirm, start) switch MainCanvas to the settings menu after sending. Map object
 * positions are turned from pixels into 24-pixel tiles before they are written.
 */
import java.io.IOException;

public final class ActionMessages extends PacketWriter {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ActionMessages actionHub;

	public static ActionMessages getInstance() {
		return actionHub == null ? (actionHub = new ActionMessages()) : actionHub;
	}

    public final void sendClose() {
        open((byte) -11);
        // The id is read from Requests' shared static at call time, so it must already hold the
        // request being closed.
        writeInt(Requests.currentId);
        send();
    }
    
    public final void sendPlaceItem(final short value) {
        open((byte) -14);
        writeShort(value);
        send();
        // The menu switch happens only after send, and the ready, confirm and start senders do the
        // same.
        MainCanvas.setMenu(GameTexts.menuSetting);
    }
    
    public final void sendReadyAction() {
        open((byte) -15);
        send();
        MainCanvas.setMenu(GameTexts.menuSetting);
    }
    
    public final void sendConfirmAction() {
        open((byte) -16);
        send();
        MainCanvas.setMenu(GameTexts.menuSetting);
    }
    
    public final void sendStartAction() {
        open((byte) -37);
        send();
        MainCanvas.setMenu(GameTexts.menuSetting);
    }
    
    public final void sendAbortAction() {
        open((byte) -40);
        send();
    }
    
    public final void sendResetAction() {
        open((byte) -41);
        send();
    }
    
    public final void sendLevelCheck(final int level) {
        // For any other handler id the call does nothing: no packet is opened or sent.
        if (GameMidlet.handlerId == 9 || GameMidlet.handlerId == 11) {
            open((byte) 57);
            writeByte(level);
            send();
        }
    }
    
    public final void sendWriteShortByte(final int itemId, final int quantity) {
        open((byte) -24);
        // An exception from these writes is swallowed and send still runs with whatever was
        // written.
        try {
            output.getDataOutput().writeShort(itemId);
            output.getDataOutput().writeByte(quantity);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendShortArray(final short[] tiles, final int flag) {
        open((byte) -46);
        try {
            output.getDataOutput().writeShort(flag);
            // Layout: flag as a short, element count as a short, one byte per element
            // (DataOutputStream keeps the low 8 bits), then a closing zero short. Example: tiles
            // {3, 7} with flag 1 gives short 1, short 2, bytes 3 and 7, short 0.
            output.getDataOutput().writeShort(tiles.length);
            for (int i = 0; i < tiles.length; ++i) {
                output.getDataOutput().writeByte(tiles[i]);
            }
            output.getDataOutput().writeShort(0);
        }
        catch (Exception ex) {}
        send();
    }
    
    // Positions are sent in 24-pixel tiles
    public final void sendMoveItem(final MapObject mapObject) {
        open((byte) -74);
        try {
            output.getDataOutput().writeShort(mapObject.imageId);
            // Integer division truncates, so posX 100 becomes tile 4, and every x from 96 to 119
            // maps to that same tile.
            output.getDataOutput().writeByte(mapObject.posX / 24);
            output.getDataOutput().writeByte(mapObject.posY / 24);
            output.getDataOutput().writeByte(mapObject.colorIndex);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendIntAction(final int playerId) {
        // The pointer state is reset before the packet is built.
        MainCanvas.resetPointer();
        open((byte) -65);
        writeInt(playerId);
        send();
    }
    
    public final void sendPlaceUnit(final MapObject mapObject) {
        // Same field layout as sendMoveItem, under a different command byte.
        open((byte) -66);
        try {
            output.getDataOutput().writeShort(mapObject.imageId);
            output.getDataOutput().writeByte(mapObject.posX / 24);
            output.getDataOutput().writeByte(mapObject.posY / 24);
            output.getDataOutput().writeByte(mapObject.colorIndex);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendRemove(final int mode) {
        open((byte) -67);
        writeByte(mode);
        send();
    }
    
    public final void sendSelectInt(final int actorId) {
        open((byte) -69);
        writeInt(actorId);
        send();
    }
    
    public final void sendSelectIndex(final int playerId) {
        open((byte) -70);
        writeInt(playerId);
        send();
    }
    
    public final void sendRectAction(final int imageId, final int fromX, final int fromY, final int toX, final int toY, final int colorIndex) {
        open((byte) -71);
        try {
            output.getDataOutput().writeShort(imageId);
            // Unlike the map object senders, coordinates are written as given with no division by
            // 24, each keeping only its low 8 bits.
            output.getDataOutput().writeByte(fromX);
            output.getDataOutput().writeByte(fromY);
            output.getDataOutput().writeByte(toX);
            output.getDataOutput().writeByte(toY);
            output.getDataOutput().writeByte(colorIndex);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendNamedAction(final String text, final int value, final int mode) {
        open((byte) -75);
        try {
            // The mode byte comes first. The int value follows only when the mode is 1, so the
            // receiver reads it conditionally.
            output.getDataOutput().writeByte(mode);
            output.getDataOutput().writeUTF(text);
            if (mode == 1) {
                output.getDataOutput().writeInt(value);
            }
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendShortAction80(final short value) {
        open((byte) -80);
        writeShort(value);
        send();
    }
    
    public final void sendShortAction84(final short value) {
        open((byte) -84);
        writeByte(value);
        send();
    }
    
    public final void sendIntValue(final int value) {
        open((byte) -104);
        writeInt(value);
        send();
    }


    /** A follow-up action of a list (1 after the friend list arrives); id 104. */
    public final void sendAction(final int action) {
        open((byte) 104);
        writeByte(action);
        send();
    }

    /** An entry of a server list's menu, for the selected row; id 105. */
    public final void sendAction(final int actionId, final byte level, final int row, final byte data) {
        open((byte) 105);
        writeInt(actionId);
        writeByte(level);
        writeInt(row);
        writeByte(data);
        send();
    }
}
