import java.io.IOException;
import java.util.Vector;

/**
 * Builds and sends game packets. Commands that go through beginPacket carry a two-byte version
 * header after the command byte. Commands that call open directly do not.
 */
public final class GameMessages extends PacketWriter {
	private static GameMessages instance;

	public static GameMessages getInstance() {
		return instance == null ? (instance = new GameMessages())
				: instance;
	}

    public final void sendPing() {
        open((byte) 6);
        send();
    }
    
    public final void sendByteCommand(byte b) {
        open((byte) 7);
        writeByte(b);
        send();
    }
    
    public final void sendSmallValue(final int n) {
        try {
            beginPacket((byte) 56);
            // DataOutputStream.writeByte keeps only the low 8 bits of n, so values outside
            // -128..255 wrap.
            output.getDataOutput().writeByte(n);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendByteStringMessage(final byte entries, final byte kind, final String text) {
        open((byte) 8);
        try {
            output.getDataOutput().writeByte(entries);
            output.getDataOutput().writeByte(kind);
            output.getDataOutput().writeUTF(text);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendCancel() {
        open((byte) 28);
        send();
    }
    
    public final void sendConfirm() {
        open((byte) -18);
        send();
    }
    
    public final void sendByteArray(final byte[] array) {
        try {
            beginPacket((byte) 21);
            // The element count is a single byte, so the receiver sees array.length modulo 256.
            output.getDataOutput().writeByte(array.length);
            for (int i = 0; i < array.length; ++i) {
                output.getDataOutput().write(array[i]);
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendEndTurn() {
        try {
            // Command 49 is also sent by sendRefresh and sendUpdate with the same empty body.
            beginPacket((byte) 49);
        }
        catch (Exception ex) {}
        send();
    }
    
    // Opens a packet and writes the version header after the command byte
    public final void beginPacket(final byte b) {
        try {
            // beginPacket handles its own IOException, so the catch blocks in callers only see
            // failures from their own writes.
            super.open(b);
            output.getDataOutput().writeByte(CasinoMsgHandler.roomId);
            output.getDataOutput().writeByte(CasinoMsgHandler.tableId);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void sendSkip() {
        try {
            beginPacket((byte) 53);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendSingleByte(final byte b) {
        try {
            // Command 21 is shared with sendByteArray, sendTwoBytes and sendItemList, each with a
            // different body layout.
            beginPacket((byte) 21);
            output.getDataOutput().writeByte(b);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendIntsWithByte(final int[] array, final byte b) {
        try {
            // Command 64 is also used by sendGridChanges. No count is sent, so the receiver must
            // know how many bytes to expect.
            beginPacket((byte) 64);
            for (int i = 0; i < array.length; ++i) {
                output.getDataOutput().writeByte(array[i]);
            }
            output.getDataOutput().writeByte(b);
        }
        catch (Exception ex) {}
        send();
    }
    
    // Writes the cards of consecutive slots with the same group, separated by -1
    public final void sendSlotStates(final Card[] array) {
        try {
            beginPacket((byte) 65);
            // currentGroup holds the meld group of the run being written, or -1 when no run is open.
            byte currentGroup = -1;
            // Only the first 10 slots are read. A shorter array throws inside the try, and the
            // partial packet is still sent.
            for (int i = 0; i < 10; ++i) {
                if (array[i].group != 0) {
                    if (array[i].group != currentGroup && currentGroup != -1) {
                        output.getDataOutput().writeByte(-1);
                    }
                    currentGroup = array[i].group;
                    // Example: ids 3,3,0,5 followed by zeros send s0 s1 -1 s3 -1. Adjacent ids 3,5
                    // send s0 -1 s1.
                    output.getDataOutput().writeByte(array[i].id);
                }
                else if (currentGroup != -1) {
                    output.getDataOutput().writeByte(-1);
                    currentGroup = -1;
                }
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendIntArray(final int[] array) {
        try {
            beginPacket((byte) 67);
            for (int i = 0; i < array.length; ++i) {
                // Entries equal to -1 are skipped, and the rest are sent with no count.
                if (array[i] != -1) {
                    output.getDataOutput().writeByte(array[i]);
                }
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendIntArrayLimited(final int[] array, int n) {
        try {
            beginPacket((byte) 68);
            // n is written first, then reused as the loop index.
            output.getDataOutput().writeByte(n);
            // Stops at the first -1 or after 5 entries, whichever comes first.
            for (n = 0; n < 5 && array[n] != -1; ++n) {
                output.getDataOutput().writeByte(array[n]);
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendString(final String s) {
        try {
            beginPacket((byte) 9);
            output.getDataOutput().writeUTF(s);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendBoolean(final boolean b) {
        try {
            beginPacket((byte) 16);
            output.getDataOutput().writeBoolean(b);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendInt(final int n) {
        try {
            beginPacket((byte) 19);
            output.getDataOutput().writeInt(n);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendUTF(final String s) {
        try {
            beginPacket((byte) 18);
            output.getDataOutput().writeUTF(s);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendIntValue(final int n) {
        try {
            beginPacket((byte) 11);
            output.getDataOutput().writeInt(n);
        }
        catch (IOException ex) {}
        send();
    }
    
    // Sends the index (row * 8 + column) of every changed cell and clears its flag
    public final void sendGridChanges(final Piece[][] array) {
        try {
            beginPacket((byte) 64);
            for (int i = 0; i < 8; ++i) {
                for (int j = 0; j < 8; ++j) {
                    if (array[i][j].marked) {
                        array[i][j].marked = false;
                        // Example: row 2, column 5 is sent as 21. Indices 0..63 cover the whole
                        // 8x8 grid. The flag is cleared as the cell is sent.
                        output.getDataOutput().writeByte((i << 3) + j);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        send();
    }
    
    public final void sendTwoBytes(final int targetIndex, final int cursorIndex) {
        try {
            beginPacket((byte) 21);
            output.getDataOutput().writeByte(targetIndex);
            output.getDataOutput().writeByte(cursorIndex);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        send();
    }
    
    public final void sendRefresh() {
        try {
            beginPacket((byte) 49);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        send();
    }
    
    public final void sendSync() {
        try {
            beginPacket((byte) 24);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        send();
    }
    
    public final void sendItemList(final Vector vector) {
        try {
            beginPacket((byte) 21);
            // An empty vector sends only the header. Each count goes out as one byte and is then
            // reset to 0.
            if (vector.size() > 0) {
                for (int i = 0; i < vector.size(); ++i) {
                    final ItemDef itemStack = (ItemDef) vector.elementAt(i);
                    output.getDataOutput().writeByte(itemStack.count);
                    itemStack.count = 0;
                }
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendBytePair(final byte b, final byte b2) {
        try {
            // Command 65 is shared with sendSlotStates.
            beginPacket((byte) 65);
            output.getDataOutput().writeByte(b);
            output.getDataOutput().writeByte(b2);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendUpdate() {
        try {
            beginPacket((byte) 49);
        }
        catch (Exception ex) {}
        send();
    }

    /** A table command with the room/table header and nothing after it. */
    public final void sendCode(final byte code) {
        beginPacket(code);
        send();
    }

    /**
     * Forgets the current table after the leave command (63) went out; replies still addressed to
     * it are then dropped by the table check, and the server's next room message shows the lobby.
     */
    public final void leaveTable() {
        CasinoMsgHandler.tableId = -1;
        // a round left unfinished is over for this player (a table screen built next lays out no hand)
        TableScreen.inGame = false;
    }
}
