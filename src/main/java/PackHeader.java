/*
 * Holds a question pack's header, read field by field from the stream in its constructor, together
 * with the resource name it was loaded under.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class PackHeader {

    final String path;
    final String title;
    final boolean flag;
    final byte roundCount;
    final byte byteCount;
    final short[] roundTimes;
    final byte[] multipliers;
    final short[] levels;
    final String[] categories;
    private final Loader loader;

    /**
     * Stream order: title, flag, round count, that many shorts, count+1 bytes, then a
     * byte-counted list of shorts and a byte-counted list of UTF strings.
     */
    public PackHeader(Loader owner, String s, DataInputStream stream)
            throws IOException {
        this.loader = owner;
        this.path = s;

        this.title = stream.readUTF();
        this.flag = stream.readBoolean();

        this.roundCount = stream.readByte();
        // The multipliers array always gets one more entry than the round times. With roundCount 3
        // there are 3 shorts and then 4 bytes.
        this.byteCount = (byte) (this.roundCount + 1);

        this.roundTimes = new short[this.roundCount];
        for (int i = 0; i < this.roundTimes.length; i++) {
            this.roundTimes[i] = stream.readShort();
        }

        this.multipliers = new byte[this.byteCount];
        for (int i = 0; i < this.multipliers.length; i++) {
            this.multipliers[i] = stream.readByte();
        }

        // The list lengths are read as signed bytes, so a stored count above 127 becomes negative
        // and creating the array throws NegativeArraySizeException.
        this.levels = new short[stream.readByte()];
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = stream.readShort();
        }

        this.categories = new String[stream.readByte()];
        for (int i = 0; i < this.categories.length; i++) {
            this.categories[i] = stream.readUTF();
        }
    }
}
