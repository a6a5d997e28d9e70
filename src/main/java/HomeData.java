import java.io.DataInputStream;
import java.io.IOException;

/**
 * The information about a home sent with message 51: a title and its lines.
 */
public final class HomeData {

    public String title;
    public String[] lines;

    /**
     * UTF title, byte n, n x UTF line.
     */
    public static HomeData parse(DataBuffer message) throws IOException {
        DataInputStream in = message.getDataInput();
        HomeData data = new HomeData();
        data.title = in.readUTF();
        data.lines = new String[in.readByte()];
        for (int i = 0; i < data.lines.length; i++) {
            data.lines[i] = in.readUTF();
        }
        return data;
    }
}
