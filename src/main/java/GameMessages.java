/*
 * Builds and sends the table-level commands. Most methods go through beginPacket, which opens the
 * packet with the command byte and then writes CasinoMsgHandler's current room id and table id as
 * two bytes. sendPing, sendByteCommand, sendByteStringMessage, sendCancel and sendConfirm call
 * open directly and carry no room/table bytes. Payload write errors are caught and send still
 * runs. leaveTable sends nothing itself; it resets tableId to -1 and clears TableScreen.inGame, so
 * any later header carries -1 as the table byte.
 */
import java.io.IOException;
import java.util.Vector;

public final class GameMessages extends PacketWriter {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static GameMessages instance;

	public static GameMessages getInstance() {
		return instance == null ? (instance = new GameMessages())
				: instance;
	}

    public final void sendPing() {
        open((byte) 6);
        send();
    }
    
    public final void sendByteCommand(byte roomId) {
        open((byte) 7);
        writeByte(roomId);
        send();
    }
    
    public final void sendSmallValue(final int value) {
        try {
            // beginPacket handles its own IOException, so this catch only covers the payload
            // write.
            beginPacket((byte) 56);
            // DataOutputStream.writeByte keeps only the low 8 bits of value, so values outside
            // -128..255 wrap.
            output.getDataOutput().writeByte(value);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendByteStringMessage(final byte entries, final byte kind, final String text) {
        open((byte) 8);
        try {
            // entries and kind take one byte each, then text as modified UTF-8 behind a two-byte
            // length.
            output.getDataOutput().writeByte(entries);
            output.getDataOutput().writeByte(kind);
            output.getDataOutput().writeUTF(text);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendCancel() {
        // Uses open directly, so unlike the beginPacket senders no room/table bytes follow the
        // command.
        open((byte) 28);
        send();
    }
    
    public final void sendConfirm() {
        open((byte) -18);
        send();
    }
    
    public final void sendByteArray(final byte[] bytes) {
        try {
            beginPacket((byte) 21);
            // The element count is a single byte, so the receiver sees bytes.length modulo 256.
            output.getDataOutput().writeByte(bytes.length);
            for (int i = 0; i < bytes.length; ++i) {
                output.getDataOutput().write(bytes[i]);
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendEndTurn() {
        try {
            beginPacket((byte) 49);
        }
        catch (Exception ex) {}
        send();
    }
    
    // Opens a packet and writes the version header after the command byte
    public final void beginPacket(final byte command) {
        try {
            // The two header bytes are read from CasinoMsgHandler at call time; after leaveTable
            // the table byte is -1.
            super.open(command);
            output.getDataOutput().writeByte(CasinoMsgHandler.roomId);
            output.getDataOutput().writeByte(CasinoMsgHandler.tableId);
        }
        catch (IOException ex) {
            // A failed header write is only printed; the caller's payload writes and send still
            // follow.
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
    
    public final void sendSingleByte(final byte cardId) {
        try {
            // Command 21 is also used by sendByteArray, sendTwoBytes and sendItemList; they differ
            // only in payload layout.
            beginPacket((byte) 21);
            output.getDataOutput().writeByte(cardId);
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendIntsWithByte(final int[] tiles, final byte group) {
        try {
            beginPacket((byte) 64);
            // No count is written, so the group byte is simply the last byte of the payload.
            for (int i = 0; i < tiles.length; ++i) {
                output.getDataOutput().writeByte(tiles[i]);
            }
            output.getDataOutput().writeByte(group);
        }
        catch (Exception ex) {}
        send();
    }
    
    // Writes the cards of consecutive slots with the same group, separated by -1
    public final void sendSlotStates(final Card[] slots) {
        try {
            beginPacket((byte) 65);
            // currentGroup holds the meld group of the run being written, or -1 when no run is open.
            byte currentGroup = -1;
            // Only the first 10 slots are read, so the array needs at least 10 entries. Example:
            // groups 1,1,0,2,2,3 then four empty slots, ids a to f, gives a, b, -1, d, e, -1, f,
            // -1. A run that reaches slot 9 gets no closing -1.
            for (int i = 0; i < 10; ++i) {
                if (slots[i].group != 0) {
                    if (slots[i].group != currentGroup && currentGroup != -1) {
                        output.getDataOutput().writeByte(-1);
                    }
                    currentGroup = slots[i].group;
                    output.getDataOutput().writeByte(slots[i].id);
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
    
    public final void sendIntArray(final int[] tiles) {
        try {
            beginPacket((byte) 67);
            for (int i = 0; i < tiles.length; ++i) {
                // Entries equal to -1 are skipped and no count is written; {4, -1, 9} sends 4 and
                // 9.
                if (tiles[i] != -1) {
                    output.getDataOutput().writeByte(tiles[i]);
                }
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendIntArrayLimited(final int[] values, int n) {
        try {
            beginPacket((byte) 68);
            // The caller's n is written as the count byte, then n is reused as the loop index. The
            // loop stops after 5 entries or at the first -1, so {2, 8, -1} writes 2 and 8.
            output.getDataOutput().writeByte(n);
            for (n = 0; n < 5 && values[n] != -1; ++n) {
                output.getDataOutput().writeByte(values[n]);
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendString(final String request) {
        try {
            beginPacket((byte) 9);
            output.getDataOutput().writeUTF(request);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendBoolean(final boolean value) {
        try {
            beginPacket((byte) 16);
            output.getDataOutput().writeBoolean(value);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendInt(final int playerId) {
        try {
            beginPacket((byte) 19);
            output.getDataOutput().writeInt(playerId);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendUTF(final String text) {
        try {
            beginPacket((byte) 18);
            output.getDataOutput().writeUTF(text);
        }
        catch (IOException ex) {}
        send();
    }
    
    public final void sendIntValue(final int value) {
        try {
            beginPacket((byte) 11);
            output.getDataOutput().writeInt(value);
        }
        catch (IOException ex) {}
        send();
    }
    
    // Sends the index (row * 8 + column) of every changed cell and clears its flag
    public final void sendGridChanges(final Piece[][] cells) {
        try {
            beginPacket((byte) 64);
            for (int i = 0; i < 8; ++i) {
                for (int j = 0; j < 8; ++j) {
                    // The flag is cleared as the index goes out, so a later call sends only cells
                    // marked after this one. Example: row 2, column 5 gives (2 << 3) + 5 = 21. The
                    // grid must be at least 8 by 8.
                    if (cells[i][j].marked) {
                        cells[i][j].marked = false;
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
            // Same command and header-only payload as sendEndTurn and sendUpdate.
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
    
    public final void sendItemList(final Vector items) {
        try {
            beginPacket((byte) 21);
            // Each count goes out as one byte in list order and is then zeroed, so a repeat call
            // sends zeros. An empty list sends only the header.
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); ++i) {
                    final ItemDef itemStack = (ItemDef) items.elementAt(i);
                    output.getDataOutput().writeByte(itemStack.count);
                    itemStack.count = 0;
                }
            }
        }
        catch (Exception ex) {}
        send();
    }
    
    public final void sendBytePair(final byte first, final byte second) {
        try {
            beginPacket((byte) 65);
            output.getDataOutput().writeByte(first);
            output.getDataOutput().writeByte(second);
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
