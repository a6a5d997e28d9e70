/*
 * Routes each arena packet by its type: the case reads the fields from the packet's data input and
 * hands them to Arena (fighters, attacks, skills, turn order, health, reward, exit notice), to
 * KeyChallengeScreen (calls, results, images), or to MessageRouter's shared list and update
 * parsers. install has to run before any arena packet arrives, because only then is this object
 * MessageRouter's handler. readCard turns one fighter record into a Player for message 51. The
 * handler keeps no battle state of its own; everything it changes lives in Arena, World, GameData,
 * GameMidlet.player and the screens.
 */
import java.util.Vector;

/**
 * A single object serves the arena; the fields it changes belong to other classes.
 */
public final class BattleHandler implements Handler {
    /**
     * Stays null until install runs for the first time.
     */
    public static BattleHandler instance;

    /**
     * One instance is reused, but it is registered again as the network listener each time.
     */
    public static void install() {
        if (instance == null) {
            instance = new BattleHandler();
        }
        // From here on, incoming packets reach this handler and no longer the one installed before
        // it.
        MessageRouter.getInstance().handler = instance;
    }

    /**
     * Each case reads its fields in exact wire order. A read failure is caught and printed, which
     * drops only the rest of that packet.
     */
    public final void handle(DataBuffer packet) {
        try {
            switch (packet.type) {
                // The notice's OK runs ArenaExitAction, which sends changeZone(9, -1) to leave the
                // arena.
                case -69:
                    MainCanvas.showNotice(GameTexts.battleOverText, new ArenaExitAction());
                    return;
                case -68: {
                    // Kind 0 is xu, 1 is luong and any other value is points; the int that follows
                    // is the amount.
                    byte kind = packet.getDataInput().readByte();
                    int value = packet.getDataInput().readInt();
                    // getInstance is called before the static Arena methods so the shared Arena
                    // exists from the first arena packet.
                    Arena.getInstance();
                    Arena.showReward(kind, value);
                    return;
                }
                case 51: {
                    Arena.getInstance();
                    // readCard returns null on a bad record, and addFighter skips both null and an
                    // id already in World.objects, so a repeated 51 never adds the same fighter
                    // twice.
                    Arena.addFighter(readCard(packet));
                    return;
                }
                case 53: {
                    int value = packet.getDataInput().readInt();
                    Arena.getInstance();
                    // An id with no match, or the local player's own id, leaves World.objects
                    // unchanged.
                    Arena.removeFighter(value);
                    return;
                }
                case 54:
                    // Messages 54 and 55 go to the same list and update parsing that MessageRouter
                    // uses outside the arena.
                    MessageRouter.handleList(packet);
                    return;
                case 55:
                    MessageRouter.handleUpdate(packet);
                    return;
                case 57: {
                    int id = packet.getDataInput().readInt();
                    byte mode = packet.getDataInput().readByte();
                    Arena.getInstance();
                    // The state byte goes straight to Player.setState; an unknown id is ignored.
                    Arena.setFighterState(id, mode);
                    return;
                }
                case 58: {
                    int id = packet.getDataInput().readInt();
                    int x = packet.getDataInput().readInt();
                    short code = packet.getDataInput().readShort();
                    String text = "";
                    // A text follows only when code is -1.
                    if (code == -1) {
                        text = packet.getDataInput().readUTF();
                    }
                    int extra = packet.getDataInput().readInt();
                    byte mode = packet.getDataInput().readByte();
                    // playAttack shows the text when code is -1; otherwise it shows "-" and extra,
                    // so extra 35 shows as "-35".
                    Arena.getInstance().playAttack(id, x, code, text, extra, mode);
                    return;
                }
                case 59: {
                    int id = packet.getDataInput().readInt();
                    int x = packet.getDataInput().readInt();
                    short code = packet.getDataInput().readShort();
                    String text = "";
                    short bonus = 0;
                    // The packet carries either text (code -1) or a bonus short, never both.
                    if (code == -1) {
                        text = packet.getDataInput().readUTF();
                    } else {
                        bonus = packet.getDataInput().readShort();
                    }
                    // With code -1 the text rises; otherwise "+" and the bonus, so a bonus of 12
                    // shows "+12".
                    Arena.getInstance().playSkill(id, x, code, text, bonus);
                    return;
                }
                case 60: {
                    byte count;
                    // Ids arrive as single bytes and are widened to int.
                    int[] ids = new int[count = packet.getDataInput().readByte()];
                    for (int i = 0; i < count; ++i) {
                        ids[i] = packet.getDataInput().readByte();
                    }
                    Arena.getInstance().setTurnOrder(ids);
                    // The loading indicator stays up until the turn order arrives.
                    MainCanvas.hideLoading();
                    return;
                }
                // Message 78 is accepted and nothing is read from it.
                case 78:
                    return;
                case 82: {
                    int id = packet.getDataInput().readInt();
                    KeyChallengeScreen.getInstance().onCallAdded(id);
                    return;
                }
                case 84: {
                    int id = packet.getDataInput().readInt();
                    short value = packet.getDataInput().readShort();
                    KeyChallengeScreen.getInstance().onCallEnded(id, value);
                    return;
                }
                case 85: {
                    int id = packet.getDataInput().readInt();
                    KeyChallengeScreen.getInstance().onReserved(id);
                    return;
                }
                case 86: {
                    // A true flag carries no text; only a false flag is followed by a string.
                    boolean flag = packet.getDataInput().readBoolean();
                    String text = "";
                    if (!flag) {
                        text = packet.getDataInput().readUTF();
                    }
                    KeyChallengeScreen.getInstance().onResult(flag, text);
                    return;
                }
                case 87: {
                    int id = packet.getDataInput().readInt();
                    byte mode = packet.getDataInput().readByte();
                    KeyChallengeScreen.getInstance();
                    Player card;
                    // Only actors of kind 2 or 13 get a trail. Its end point moves right by 70
                    // plus 35 per uiScale step above 1, with random spread, so uiScale 2 gives 105
                    // plus spread.
                    if ((card = World.findPlayer(id)) != null && (card.state == 2 || card.state == 13)) {
                        // The trail is registered in GameData.ropes and anchored to the actor
                        // before its end point is placed.
                        Worm snake = new Worm();
                        GameData.ropes.addElement(snake);
                        snake.begin(card);
                        snake.collapseToTail();
                        snake.bodyPoints[snake.segmentCount - 1].column = card.posX + 70 + (BaseScreen.uiScale - 1) * 35 + MathUtil.nextInt(25);
                        snake.bodyPoints[snake.segmentCount - 1].row = card.posY;
                        // After the end point is set, the trail slides one unit at a time in
                        // direction -1.
                        snake.slideSpeed = 1;
                        snake.direction = -1;
                        snake.attachHead(1);
                        // Mode 2 marks a critical hit. Mode 3 marks a critical double hit that
                        // counts as 2 hits.
                        if (mode == 2) {
                            snake.critical = true;
                        } else if (mode == 3) {
                            snake.critical = true;
                            snake.doubleHit = true;
                            snake.hits = 2;
                        }
                    }
                    return;
                }
                case 88: {
                    int id = packet.getDataInput().readInt();
                    byte level = packet.getDataInput().readByte();
                    byte percent = packet.getDataInput().readByte();
                    int points = packet.getDataInput().readInt();
                    short icon = packet.getDataInput().readShort();
                    KeyChallengeScreen.getInstance();
                    Player card;
                    // Falls back to the visitor list; the last matching id wins.
                    if ((card = World.findPlayer(id)) == null && PlayerListScreen.allItems != null) {
                        // The loop has no break, so with duplicate ids the later entry replaces
                        // the earlier one.
                        for (int i = 0; i < PlayerListScreen.allItems.size(); ++i) {
                            Player item;
                            if ((item = (Player) PlayerListScreen.allItems.elementAt(i)).id == id) {
                                card = item;
                            }
                        }
                    }
                    if (card != null) {
                        Vector list;
                        (list = new Vector()).addElement(new PlayerInfoItem(card, level, percent, points, icon));
                        InfoPanel.getInstance().setTabs(new String[]{GameTexts.rewardTitle}, new Vector[1], list);
                        InfoPanel.getInstance().activate();
                    }
                    // The loading indicator is hidden even when no actor matched.
                    MainCanvas.hideLoading();
                    return;
                }
                case 91: {
                    int id = packet.getDataInput().readInt();
                    short skinId = packet.getDataInput().readShort();
                    short type = packet.getDataInput().readShort();
                    byte count;
                    // The frame count is read first, and then each frame as its length and its
                    // bytes.
                    byte[][] frames = new byte[count = packet.getDataInput().readByte()][];
                    for (int i = 0; i < count; ++i) {
                        // Each frame is prefixed by its length as a short.
                        short size = packet.getDataInput().readShort();
                        frames[i] = new byte[size];
                        packet.getDataInput().read(frames[i]);
                    }
                    // The bytes of all frames are passed on as received, together with the ids and
                    // type read before them.
                    KeyChallengeScreen.getInstance().onImages(id, skinId, type, frames);
                    return;
                }
                case 92:
                    // The bonus value is present only when the flag is true.
                    if (Arena.bonusActive = packet.getDataInput().readBoolean()) {
                        // GameMidlet.player is used here without a check, so the flag must only be
                        // true while a local player exists; otherwise the exception is caught
                        // below.
                        GameMidlet.player.bonusValue = packet.getDataInput().readShort();
                        return;
                    }
                    return;
                case 93: {
                    int id = packet.getDataInput().readInt();
                    int value = packet.getDataInput().readInt();
                    // setHealth writes value into Player.hp, and an id that matches no player is
                    // ignored.
                    Arena.getInstance().setHealth(id, value);
                }
                default:
                    return;
            }
        } catch (Exception e) {
            // The stack trace is printed, the fields after the failed read stay unread, and this
            // handler stays installed for later packets.
            e.printStackTrace();
        }
    }

    /**
     * Field order must match the sender. Returns null if any read fails.
     */
    public static Player readCard(DataBuffer packet) {
        try {
            Player card;
            (card = new Player()).id = packet.getDataInput().readInt();
            card.setName(packet.getDataInput().readUTF());
            byte count = packet.getDataInput().readByte();
            for (int i = 0; i < count; ++i) {
                card.addPart(packet.getDataInput().readShort());
            }
            // Start and current position get the same value, so a fighter enters standing at its
            // starting point.
            card.posX = card.startX = packet.getDataInput().readShort();
            card.posY = card.startY = packet.getDataInput().readShort();
            card.rank = packet.getDataInput().readByte();
            // The received byte is subtracted from 100 and the result narrowed to a byte. For
            // example, 30 gives 70.
            card.hp = (short) (byte) (100 - packet.getDataInput().readByte());
            card.attack = packet.getDataInput().readShort();
            card.defense = packet.getDataInput().readShort();
            return card;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
