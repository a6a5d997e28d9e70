/*
 * Routes game packets for the player's current table to the card game screen. initialize sets the
 * casino message handler's game type to 4, shows the casino room screen and installs the shared
 * instance as that handler's listener, after which handle is called for each packet. Every packet
 * starts with a room byte and a table byte, and packets for any other table are dropped. The rest
 * are decoded by packet type and passed to CardGameScreen or CasinoMsgHandler. A read failure is
 * caught and printed, so a malformed packet ends only its own handling.
 */
import java.util.Vector;

public final class BlackjackHandler implements Handler {
    /**
     * The single listener installed by initialize; handle keeps no per-instance state.
     */
    private static BlackjackHandler instance = new BlackjackHandler();

    public static void initialize() {
        CasinoMsgHandler.gameType = 4;
        MainCanvas.currentScreen = CasinoRoomScreen.getInstance();

        CasinoRoomScreen.setRoomName(0, CardGameScreen.getInstance());
        CasinoMsgHandler.instance.listener = instance;
    }

    @Override
    public final void handle(DataBuffer packet) {
        try {
            // Room and table are read first for every type, so each type's own fields start at the
            // third byte of the payload.
            byte roomId = packet.getDataInput().readByte();
            byte tableId = packet.getDataInput().readByte();
            if (!CasinoMsgHandler.isCurrentTable(roomId, tableId)) {
                return;
            }

            switch (packet.type) {
                // Type 20 starts a hand: a seat byte, exactly 13 card bytes and an int time limit.
                // The round is reset before beginHand so the hand starts from cleared round data,
                // and a skip is sent back afterwards.
                case 20: {
                    byte seat = packet.getDataInput().readByte();

                    Vector cards = new Vector();
                    for (int j = 0; j < 13; j++) {
                        cards.addElement(new Card(packet.getDataInput().readByte()));
                    }

                    int timeLimit = packet.getDataInput().readInt();
                    MainCanvas.hideLoading();
                    CasinoMsgHandler.resetRound();
                    CardGameScreen.getInstance().beginHand(timeLimit, seat, cards);
                    GameMessages.getInstance().sendSkip();

                    return;
                }

                // Type 21 carries an int seat, a count byte, that many card bytes and an int
                // total; a count of 0 gives an empty array. cardsDealt is set before the screen is
                // updated.
                case 21: {
                    int seatIndex = packet.getDataInput().readInt();
                    byte count = packet.getDataInput().readByte();
                    byte[] dealt = new byte[count];
                    for (int j = 0; j < count; j++) {
                        dealt[j] = packet.getDataInput().readByte();
                    }
                    int total = packet.getDataInput().readInt();
                    CasinoMsgHandler.cardsDealt = true;
                    CardGameScreen.getInstance().showPlayedCards(seatIndex, dealt, total);
                    CardGameScreen.getInstance().refreshView();
                    return;
                }

                // Type 49 names whose turn it is, with an int card code and a split flag.
                case 49: {
                    int seatIndex = packet.getDataInput().readInt();
                    int cardCode = packet.getDataInput().readInt();
                    boolean isSplit = packet.getDataInput().readBoolean();
                    CardGameScreen.getInstance().setTurnOwner(seatIndex, cardCode, isSplit);

                    return;
                }

                // Type 50 turns off the opening rule and locks input. The seat and card list after
                // that are read only when bytes remain, so a packet with nothing more still locks
                // input.
                case 50: {
                    CardGameScreen.getInstance().enforceOpeningRule = false;
                    CardGameScreen.getInstance().lockInput();

                    if (packet.getDataInput().available() > 0) {
                        int seat = packet.getDataInput().readInt();
                        byte[] cardArray = new byte[packet.getDataInput().readByte()];
                        for (int i = 0; i < cardArray.length; i++) {
                            cardArray[i] = packet.getDataInput().readByte();
                        }

                        CardGameScreen.getInstance().setPreviewCards(seat, cardArray);
                    }
                    return;
                }

                // Type 51 passes the winner index, a flag byte, the winnings and a bonus value to
                // the score display.
                case 51: {
                    int winnerIndex = packet.getDataInput().readInt();
                    byte flag = packet.getDataInput().readByte();
                    int winnings = packet.getDataInput().readInt();
                    int bonusValue = packet.getDataInput().readInt();
                    CardGameScreen.getInstance().addScore(winnerIndex, flag, winnings, bonusValue);
                    return;
                }

                // Type 53 ends the round for the given seat.
                case 53: {
                    int seatId = packet.getDataInput().readInt();
                    byte[] cardData = new byte[13];

                    // A short packet makes a read throw here. The cards are then dropped, but the
                    // round still ends, because this catch stops the outer catch from skipping
                    // endRound.
                    try {
                        for (int j = 0; j < 13; j++) {
                            cardData[j] = packet.getDataInput().readByte();
                        }
                    } catch (Exception ex) {
                        cardData = null;
                    }

                    MainCanvas.hideLoading();
                    CardGameScreen.getInstance().lockInput();

                    if (cardData != null) {
                        CardGameScreen.getInstance().setPreviewCards(seatId, cardData);
                    }

                    CasinoMsgHandler.endRound(seatId, GameTexts.roundOverText);
                    break;
                }

                // Type 54 carries one modified-UTF string, shown as a message.
                case 54: {
                    String text = packet.getDataInput().readUTF();
                    CardGameScreen.getInstance().showMessage(text);
                    return;
                }

                // Unknown types are ignored after the table check.
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
