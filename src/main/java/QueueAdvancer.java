/**
 * Background thread that refills a queue from the entry after its current index and discards any
 * error.
 */
class QueueAdvancer extends Thread {
    
    private final QuestionQueue mq;
    
    QueueAdvancer(QuestionQueue mq) {
        
        this.mq = mq;
    }
    
    public final void run() {
        
        try { QuestionQueue.seek(mq, (short)(QuestionQueue.getIndex(mq) + 1)); }
        catch (Throwable ex) {}
	}
    
}
