import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends FullCanvas {
    private static GameCanvas instance = null;
    private Screen currentScreen;
    boolean inputEnabled = true;    // Set to 'false' to ignore key presses
    public static boolean resumePending = false;
    final static boolean newGraphicsEachTime;

    static {
        // Create a small image to test if we get the same graphics object
        // each time (some phones create a new Graphics object each time)
        Image testImg = Image.createImage(2, 2);
        // The flag is true when two getGraphics() calls on the same image return objects that are
        // not equal.
        newGraphicsEachTime = !testImg.getGraphics().equals(testImg.getGraphics());
    }

    protected static final String[] soundFiles = {"/wrong.mid", "/correct.mid"};
    //Durations of the sounds
    protected static final int[] soundDurations = {60, 60};
    public static int tickCount = 0;
    static boolean repaintPending = false;

    private GameCanvas() {
        // Check if records exist for the audio
        try {
            // If checkTable throws, audioReady keeps its previous value and sounds stay off.
            GameLoop.audioReady = RecordStorage.isSoundEnabled();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when construction throws, so callers must check. The next call tries again.
     */
    static final GameCanvas getInstance() {
        // Try and create it, but trap any errors
        if (instance == null) {
            try {
                instance = new GameCanvas();
            } catch (Throwable t) {
                instance = null;
            }
        }
        return instance;
    }

    static final void resetInstance() {
        // Empty the instance of GameCanvas
        instance = null;
    }

    final void changeScreen(final Screen newScreen) {
        // This is called when we want to switch to a different screen,
        // and then ask for a repaint.
        setCurrentScreen(newScreen);
        repaint();
    }

    final void setCurrentScreen(final Screen nextScreen) {
        this.currentScreen = nextScreen;
    }

    //this is called when phone is taken out of sleep mode
    protected final void showNotify() {
        // The pause menu is shown on return only when the flag is false and the controller state
        // is 16.
        if (!newGraphicsEachTime) {
            // Show the pause menu when resuming
            if (AppController.state == 16) {
                MenuScreen.getInstance().showPauseMenu();
                changeScreen(MenuScreen.getInstance());
            }
        }

        AppController.tick();
    }

    //this is called when phone sleeps or screen lock come on
    protected final void hideNotify() {
        // If the screen is hidden mid-pause-menu, this switches to the menu and finishes the
        // worker. Any exception is swallowed so that pause() below still runs.
        if (MenuScreen.busy) {
            try {
                MenuScreen.getInstance().showPauseMenu();
                changeScreen(MenuScreen.getInstance());
                GameCanvas.resumePending = true;
                AppController.worker.finished = true;
                MenuScreen.busy = false;
            } catch (Exception e) {
            }
        }
        AppController.pause();
    }

    final void refreshResources() {
        // Only phones that don't keep the same Graphics object need the
        // pause menu to be shown here
        if (newGraphicsEachTime) {
            MenuScreen.getInstance().showPauseMenu();
            changeScreen(MenuScreen.getInstance());
        }
    }

    protected final synchronized void paint(Graphics g) {
        try {
            // Any throwable, such as a null currentScreen before the first setCurrentScreen, drops
            // only this frame.
            GameLoop.drawPanel(g, currentScreen.getImage());
            // Make the current screen render itself
            currentScreen.paint(g);
        } catch (Throwable t) {
            // just catch this
        }
    }

    protected final void keyPressed(int keyCode) {
        try {
            if (inputEnabled) {
                // Key -6 resumes the game unless the pause menu is busy. Every other key goes to
                // the current screen.
                if (keyCode == -6 && !MenuScreen.busy) {
                    AppController.resume();
                } else {
                    // Send the key to the current screen
                    currentScreen.handleKey(keyCode);
                }
            }
        } catch (Throwable t) { // Just catch it for now
        }
    }

    final void updateScreen() {
        // Tell the current screen to update
        currentScreen.hide();
    }
}
