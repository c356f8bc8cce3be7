/*
 * Serves questions from a catalog in order and keeps a stored position. open() loads the catalog
 * entry and offset table, reads the stored index (falling back to -1), then prefills pending
 * starting at the next index. advance moves the head of pending into current and steps the index,
 * and currentQuestion writes that index back to record storage. open must run before advance.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

final class QuestionQueue {

  private Question current;
  final String catalogName;
  private Vector pending;
  private short[] slots;
  private CatalogEntry catalogEntry;
  private short index;
  final boolean useLocal;
  byte correctCount;

  QuestionQueue(String catalogName, boolean useLocal) {
        this.catalogName = catalogName;
        this.useLocal = useLocal;
  }

   final void open() throws IOException {

        pending = new Vector(5, 1);

        catalogEntry = Loader.instance.loadCatalog(useLocal, catalogName);

        slots = Loader.instance.loadOffsets(useLocal, catalogName, catalogEntry.questionCount);

        try { index = RecordStorage.readCatalogId(catalogName); }
        catch (RecordStoreException ex) { index = -1; } //a failed read counts as no stored position

        fillQueue((short)(index + 1));
  }

  private final void fillQueue(short start) throws IOException {
    // A start equal to the count wraps to 0; with 50 questions and a stored index of 49, loading
    // begins at question 0.
    if(start == catalogEntry.questionCount)
            start = 0;
    Loader.instance.loadQuestions(useLocal, catalogName, slots, start, pending);
  }

  final String currentQuestion() {
    try {    //failures to store the position are ignored
            RecordStorage.writeCatalogId(catalogName, index);
    } catch (Exception ex) {}
    return current.text;
  }

  final String[] currentOptions() {
    return current.options;
  }

  final byte currentAnswer() {
        return current.answer;
  }

  /**
   * Requires a non-empty pending list. The index wraps at catalogEntry.questionCount, as in fillQueue;
   * once the list empties, a QueueAdvancer refills it in the background.
   */
  final void advance() {
    index += 1;
    if(index == catalogEntry.questionCount)
        index = 0;
    current = (Question)pending.elementAt(0);
    pending.removeElementAt(0);
    // The refill starts at index + 1, the entry after the question just taken.
    if(pending.size() == 0)
        new QueueAdvancer(this).start();
  }

    final String getTitle() {
        return catalogEntry.name;
    }

    static final short getIndex(QuestionQueue mq) {
        return mq.index;
    }
    
    static final void seek(QuestionQueue mq, short offset) throws IOException {
        mq.fillQueue(offset);
    }
  
}
