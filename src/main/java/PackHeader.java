import java.io.DataInputStream;
import java.io.IOException;

final class PackHeader {

    final String path;
    final String title;
    final boolean flag;
    final byte optionCount;
    final byte byteCount;
    final short[] shortValues;
    final byte[] byteValues;
    final short[] shortOffsets;
    final String[] strings;
    private final Loader loader;

    /**
     * Stream order: title, flag, option count, that many shorts, count+1 bytes, then a
     * byte-counted list of shorts and a byte-counted list of UTF strings.
     */
    public PackHeader(Loader owner, String s, DataInputStream stream)
            throws IOException {
        this.loader = owner;
        this.path = s;

        this.title = stream.readUTF();
        this.flag = stream.readBoolean();

        // A signed byte, so a value above 127 reads negative and the array allocation throws.
        this.optionCount = stream.readByte();
        this.byteCount = (byte) (this.optionCount + 1);

        this.shortValues = new short[this.optionCount];
        for (int i = 0; i < this.shortValues.length; i++) {
            this.shortValues[i] = stream.readShort();
        }

        this.byteValues = new byte[this.byteCount];
        for (int i = 0; i < this.byteValues.length; i++) {
            this.byteValues[i] = stream.readByte();
        }

        this.shortOffsets = new short[stream.readByte()];
        for (int i = 0; i < this.shortOffsets.length; i++) {
            this.shortOffsets[i] = stream.readShort();
        }

        this.strings = new String[stream.readByte()];
        for (int i = 0; i < this.strings.length; i++) {
            this.strings[i] = stream.readUTF();
        }
    }
}
