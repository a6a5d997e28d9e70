/*
 * STAND-IN server part: the animal race ("Đua thú", handler 12, BattleScreen; command ids: the
 * table at the top of src/main/java/Requests.java, replies read by MessageHandler). -93 [12] is
 * answered with the "get handler" 12; the client asks for the race with 1 and gets the race card
 * (2), its title (9) and the six lanes standing (1, mode 0) while bets are open. A bet (114
 * [lane]) takes a fixed stake from the player's coins and is answered with the lane's stake (5).
 * When the bets close the lanes get their waves (1, mode 1): per lane three stages of ticks and
 * steps; the lane that covers the most ground wins. The result (10) pays the stake times the
 * card's gold factor when the player's lane won; its score is the races the player has won. 113
 * lists the past races (8). Leaving (-111 [9]) is the world's map change.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

final class BattleService implements GameServer.Service {

    static final int POST = -93;
    static final int GET_HANDLER = -101;
    static final int NOTICE = -102;
    static final int SQUADS = 1;
    static final int CARD = 2;
    static final int BOUNTY = 5;
    static final int HISTORY = 8;
    static final int TITLE = 9;
    static final int RESULT = 10;
    static final int ASK_HISTORY = 113;
    static final int ASK_BOUNTY = 114;
    static final int HANDLER_BATTLE = 12;
    static final int LANES = 6;
    /** Seconds the bets stay open, seconds before the squads walk, and the ticks of each stage. */
    static final int BET_SECONDS = 6;
    static final int START_SECONDS = 3;
    static final int STAGE_TICKS = 20;
    static final int STAGES = 3;
    /** Frames per second of the client's screen (FrameScreen.FRAME_RATE). */
    static final int FRAME_RATE = 20;
    /** The coins one bet puts on a lane, and the card's reward factors. */
    static final int STAKE = 100;
    static final int GOLD_FACTOR = 5;
    static final int BOUNTY_FACTOR = 1;
    static final int RATING_FACTOR = 1;
    /** The lanes' animals: Icons image ids (img/601.png ...). */
    static final int FIRST_ANIMAL = 601;

    /** One player's race. */
    private static final class Race {
        int number;
        int[] stakes = new int[LANES];
        boolean betsOpen = true;
        int winner = -1;
    }

    private final Map<Session, Race> races = new HashMap<>();
    /** The races run so far, every player's: "Trận n: làn k thắng", by the winner's animal. */
    private final List<int[]> history = new ArrayList<>();
    private final Timer timer = new Timer("race", true);
    private final Random random = new Random();
    private int lastNumber;
    /** Races won, by player id: the result's score. */
    private final Map<Integer, Integer> wins = new HashMap<>();

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != POST && command != SQUADS && command != ASK_HISTORY && command != ASK_BOUNTY
                || session.account == null) {
            return false;
        }
        synchronized (races) {
            switch (command) {
                case POST:
                    if (in.readByte() != HANDLER_BATTLE) {
                        in.rewind();
                        return false;
                    }
                    session.send(GET_HANDLER, new Payload().writeByte(HANDLER_BATTLE));
                    return true;
                case SQUADS:
                    start(session);
                    return true;
                case ASK_BOUNTY: {
                    Race race = races.get(session);
                    int lane = in.readByte();
                    if (lane < 0 || lane >= LANES) {
                        return true;
                    }
                    Account account = session.account;
                    if (race == null || !race.betsOpen) {
                        session.send(NOTICE, new Payload().writeUTF("Đã hết giờ đặt thưởng."));
                    } else if (account.xu < STAKE) {
                        session.send(NOTICE, new Payload().writeUTF("Bạn không đủ xu."));
                    } else {
                        account.xu -= STAKE;
                        race.stakes[lane] += STAKE;
                        session.send(BOUNTY, new Payload().writeByte(lane).writeInt(race.stakes[lane]));
                    }
                    return true;
                }
                default: {
                    Payload list = new Payload().writeByte(history.size());
                    for (int[] past : history) {
                        list.writeShort(FIRST_ANIMAL + past[1]).writeUTF("Trận " + past[0] + ": làn " + (past[1] + 1) + " thắng");
                    }
                    session.send(HISTORY, list);
                    return true;
                }
            }
        }
    }

    /** A new race: its card, title and the lanes standing while the bets are open. */
    private void start(Session session) throws IOException {
        Race race = new Race();
        race.number = ++lastNumber;
        races.put(session, race);
        session.send(CARD, new Payload().writeShort(race.number).writeUTF("Đua thú").writeShort(1)
                .writeByte(GOLD_FACTOR).writeByte(BOUNTY_FACTOR).writeByte(RATING_FACTOR));
        session.send(TITLE, new Payload().writeUTF("Đua thú"));
        Payload lanes = new Payload().writeByte(0);
        for (int i = 0; i < LANES; i++) {
            lanes.writeByte(i).writeByte(0).writeShort(FIRST_ANIMAL + i).writeShort(1);
        }
        session.send(SQUADS, lanes.writeShort(BET_SECONDS));
        timer.schedule(new TimerTask() {
            public void run() {
                close(session, race);
            }
        }, BET_SECONDS * 1000L);
    }

    /** The bets close: every lane gets its stages; the result follows when they are walked. */
    private void close(Session session, Race race) {
        synchronized (races) {
            if (races.get(session) != race) {
                return;
            }
            race.betsOpen = false;
            try {
                // the waves-only form: the lanes stay as they stand, with their stakes
                Payload waves = new Payload().writeByte(1).writeBoolean(true);
                int best = -1;
                for (int i = 0; i < LANES; i++) {
                    waves.writeByte(STAGES);
                    int ground = 0;
                    for (int s = 0; s < STAGES; s++) {
                        int step = 1 + random.nextInt(3);
                        ground += step * STAGE_TICKS;
                        waves.writeShort(STAGE_TICKS).writeShort(step);
                    }
                    // ties go to the lower lane
                    if (ground > best) {
                        best = ground;
                        race.winner = i;
                    }
                }
                session.send(SQUADS, waves.writeShort(START_SECONDS).writeShort(START_SECONDS));
            } catch (IOException gone) {
                races.remove(session);
                return;
            }
            int seconds = START_SECONDS + STAGES * STAGE_TICKS / FRAME_RATE + 1;
            timer.schedule(new TimerTask() {
                public void run() {
                    finish(session, race);
                }
            }, seconds * 1000L);
        }
    }

    private void finish(Session session, Race race) {
        synchronized (races) {
            if (races.get(session) != race) {
                return;
            }
            races.remove(session);
            history.add(new int[] {race.number, race.winner});
            int staked = 0;
            for (int stake : race.stakes) {
                staked += stake;
            }
            int won = race.stakes[race.winner];
            int gold = won * GOLD_FACTOR;
            session.account.xu += gold;
            if (won > 0) {
                wins.merge(session.account.id, 1, Integer::sum);
            }
            try {
                session.send(RESULT, new Payload().writeByte(won > 0 ? 1 : 0)
                        .writeUTF("Trận " + race.number + ": làn " + (race.winner + 1) + " thắng").writeByte(race.winner)
                        .writeInt(gold).writeInt(staked).writeInt(won > 0 ? RATING_FACTOR : 0)
                        .writeInt(wins.getOrDefault(session.account.id, 0)));
            } catch (IOException gone) {
                // closed: the result is kept in the history only
            }
        }
    }
}
