/*
 * STAND-IN server part: the arena (command ids: the table at the top of
 * src/main/java/Requests.java; the replies are read by BattleHandler into Arena). No client
 * request asks for it: the stand-in holds its rounds on world map 22 ("Khu trống"). A player who
 * changes to that map (-111 [22], which the world service then answers as any map change) gets a
 * round a moment after its arrival: -109 (the handler), the two fighters (51 each: the player's
 * own fighter and a sparring dummy, fighter ids 1 and 2, full health), then one attack a second:
 * 60 (the attacker's turn), 58 (its attack and damage, attack minus the other's defence) and
 * 93 (the other's health left). When one drops to 0 the round ends: -68 (the winner's reward in
 * coins, added to the player's coins when it won) and, two seconds later, -69 ("battle over"),
 * whose OK leaves with -111 [9]. Leaving the map ends the round.
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final class ArenaService implements GameServer.Service {

    static final int CHANGE_ZONE = -111;
    static final int ARENA_HANDLER = -109;
    static final int REWARD = -68;
    static final int OVER = -69;
    static final int ADD_FIGHTER = 51;
    static final int ATTACK = 58;
    static final int TURN_ORDER = 60;
    static final int HEALTH = 93;
    static final int ARENA_MAP = 22;
    /** Where the two fighters stand: around the map's spawn point (252, 300), facing each other. */
    static final int[] FIGHTER_X = {204, 300};
    static final int FIGHTER_Y = 300;
    static final int[] ATTACK_POINTS = {40, 20};
    static final int[] DEFENCE_POINTS = {10, 5};
    static final int REWARD_XU = 200;

    /** One round: fighter 0 the player's, fighter 1 the dummy; health in percent. */
    private static final class Round {
        int[] health = {100, 100};
        int turn;
    }

    private final Map<Session, Round> rounds = new HashMap<>();
    private final Timer timer = new Timer("arena", true);

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != CHANGE_ZONE || session.account == null) {
            return false;
        }
        int map = in.readShort();
        in.rewind();
        synchronized (rounds) {
            rounds.remove(session);
            if (map == ARENA_MAP) {
                Round round = new Round();
                rounds.put(session, round);
                timer.schedule(new TimerTask() {
                    public void run() {
                        begin(session, round);
                    }
                }, 1000L);
            }
        }
        // the map change itself is the world's
        return false;
    }

    private void begin(Session session, Round round) {
        synchronized (rounds) {
            if (rounds.get(session) != round) {
                return;
            }
            try {
                session.send(ARENA_HANDLER, new Payload());
                String[] names = {session.account.name(), "Hình nhân"};
                for (int i = 0; i < 2; i++) {
                    session.send(ADD_FIGHTER, new Payload().writeInt(i + 1).writeUTF(names[i]).writeByte(0)
                            .writeShort(FIGHTER_X[i]).writeShort(FIGHTER_Y).writeByte(1).writeByte(0)
                            .writeShort(ATTACK_POINTS[i]).writeShort(DEFENCE_POINTS[i]));
                }
            } catch (IOException gone) {
                rounds.remove(session);
                return;
            }
        }
        timer.schedule(new TimerTask() {
            public void run() {
                if (!attack(session, round)) {
                    cancel();
                }
            }
        }, 1000L, 1000L);
    }

    /** One attack; false when the round is over (or gone). */
    private boolean attack(Session session, Round round) {
        synchronized (rounds) {
            if (rounds.get(session) != round) {
                return false;
            }
            int attacker = round.turn;
            int target = 1 - attacker;
            int damage = Math.max(1, ATTACK_POINTS[attacker] - DEFENCE_POINTS[target]);
            round.health[target] = Math.max(0, round.health[target] - damage);
            round.turn = target;
            try {
                session.send(TURN_ORDER, new Payload().writeByte(2).writeByte(attacker + 1).writeByte(target + 1));
                session.send(ATTACK, new Payload().writeInt(attacker + 1).writeInt(FIGHTER_X[target]).writeShort(0)
                        .writeInt(damage).writeByte(1));
                session.send(HEALTH, new Payload().writeInt(target + 1).writeInt(round.health[target]));
                if (round.health[target] > 0) {
                    return true;
                }
                rounds.remove(session);
                if (attacker == 0) {
                    session.account.xu += REWARD_XU;
                }
                session.send(REWARD, new Payload().writeByte(0).writeInt(attacker == 0 ? REWARD_XU : 0));
            } catch (IOException gone) {
                rounds.remove(session);
                return false;
            }
            // the reward stays on show a moment before the "battle over" notice
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        session.send(OVER, new Payload());
                    } catch (IOException gone) {
                        // closed: nothing to end
                    }
                }
            }, 2000L);
            return false;
        }
    }
}
