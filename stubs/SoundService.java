/*
 * STAND-IN server part: the sounds (command ids: the table at the top of
 * src/main/java/Requests.java). -94 asks for the MIDI data of a sound; the stand-in has no
 * music of the game, so it keeps one short placeholder tune per sound id, a standard MIDI file of
 * three notes it builds itself (the notes start at a pitch taken from the id), and answers -94
 * with the id, the length and the bytes (SoundManager.addSound).
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class SoundService implements GameServer.Service {

    static final int SOUND = -94;
    /** Ticks per quarter note of the placeholder tunes; each note is a quarter. */
    private static final int DIVISION = 96;

    private final Map<Integer, byte[]> tunes = new HashMap<>();

    SoundService(GameServer server) {
    }

    public boolean handle(Session session, int command, Payload in) throws IOException {
        if (command != SOUND) {
            return false;
        }
        int soundId = in.readByte();
        byte[] tune;
        synchronized (tunes) {
            tune = tunes.computeIfAbsent(soundId, SoundService::placeholderTune);
        }
        Payload answer = new Payload().writeByte(soundId).writeInt(tune.length);
        for (byte b : tune) {
            answer.writeByte(b);
        }
        session.send(SOUND, answer);
        return true;
    }

    /** A format-0 MIDI file: a major triad, one quarter note each, on channel 0. */
    private static byte[] placeholderTune(int soundId) {
        int root = 48 + Math.floorMod(soundId, 24);
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        for (int step : new int[] {0, 4, 7}) {
            // delta 0, note on; delta one quarter, note off
            track.write(new byte[] {0, (byte) 0x90, (byte) (root + step), 100}, 0, 4);
            track.write(new byte[] {DIVISION, (byte) 0x80, (byte) (root + step), 64}, 0, 4);
        }
        track.write(new byte[] {0, (byte) 0xff, 0x2f, 0}, 0, 4);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] header = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, (byte) DIVISION};
        file.write(header, 0, header.length);
        byte[] body = track.toByteArray();
        byte[] trackHeader = {'M', 'T', 'r', 'k', 0, 0, (byte) (body.length >> 8), (byte) body.length};
        file.write(trackHeader, 0, trackHeader.length);
        file.write(body, 0, body.length);
        return file.toByteArray();
    }
}
