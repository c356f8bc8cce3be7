import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

public class QuestionQueueTest {

    private static String[] questions(String category) throws Exception {
        InputStream in = QuestionQueueTest.class.getResourceAsStream("/" + category + ".qns");
        byte[] data = new byte[in.available()];
        in.read(data);
        Vector texts = new Vector();
        String[] parts = new String(data, "US-ASCII").split("\\|");
        for (int at = 0; at < parts.length; at += 3 + Integer.parseInt(parts[at + 2])) {
            texts.addElement(parts[at]);
        }
        return (String[]) texts.toArray(new String[0]);
    }

    private static String next(QuestionQueue queue) throws InterruptedException {
        // a queue that ran empty is refilled in the background, five questions at a time
        Phone.waitFor("questions", () -> ((Vector) Phone.field(queue, "pending")).size() > 0, 5000);
        queue.advance();
        return queue.currentQuestion();
    }

    @Test
    public void eachCategoryGoesOnWhereTheLastGameLeftItAndWraps() throws Exception {
        Phone.start(false);
        String[] science = questions("science");

        QuestionQueue first = new QuestionQueue("science", true);
        first.open();
        assertEquals(science[0], next(first));
        assertEquals(science[1], next(first));

        // the next game opens the category again and goes on with the questions not yet asked
        QuestionQueue again = new QuestionQueue("science", true);
        again.open();
        for (int i = 2; i < science.length; i++) {
            assertEquals(science[i], next(again));
        }
        assertEquals(science[0], next(again));

        // and after the last one, a new game starts the file again
        RecordStorage.writeCatalogId("science", (short) (science.length - 1));
        QuestionQueue wrapped = new QuestionQueue("science", true);
        wrapped.open();
        assertEquals(science[0], next(wrapped));
        assertEquals(science[1], next(wrapped));
    }
}
