/*
 * Reads one catalog record from a data stream, first a UTF name and then a two-byte question
 * count.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class CatalogEntry {

    final String name;
    final short questionCount;
    private final Loader loader;

    public CatalogEntry(Loader owner, DataInputStream stream)
            throws IOException {
        this.loader = owner;
        this.name = stream.readUTF();
        this.questionCount = stream.readShort();
    }
}
