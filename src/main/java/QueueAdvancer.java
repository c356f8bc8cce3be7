class QueueAdvancer extends Thread {
    
    private final MessageQueue mq;
    
    QueueAdvancer(MessageQueue mq) {
        
        this.mq = mq;
    }
    
    /**
     * Loads from the slot after the current index; any failure is dropped silently.
     */
    public final void run() {
        
        try { MessageQueue.seek(mq, (short)(MessageQueue.getIndex(mq) + 1)); }
        catch (Throwable ex) {}
	}
    
}
