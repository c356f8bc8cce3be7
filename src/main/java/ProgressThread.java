/**
 * A thread that runs the given Runnable. Each call to advance adds 100/steps to the progress,
 * truncated to a byte, and passes the result to DialogScreen.setTimerValue.
 */
class ProgressThread
        extends Thread {

    boolean finished = false;
    private short progress = 0;
    private byte step = 0;

    ProgressThread(byte steps, Runnable runnable) {
        super(runnable);

        this.step = ((byte) (100 / steps));
    }

    final void advance() {
        this.progress = ((short) (byte) (this.progress + this.step));
        DialogScreen.setTimerValue((byte) this.progress);
        try {
            Thread.sleep(1L);
        } catch (Exception e) {
        }
    }
}
