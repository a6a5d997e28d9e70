public final class MessageHandler implements MessageListener {

    public static MessageHandler instance;

    public final void onMessage( Message message ) {
        try {
            switch ( message.type ) {
                case 1: {
                    if ( message.getReader().readByte() == 0 ) {
                        SlotSpec[] specs = new SlotSpec[6];

                        for ( int i = 0; i < 6; ++i ) {
                            specs[i] = new SlotSpec();
                            specs[i].bounty = 0;
                            specs[i].slotId = message.getReader().readByte();
                            specs[i].kind2 = message.getReader().readByte();
                            specs[i].typeId = message.getReader().readShort();
                            specs[i].level = message.getReader().readShort();
                        }
                        short time = message.getReader().readShort();
                        BattleScreen.getInstance().setSquads( specs, time, false, true );
                        return;
                    }
                    if ( !message.getReader().readBoolean() ) {
                        SlotSpec[] specs = new SlotSpec[6];

                        for ( int i = 0; i < 6; ++i ) {
                            specs[i] = new SlotSpec();
                            specs[i].bounty = 0;
                            specs[i].slotId = message.getReader().readByte();
                            specs[i].typeId = message.getReader().readShort();
                            byte count = message.getReader().readByte();
                            specs[i].waveCounts = new short[count];
                            specs[i].waveDelays = new short[count];
                            for ( int j = 0; j < count; ++j ) {
                                specs[i].waveCounts[j] = message.getReader().readShort();
                                specs[i].waveDelays[j] = message.getReader().readShort();
                            }
                        }
                        short timer = message.getReader().readShort();
                        BattleScreen.getInstance().countdown = message.getReader().readShort();
                        BattleScreen.getInstance().countdownStart = System.currentTimeMillis();
                        BattleScreen.getInstance().setSquads( specs, timer, false, false );
                        return;
                    }
                    for ( int i = 0; i < 6; ++i ) {
                        byte count = message.getReader().readByte();
                        BattleScreen.getInstance().slots[i].waveCounts = new short[count];
                        BattleScreen.getInstance().slots[i].waveDelays = new short[count];
                        for ( int j = 0; j < count; ++j ) {
                            BattleScreen.getInstance().slots[i].waveCounts[j] = message.getReader().readShort();
                            BattleScreen.getInstance().slots[i].waveDelays[j] = message.getReader().readShort();
                            BattleScreen.getInstance();
                        }
                    }
                    short timer = message.getReader().readShort();
                    BattleScreen.getInstance().countdown = message.getReader().readShort();
                    BattleScreen.getInstance().countdownStart = System.currentTimeMillis();
                    BattleScreen.getInstance().setSquads( ( SlotSpec[] )null, timer, true, false );
                    return;
                }
                case 2: {
                    final short number = message.getReader().readShort();
                    final String name = message.getReader().readUTF();
                    final short levelRequired = message.getReader().readShort();
                    final byte goldReward = message.getReader().readByte();
                    final byte bountyReward = message.getReader().readByte();
                    final byte ratingReward = message.getReader().readByte();
                    BattleScreen.getInstance().open( number, name, levelRequired, goldReward, bountyReward, ratingReward );
                    return;
                }
                case 5: {
                    final byte slot = message.getReader().readByte();
                    final int bountyReward = message.getReader().readInt();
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
                    final byte length = message.getReader().readByte();
                    final short[] types = new short[length];
                    final String[] names = new String[length];
                    for ( int i = 0; i < length; i++ ) {
                        types[i] = message.getReader().readShort();
                        names[i] = message.getReader().readUTF();
                    }
                    if ( length > 0 ) {
                        MainCanvas.dialog = new ChoiceDialog( types, names );
                        return;
                    }
                    MainCanvas.closeDialog();
                    return;
                }
                case 9: {
                    final String title = message.getReader().readUTF();
                    BattleScreen.getInstance().setTitle( title );
                    return;
                }
                case 10: {
                    BattleScreen.getInstance().result = new BattleResult();
                    BattleScreen.getInstance().result.outcome = message.getReader().readByte();
                    BattleScreen.getInstance().result.title = message.getReader().readUTF();
                    BattleScreen.getInstance();
                    message.getReader().readByte(); // skipped
                    BattleScreen.getInstance().result.gold = message.getReader().readInt();
                    BattleScreen.getInstance().result.bounty = message.getReader().readInt();
                    BattleScreen.getInstance().result.rating = message.getReader().readInt();
                    BattleScreen.getInstance().result.score = message.getReader().readInt();
                    return;
                }
                default:
                    return;
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
