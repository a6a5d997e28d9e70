/*
 * STAND-IN server part: the world (command ids: the table at the top of
 * src/main/java/Requests.java). It keeps where each logged-in player stands: the world map, the
 * zone of that map and the last place the client reported. The client loads its maps from its own
 * resources; this service only names the map (-96) and passes every player's place on to the
 * others on the same map and zone (-97). A player the service has not placed yet is on the map the
 * client opens after the login (HomeScreen.FIRST_AREA_MAP). Map change requests for the home (21)
 * and the farm (25), and the switch to the other features, are left to their services; the player
 * only leaves the world map then.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WorldService implements GameServer.Service {

    static final int POST = -93;
    static final int MAP = -96;
    static final int PLAYER = -97;
    static final int GET_HANDLER = -101;
    static final int CHANGE_ZONE = -111;
    static final int MOVE = 124;
    /** HandlerSwitcher ids of the world: 8 home area, 9 back in the world. */
    static final int HANDLER_HOME = 8;
    static final int HANDLER_WORLD = 9;
    /** The map the client opens after the login. */
    static final int START_MAP = 57;
    static final int HOME_MAP = 21;
    static final int FARM_MAP = 25;

    /** Where one player stands; x < 0 while the client has not reported its place. */
    private static final class Place {
        int map = START_MAP;
        int zone;
        int x = -1;
        int y = -1;
        boolean inWorld = true;
        /** The client has been sent the players of this map. */
        boolean shown;
    }

    private final GameServer server;
    private final Map<Session, Place> places = new HashMap<>();

    WorldService(GameServer server) {
        this.server = server;
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != MOVE && command != CHANGE_ZONE && command != POST) {
            return false;
        }
        if (session.account == null) {
            return true;
        }
        synchronized (places) {
            dropClosed();
            Place place = places.get(session);
            if (place == null) {
                place = new Place();
                places.put(session, place);
            }
            switch (command) {
                case MOVE: {
                    int x = in.readShort();
                    int y = in.readShort();
                    int steps = in.readByte();
                    place.inWorld = true;
                    place.x = x;
                    place.y = y;
                    if (!place.shown) {
                        // the client opened the first map by itself (get handler 8 after the login)
                        sendOthers(session, place);
                    }
                    tellOthers(session, place, steps);
                    return true;
                }
                case CHANGE_ZONE: {
                    int map = in.readShort();
                    int zone = in.readShort();
                    if (map == HOME_MAP || map == FARM_MAP || map == CasinoService.CASINO_MAP) {
                        leave(session, place);
                        in.rewind();
                        return false;
                    }
                    leave(session, place);
                    if (map != place.map || zone < 0) {
                        place.x = place.y = -1;
                    }
                    place.map = map;
                    place.zone = Math.max(zone, 0);
                    enter(session, place, HANDLER_WORLD);
                    return true;
                }
                default: {
                    int feature = in.readByte();
                    leave(session, place);
                    if (feature != HANDLER_HOME && feature != HANDLER_WORLD) {
                        in.rewind();
                        return false;
                    }
                    enter(session, place, feature);
                    return true;
                }
            }
        }
    }

    /** Names the map to the client, switches it to the world and shows it the players there. */
    private void enter(Session session, Place place, int handler) throws IOException {
        place.inWorld = true;
        session.send(MAP, new Payload().writeShort(place.map).writeShort(place.x).writeShort(place.y));
        session.send(GET_HANDLER, new Payload().writeByte(handler));
        sendOthers(session, place);
    }

    /** The player leaves its world map: the others there see it go. */
    private void leave(Session session, Place place) {
        if (place.inWorld && place.x >= 0) {
            place.inWorld = false;
            tellOthers(session, place, 0);
        }
        place.inWorld = false;
        place.shown = false;
    }

    /** Sends session the players on its map and zone. */
    private void sendOthers(Session session, Place place) throws IOException {
        place.shown = true;
        for (Map.Entry<Session, Place> e : places.entrySet()) {
            Place other = e.getValue();
            if (e.getKey() != session && sameMap(place, other) && other.x >= 0) {
                session.send(PLAYER, player(e.getKey(), other, 0));
            }
        }
    }

    /** Sends the player's place (or, out of the world, its leaving) to the others on its map. */
    private void tellOthers(Session session, Place place, int steps) {
        Payload message = player(session, place, steps);
        for (Map.Entry<Session, Place> e : places.entrySet()) {
            if (e.getKey() != session && e.getValue().inWorld && sameMap(place, e.getValue())) {
                try {
                    e.getKey().send(PLAYER, message);
                } catch (IOException gone) {
                    // a closed connection: dropClosed removes it with the next request
                }
            }
        }
    }

    private static Payload player(Session session, Place place, int steps) {
        try {
            int x = place.inWorld ? place.x : -1;
            return new Payload().writeInt(session.account.id).writeUTF(session.account.name())
                    .writeShort(x).writeShort(place.y).writeByte(steps);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean sameMap(Place a, Place b) {
        return a.map == b.map && a.zone == b.zone;
    }

    /** Forgets the players whose connection closed (or who logged in again elsewhere). */
    private void dropClosed() {
        List<Session> closed = new ArrayList<>();
        synchronized (server.sessions) {
            for (Session s : places.keySet()) {
                if (!server.sessions.contains(s) || s.account.session != s) {
                    closed.add(s);
                }
            }
        }
        for (Session s : closed) {
            leave(s, places.remove(s));
        }
    }
}
