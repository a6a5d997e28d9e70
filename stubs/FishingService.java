/*
 * STAND-IN server part: fishing on the world's fishing maps (command ids: the table at the top of
 * src/main/java/Requests.java; the replies are read by BattleHandler into KeyChallengeScreen).
 * It keeps, per player, where its cast stands and the key sequence of a bite, and judges the keys
 * the client sends. A cast runs: 86 (the player taps the water) is answered with -109 (the map's
 * handler that reads the fishing replies), 57 [id, 2] (the player takes the fishing pose) and
 * 86 [true]; the client casts with 82, answered with 82 [id] (the line); a few seconds later a
 * fish bites: 91 with the key images (arrows: 2 up, 4 left, 6 right, 8 down). The keys come back
 * as 21 and are answered with 84 [id, fish id] when they match, 84 [id, -1] (the fish got away)
 * otherwise. After that the client's 28 is answered, two seconds later, with 86 [true] and it
 * casts again. A 28 while the line is out stops the fishing: 84 [id, 0], 57 [id, 0]; the client's
 * next 28 gets 86 [false, text], whose OK takes it back to the map. Auto fish buys bait with -24
 * [448, n] (paid in xu) and after a catch puts one on the hook with 112 [menu id, 0, n]; without
 * bait that is answered with the notice on which the client buys more.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

final class FishingService implements GameServer.Service {

    static final int ARENA_HANDLER = -109;
    static final int STATE = 57;
    static final int CAST = 82;
    static final int END = 84;
    static final int START = 86;
    static final int IMAGES = 91;
    static final int KEYS = 21;
    static final int CANCEL = 28;
    static final int BUY = -24;
    static final int MENU = 112;
    static final int NOTICE = -102;
    /** Auto fish's bait: its frame index in -24, and its price in xu. */
    static final int BAIT_FRAME = 448;
    static final int BAIT_XU = 10;
    /** Player states of Player.state: 0 standing, 2 fishing. */
    static final int STANDING = 0;
    static final int FISHING = 2;
    /** Seconds from the cast to the bite, and keys per bite. */
    static final int BITE_SECONDS = 3;
    static final int KEY_COUNT = 4;
    /** Seconds a catch stays on show before the next cast. */
    static final int SHOW_SECONDS = 2;
    /** The fish caught, by their item ids. */
    static final int[] FISH = {1, 2, 3};

    private enum Step { IDLE, READY, CAST, BITE, ENDED, STOPPED }

    /** One player's fishing. */
    private static final class Line {
        Step step = Step.IDLE;
        /** The bite's keys as KeyChallengeScreen.enterDigit numbers them: 1 left, 2 up, 3 right, 4 down. */
        byte[] keys;
        int caught;
        int bait;
    }

    private final Map<Session, Line> lines = new HashMap<>();
    private final Timer timer = new Timer("fishing", true);
    private final Random random = new Random();

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != START && command != CAST && command != KEYS && command != CANCEL && command != BUY && command != MENU
                || session.account == null) {
            return false;
        }
        synchronized (lines) {
            Line line = lines.get(session);
            if (line == null) {
                line = new Line();
                lines.put(session, line);
            }
            int id = session.account.id;
            switch (command) {
                case START:
                    if (!isEmpty(in)) {
                        // another area's 86 (the farm's city), which carries a mode byte
                        return false;
                    }
                    line.step = Step.READY;
                    session.send(ARENA_HANDLER, new Payload());
                    session.send(STATE, new Payload().writeInt(id).writeByte(FISHING));
                    session.send(START, new Payload().writeBoolean(true));
                    return true;
                case CAST:
                    if (line.step != Step.READY) {
                        return false;
                    }
                    line.step = Step.CAST;
                    session.send(CAST, new Payload().writeInt(id));
                    timer.schedule(bite(session, line), BITE_SECONDS * 1000L);
                    return true;
                case BUY: {
                    if (in.readShort() != BAIT_FRAME) {
                        // a shop item's -24: ItemService's
                        in.rewind();
                        return false;
                    }
                    int count = in.readByte();
                    if (session.account.xu < BAIT_XU * count) {
                        session.send(NOTICE, new Payload().writeUTF("Không đủ xu mua mồi câu"));
                        return true;
                    }
                    session.account.xu -= BAIT_XU * count;
                    line.bait += count;
                    session.send(NOTICE, new Payload().writeUTF("Đã mua " + count + " mồi câu, còn " + line.bait + " mồi"));
                    return true;
                }
                case MENU: {
                    in.readInt();
                    in.readByte();
                    int count = in.readInt();
                    if (line.bait < count) {
                        session.send(NOTICE, new Payload().writeUTF("Bạn cần sử dụng mồi câu để câu cá"));
                        return true;
                    }
                    line.bait -= count;
                    session.send(NOTICE, new Payload().writeUTF("Đã móc mồi, còn " + line.bait + " mồi"));
                    return true;
                }
                case KEYS: {
                    if (line.step != Step.BITE) {
                        return false;
                    }
                    // the two header bytes of GameMessages.beginPacket, then the keys
                    in.readByte();
                    in.readByte();
                    byte[] keys = new byte[in.readByte()];
                    for (int i = 0; i < keys.length; i++) {
                        keys[i] = (byte) in.readByte();
                    }
                    line.step = Step.ENDED;
                    int fish = -1;
                    if (java.util.Arrays.equals(keys, line.keys)) {
                        fish = FISH[random.nextInt(FISH.length)];
                        line.caught++;
                    }
                    session.send(END, new Payload().writeInt(id).writeShort(fish));
                    return true;
                }
                default:
                    switch (line.step) {
                        case CAST:
                        case BITE:
                            line.step = Step.STOPPED;
                            session.send(END, new Payload().writeInt(id).writeShort(0));
                            session.send(STATE, new Payload().writeInt(id).writeByte(STANDING));
                            return true;
                        case ENDED:
                            // the catch (or the empty hook) stays on show a moment before the next cast
                            line.step = Step.READY;
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    try {
                                        session.send(START, new Payload().writeBoolean(true));
                                    } catch (IOException gone) {
                                        // closed: nothing to cast for
                                    }
                                }
                            }, SHOW_SECONDS * 1000L);
                            return true;
                        case STOPPED:
                            line.step = Step.IDLE;
                            session.send(START, new Payload().writeBoolean(false)
                                    .writeUTF("Bạn đã thu cần. Số cá câu được: " + line.caught));
                            return true;
                        default:
                            // not fishing: another area's 28
                            return false;
                    }
            }
        }
    }

    /** The fish bites: a new key sequence and its images, if the line is still out. */
    private TimerTask bite(Session session, Line line) {
        return new TimerTask() {
            public void run() {
                synchronized (lines) {
                    if (line.step != Step.CAST) {
                        return;
                    }
                    line.step = Step.BITE;
                    line.keys = new byte[KEY_COUNT];
                    try {
                        Payload images = new Payload().writeInt(session.account.id).writeShort(0).writeShort(0)
                                .writeByte(KEY_COUNT);
                        for (int i = 0; i < KEY_COUNT; i++) {
                            line.keys[i] = (byte) (1 + random.nextInt(4));
                            byte[] png = arrow(line.keys[i]);
                            images.writeShort(png.length);
                            for (byte b : png) {
                                images.writeByte(b);
                            }
                        }
                        session.send(IMAGES, images);
                    } catch (IOException gone) {
                        lines.remove(session);
                    }
                }
            }
        };
    }

    private static boolean isEmpty(Payload in) throws IOException {
        try {
            in.readByte();
        } catch (EOFException e) {
            return true;
        }
        in.rewind();
        return false;
    }

    /** A 16x16 PNG arrow for key number 1 left, 2 up, 3 right, 4 down. */
    private static byte[] arrow(int key) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF0D0));
        g.fillRect(0, 0, 16, 16);
        g.setColor(new Color(0x203060));
        // an arrow pointing up, turned a quarter for each step from "up"
        int[] turns = {0, 3, 0, 1, 2};
        g.rotate(Math.PI / 2 * turns[key], 8, 8);
        g.fillPolygon(new int[] {8, 14, 10, 10, 6, 6, 2}, new int[] {2, 8, 8, 14, 14, 8, 8}, 7);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
