/*
 * Runs the startup splash as a small state machine in splashPhase. Each timed phase sets a
 * deadline in timerEnd, and onTimer clears it and calls advancePhase. The sequence goes from phase
 * 0 (first logo) to phase 1 (second logo) to phase 3 (background with overlays), which then calls
 * AppController.process. showLogoOnly enters phase 10, which goes straight to process. A key press
 * in phase 0 or 1 cuts the wait short. getImage supplies the full-screen image, and paint adds
 * only the overlays.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// --- Splash Screen (Logo display) ---
public final class SplashScreen
        implements Screen {

    /**
     * Shared instance, created lazily by getInstance() and cleared by destroy().
     */
    static SplashScreen instance;

    // time at which the current splash phase advances
    static long timerEnd = Long.MAX_VALUE;
    /**
     * The phase values used are 0, 1, 3, 5 and 10. Phase 5 is entered only through showLoading and
     * has no case in advancePhase.
     */
    private byte splashPhase = 0;
    private Image dbiLogo;
    private Image secondImage;
    private Image copyrightImage;
    private Image bbcImage;
    private Image currentImage;

    public static final SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    /**
     * getInstance() must have been called first, or instance is null here.
     */
    public static final void destroy() {
        // stopTimer clears the shared deadline before the instance is dropped.
        instance.stopTimer();
        instance = null;
    }

    public final void paint(Graphics g) {
        // In phase 5 the dialog is painted first, then the same overlays as phase 3 on top of it.
        if (splashPhase == 5) {
            DialogScreen.paintDialog(g);
            g.drawImage(secondImage, 12, 150, 20);
            g.drawImage(copyrightImage, 10, GameLoop.panelHeight - 14, 20);
        } else {
            if (splashPhase == 3) {
                g.drawImage(secondImage, 12, 150, 20);
                g.drawImage(copyrightImage, 10, GameLoop.panelHeight - 14, 20);
            }
        }
    }

    public final Image getImage() {
        return currentImage;
    }

    public final void handleKey(int s) {
        // Only the two logo phases react to keys, so the background and loading screens cannot be
        // skipped this way.
        switch (splashPhase) {
            case 0:
            case 1:
                stopTimer();
                advancePhase();
                break;
        }
    }

    public final void showLogo() {
        splashPhase = 0;
        if (dbiLogo == null) {
            dbiLogo = AppController.loadImage("/DBiLogo.png");
        }
        currentImage = dbiLogo;
        startTimer(2000L);
        GameCanvas.getInstance().repaint();
    }

    public final void showLogoOnly() {
        // Phase 10 skips phases 1 and 3: when its timer fires, advancePhase calls process
        // directly.
        splashPhase = 10;
        if (dbiLogo == null) {
            dbiLogo = AppController.loadImage("/DBiLogo.png");
        }
        currentImage = dbiLogo;
        startTimer(2000L);
        GameCanvas.getInstance().repaint();
    }

    public final void hide() {
    }

    /**
     * Each step loads its images once, caches them and arms a fresh 2000 ms deadline. Phases 3 and
     * 10 hand control back through AppController.process.
     */
    private final void advancePhase() {
        switch (splashPhase) {
            case 0:
                splashPhase = 1;
                if (bbcImage == null) {
                    bbcImage = AppController.loadImage("/BBC.png");
                }
                currentImage = bbcImage;
                startTimer(2000L);
                GameCanvas.getInstance().repaint();
                break;
            case 1:
                splashPhase = 3;
                if (GameLoop.backgroundImage == null) {
                    GameLoop.backgroundImage = AppController.loadImage("/WL-Background.png");
                }
                if (copyrightImage == null) {
                    copyrightImage = AppController.loadImage("/copyright.png");
                }
                if (secondImage == null) {
                    secondImage = AppController.loadImage("/2nd.png");
                }
                currentImage = GameLoop.backgroundImage;
                startTimer(2000L);
                GameCanvas.getInstance().repaint();
                break;
            case 3:
                AppController.process();
                break;
            case 10:
                AppController.process();
                break;
        }
    }

    final void stopTimer() {
        // Long.MAX_VALUE stands for "no deadline pending".
        timerEnd = Long.MAX_VALUE;
    }

    private final void startTimer(long l) {
        stopTimer();
        timerEnd = System.currentTimeMillis() + l;
    }

    public final void showLoading(ProgressThread l) {
        // showLoading sets no deadline, and advancePhase ignores phase 5, so this screen stays
        // until something else takes over.
        splashPhase = 5;
        DialogScreen.showDialog("Loading...", true);
        GameCanvas.getInstance().repaint();
    }

    final void onTimer() {
        // The deadline is cleared before advancing, because phases 3 and 10 do not set a new one;
        // failures from advancePhase are swallowed.
        timerEnd = Long.MAX_VALUE;

        try {
            advancePhase();
        } catch (Throwable p) {
        }
    }
}
