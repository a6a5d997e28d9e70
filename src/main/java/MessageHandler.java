/**
 * Decodes battle messages by type and writes the results into the shared battle screen. Type 1
 * sets up squads in three variants. Type 2 opens the screen with reward data, type 5 sets a slot's
 * bounty, and type 8 shows an icon list. Type 9 sets the title and type 10 stores a battle result.
 * Every field is read in sequence from the message's data input, so the read order must match the
 * sender's layout exactly. Any exception is printed and swallowed, and a message that ends early
 * leaves whatever state was already written.
 */
public final class MessageHandler implements Handler {

    /**
     * Public shared field; nothing in this class assigns it.
     */
    public static MessageHandler instance;

    public final void handle( DataBuffer message ) {
        try {
            switch ( message.type ) {
                case 1: {
                    // A leading byte of 0 selects the simple squad layout: six specs of slot byte,
                    // kind byte, type short and level short, then a time short.
                    if ( message.getDataInput().readByte() == 0 ) {
                        Enemy[] specs = new Enemy[6];

                        for ( int i = 0; i < 6; ++i ) {
                            specs[i] = new Enemy();
                            specs[i].bounty = 0;
                            specs[i].slotId = message.getDataInput().readByte();
                            specs[i].kind2 = message.getDataInput().readByte();
                            specs[i].typeId = message.getDataInput().readShort();
                            specs[i].level = message.getDataInput().readShort();
                        }
                        short time = message.getDataInput().readShort();
                        // Bounty starts at 0 for each new spec; a later type 5 message fills it in
                        // per slot.
                        BattleScreen.getInstance().setSquads( specs, time, false, true );
                        return;
                    }
                    // Otherwise a boolean follows. False builds six new specs with wave lists, and
                    // true updates the waves of the squads already on screen.
                    if ( !message.getDataInput().readBoolean() ) {
                        Enemy[] specs = new Enemy[6];

                        for ( int i = 0; i < 6; ++i ) {
                            specs[i] = new Enemy();
                            specs[i].bounty = 0;
                            specs[i].slotId = message.getDataInput().readByte();
                            specs[i].typeId = message.getDataInput().readShort();
                            // The wave count is a signed byte, so a negative value makes the array
                            // creation throw, and the whole message is dropped by the outer catch.
                            byte count = message.getDataInput().readByte();
                            specs[i].waveCounts = new short[count];
                            specs[i].waveSteps = new short[count];
                            for ( int j = 0; j < count; ++j ) {
                                // Each wave is a pair of shorts, count then step, read
                                // interleaved; for count 2 that is four shorts.
                                specs[i].waveCounts[j] = message.getDataInput().readShort();
                                specs[i].waveSteps[j] = message.getDataInput().readShort();
                            }
                        }
                        short timer = message.getDataInput().readShort();
                        BattleScreen.getInstance().countdown = message.getDataInput().readShort();
                        // The countdown is timed from the local clock at receipt, not from any
                        // time sent by the server.
                        BattleScreen.getInstance().countdownStart = System.currentTimeMillis();
                        BattleScreen.getInstance().setSquads( specs, timer, false, false );
                        return;
                    }
                    // The in-place update indexes slots 0 to 5 directly, so the battle screen must
                    // already hold six slots from an earlier setup.
                    for ( int i = 0; i < 6; ++i ) {
                        byte count = message.getDataInput().readByte();
                        BattleScreen.getInstance().slots[i].waveCounts = new short[count];
                        BattleScreen.getInstance().slots[i].waveSteps = new short[count];
                        for ( int j = 0; j < count; ++j ) {
                            BattleScreen.getInstance().slots[i].waveCounts[j] = message.getDataInput().readShort();
                            BattleScreen.getInstance().slots[i].waveSteps[j] = message.getDataInput().readShort();
                            BattleScreen.getInstance();
                        }
                    }
                    short timer = message.getDataInput().readShort();
                    BattleScreen.getInstance().countdown = message.getDataInput().readShort();
                    BattleScreen.getInstance().countdownStart = System.currentTimeMillis();
                    // Null specs with the third flag true tells setSquads to keep the existing
                    // slots.
                    BattleScreen.getInstance().setSquads( ( Enemy[] )null, timer, true, false );
                    return;
                }
                case 2: {
                    final short number = message.getDataInput().readShort();
                    final String name = message.getDataInput().readUTF();
                    final short levelRequired = message.getDataInput().readShort();
                    final byte goldReward = message.getDataInput().readByte();
                    final byte bountyReward = message.getDataInput().readByte();
                    final byte ratingReward = message.getDataInput().readByte();
                    BattleScreen.getInstance().open( number, name, levelRequired, goldReward, bountyReward, ratingReward );
                    return;
                }
                case 5: {
                    final byte slot = message.getDataInput().readByte();
                    final int bountyReward = message.getDataInput().readInt();
                    // Matches by slot id, not by array position. If no slot matches, nothing
                    // changes, but the dialog is still closed.
                    for ( int i = 0; i < BattleScreen.getInstance().slots.length; ++i ) {
                        if ( slot == BattleScreen.getInstance().slots[i].slotId ) {
                            BattleScreen.getInstance().slots[i].bounty = bountyReward;
                            BattleScreen.getInstance().selectedSlot = ( byte ) i;
                            break;
                        }
                    }
                    MainCanvas.closeDialog();
                    return;
                }
                case 8: {
                    final byte length = message.getDataInput().readByte();
                    // A signed length byte. For example, 3 means three pairs of type short and UTF
                    // name follow.
                    final short[] types = new short[length];
                    final String[] names = new String[length];
                    for ( int i = 0; i < length; i++ ) {
                        types[i] = message.getDataInput().readShort();
                        names[i] = message.getDataInput().readUTF();
                    }
                    // An empty list closes the current dialog instead of showing an empty one.
                    if ( length > 0 ) {
                        MainCanvas.dialog = new IconListDialog( types, names );
                        return;
                    }
                    MainCanvas.closeDialog();
                    return;
                }
                case 9: {
                    final String title = message.getDataInput().readUTF();
                    BattleScreen.getInstance().setTitle( title );
                    return;
                }
                case 10: {
                    // A new result object replaces any earlier one before its fields are read.
                    BattleScreen.getInstance().result = new BattleResult();
                    BattleScreen.getInstance().result.outcome = message.getDataInput().readByte();
                    BattleScreen.getInstance().result.title = message.getDataInput().readUTF();
                    BattleScreen.getInstance();
                    // This byte carries nothing used here, but it must still be read to keep the
                    // following ints aligned.
                    message.getDataInput().readByte(); // skipped
                    BattleScreen.getInstance().result.gold = message.getDataInput().readInt();
                    BattleScreen.getInstance().result.bounty = message.getDataInput().readInt();
                    BattleScreen.getInstance().result.rating = message.getDataInput().readInt();
                    BattleScreen.getInstance().result.score = message.getDataInput().readInt();
                    return;
                }
                // Unknown types are ignored without reading their payload.
                default:
                    return;
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
