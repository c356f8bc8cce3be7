/*
 * Entry point that sets the cheat flag from the "Cheats" application property, then passes each
 * lifecycle call (start, pause, destroy) on to AppController.
 */
import javax.microedition.midlet.MIDlet;

public class MidletWL extends MIDlet {
    public static boolean cheatsEnabled = false;
    public static boolean firstTime = true;

    public MidletWL() {
        //Check if cheats are enabled
        String cheatsProp = this.getAppProperty("Cheats");
        // Only the exact strings "true" and "TRUE" turn cheats on; any other casing leaves them
        // off.
        if (cheatsProp != null && (cheatsProp.equals("true") || cheatsProp.equals("TRUE"))) {
            MidletWL.cheatsEnabled = true;
        }
        AppController.init(this);
    }

    protected final void startApp() {
        AppController.tick();
    }

    protected final void pauseApp() {
        AppController.pause();
    }

    public final void destroyApp(boolean unconditional) {
        AppController.shutdown();
        // Called after shutdown so the controller's cleanup runs before the platform is told the
        // MIDlet has ended.
        this.notifyDestroyed();
    }
}
