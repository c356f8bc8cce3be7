/*
 * A single shared loader reads quiz content bundled as resources: ".cat" catalog entries, ".off"
 * offset tables and ".qns" question text. loadOffsets returns character offsets into the question
 * text. loadQuestions uses them to skip to the start of a batch, read at most five questions and
 * split them on '|'. Each loader closes its stream in finally, drops its references and calls
 * System.gc. PackHeader, CatalogEntry and Question objects are built with this loader as their
 * owner.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

final class Loader {

    static final Loader instance = new Loader();

    private Loader() {
    }

    final PackHeader loadHeader(String s, DataInputStream u)
            throws IOException {
        return new PackHeader(this, s, u);
    }

    final CatalogEntry readEntry(DataInputStream u)
            throws IOException {
        return new CatalogEntry(this, u);
    }

    final void loadQuestions(boolean flag, String s, short[] sarray, short i, Vector vector) throws IOException {
        // load at most 5 questions starting at index i
        short ci = 5;
        // The offset table holds one entry more than there are questions, so the last one marks
        // the end of the text. With 11 offsets and i = 8, 11 - 1 - 8 = 2, and only 2 questions are
        // read.
        if (sarray.length - 1 - i < ci) {
            ci = ((short) (sarray.length - 1 - i));
        }
        // The buffer size runs from the start of question i to the end of the last question in the
        // batch.
        char data[] = new char[sarray[(i + ci)] - sarray[i]];

        Object input = getClass().getResourceAsStream(new StringBuffer().append("/").append(s).append(".qns").toString());

        InputStreamReader reader = new InputStreamReader((InputStream) input);
        try {
            // skip and read may each take fewer characters than asked, so both repeat until done
            for (long n = 0, left = sarray[i]; left > 0 && (n = reader.skip(left)) > 0; left -= n);
            for (int n = 0, got = 0; got < data.length && (n = reader.read(data, got, data.length - got)) > 0; got += n);
        } catch (Throwable t) {
            System.out.println(new StringBuffer().append("QuestionPack|loadQuestions|").append(t.toString()).toString());
            // Any read failure is logged and then rethrown as an unchecked Error, not as an
            // IOException.
            throw new Error(t.toString());
        } finally {
            reader.close();
            input = null;
            reader = null;
            System.gc();
        }

        // The text is laid out as a sequence of question|answer|option count|options..., and v
        // walks through it in that order.
        Vector parts = AppController.splitTokens(new String(data), '|');
        short v = 0;

        for (short n = 0; n < ci; n++) {
            String question = (String) parts.elementAt(v++);
            byte answer = Byte.parseByte((String) parts.elementAt(v++));
            String[] options = new String[Byte.parseByte((String) parts.elementAt(v++))];
            for (int j = 0; j < options.length; j++) {
                options[j] = (String) parts.elementAt(v++);
            }
            vector.addElement(new Question(this, question, answer, options));
        }

        data = null;
        parts = null;
        System.gc();
    }

    final CatalogEntry loadCatalog(boolean flag, String s) throws IOException {
        // A ".cat" suffix and a leading "/" are added so the name resolves from the root of the
        // classpath.
        s = new StringBuffer().append(s).append(".cat").toString();
        Object input = getClass().getResourceAsStream(new StringBuffer().append("/").append(s).toString());
        DataInputStream u = new DataInputStream((InputStream) input);
        try {
            return readEntry(u);
        } finally {
            u.close();
            input = null;
            u = null;
            System.gc();
        }
    }

    final short[] loadOffsets(boolean flag, String s, short i) throws IOException {
        s = new StringBuffer().append(s).append(".off").toString();
        Object input = getClass().getResourceAsStream(new StringBuffer().append("/").append(s).toString());
        // One extra entry is read so that the last offset marks where the final question ends.
        short[] sharray = new short[i + 1];
        DataInputStream u = new DataInputStream((InputStream) input);
        try {
            for (i = 0; i < sharray.length; i = (short) (i + 1)) {
                sharray[i] = u.readShort();
            }
        } finally {
            u.close();
            input = null;
            u = null;
            System.gc();
        }
        return sharray;
    }
}
