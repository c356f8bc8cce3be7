/*
 * Runs a loop on the display thread: each pass of run checks the quiz, pause and splash deadlines,
 * lets the current screen refresh while a repaint flag is set, repaints the canvas, then queues
 * itself again with callSerially. It also holds the shared fonts, colours, panel geometry and
 * images, which loadImages fills one step at a time. release stops the loop by swapping the lock
 * for a true Boolean and dropping the instance. Sounds play through AppController's player, but
 * only once audioReady is true.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final class GameLoop implements Runnable {
    static short messageIndent = 35;
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
    static final Font fallbackFont = GameLoop.smallFont;
    static final Countdown pendingTask = new Countdown(false, (short) 250);
    static final short panelWidth, panelHeight, panelX, panelY;
    static final int whiteColor = 0x00ffffff;
    static final int redColor = 0x00ff0000;
    /**
     * dialogWidth sits in this colour list but is a pixel width; DialogScreen centres its 127-wide
     * box on the 176-wide panel at x = (176 - 127) >> 1 = 24.
     */
    static final int panelColor = 0x00ffffff,
            blackColor = 0x00000000,
            alertColor = 0x00ff0000,
            dialogWidth = 127,
            highlightColor = 0x00ffffff,
            textColor = 0x00ffffff,
            shadowColor = 0x00000000;
    static final Font titleFont = GameLoop.largeFont;
    /**
     * Measured from titleFont, which is the bold italic small font, not the plain small one, and
     * cast to byte.
     */
    static final byte fontHeight = (byte) GameLoop.titleFont.getHeight();
    /**
     * loadImages does not set backgroundImage, timerBubble or dialogBox; DialogScreen loads the
     * last two the first time a dialog is shown.
     */
    static Image backgroundImage = null;
    static Image knockedBackBackground = null;
    static Image answerBevel = null;
    static Image questionPanels = null;
    static Image highlightedRed = null;
    static Image middleLozenge = null;
    static Image redLozenge = null;
    static Image topLozenge = null;
    static Image topLozengeRed = null;
    static Image timerBubble = null;
    static Image timerBubbleGreen = null;
    static Image tickImage = null;
    static Image crossImage = null;
    static Image bankPanel = null;
    static Image quotes1 = null;
    static Image quotes2 = null;
    static Image voteOff = null;
    static Image youAreWeakestLink = null;
    static Image weakestLinkTitle = null;
    static Image goodbyeImage = null;
    static Image whitePanel = null;
    static Image dialogBox = null;

    /**
     * Set through requestRepaint or wakeUp and cleared by stopGame and release; while it stays
     * true, every run pass calls the canvas's updateScreen.
     */
    static boolean repaintRequested = false;
    private static GameLoop instance;
    /**
     * Serves both as the monitor for run and release and as the stop flag. release swaps in a true
     * Boolean, and since the field is private and only release reassigns it, every later run pass
     * skips its body, even one scheduled by a new instance.
     */
    private static Boolean lock = new Boolean(false);
    /**
     * Must be assigned before run reaches callSerially, or that pass throws and ends in showError.
     */
    static Display display;
    /**
     * Five-slot tables that release drops; release also sets currentIndex back to -1, its starting
     * value.
     */
    static String[] labels = new String[5];
    static int[] values = new int[5];
    static byte currentIndex = -1;
    static boolean audioReady = false;
    /**
     * Four slots, matching the four entries of soundNames.
     */
    protected static Player[] players = new Player[4];   //this array will hold the sound objects
    protected static final String[] soundNames =
            {
                    "%%wav.button.slide%%", "%%wav.disc.swivel%%", "/wrong.mid",
                    "/correct.mid"
            };

    static {
        // A 176 by 208 panel whose centre is (88, 104); drawPanel anchors images at that centre.
        panelWidth = 176;
        panelHeight = 208;
        panelX = 88;
        panelY = 104;
    }

    // Singleton
    static final void init() {
        // Only forces the singleton into being, so a later callSerially has an instance to queue.
        GameLoop.getInstance();
    }

    static final GameLoop getInstance() {
        if (GameLoop.instance == null) {
            GameLoop.instance = new GameLoop();
        }
        return GameLoop.instance;
    }

    static final void wakeUp() {
        // Ask for a repaint
        GameLoop.requestRepaint();
    }

    static final void stopGame() {
        // Clearing the flag first stops the next run pass from calling updateScreen; sound errors
        // are swallowed in stopSound.
        GameLoop.clearRepaint();

        // Stop all sounds, just for extra safety
        GameLoop.stopSound();
    }

    static final void requestRepaint() {
        GameLoop.markRepaint();
    }

    public final void run() {
        // This is what does all of the work.
        synchronized (lock) {
            try {
                // Skip everything once the loop has been released
                if (!lock.booleanValue()) {
                    // Check if the round is over
                    if (System.currentTimeMillis() >= QuizGame.deadline) {
                        // Each deadline is compared with the clock on every pass, so its handler
                        // fires again on later passes unless it moves that deadline forward.
                        QuizGame.onDeadline();
                    }

                    // Check if we are resuming from a screen
                    if (System.currentTimeMillis() >= QuizGame.pauseDeadline) {
                        QuizGame.onPauseDeadline();
                    }

                    // Check if we have finished showing the splash screen
                    if (System.currentTimeMillis() >= SplashScreen.timerEnd) {
                        // After the splash end time passes, the splash screen's onTimer is called
                        // while an instance exists; once it is gone, AppController.process runs on
                        // every pass instead.
                        if (SplashScreen.instance != null) {
                            SplashScreen.instance.onTimer();
                        } else {
                            AppController.process();
                        }
                    }

                    // Sort out any animations that may need doing
                    GameLoop.refreshScreen();

                    // Force a repaint
                    Canvas canvas = GameCanvas.getInstance();
                    if (canvas != null) {
                        canvas.repaint();
                    }
                    // Just yield the processor so that other threads can do their
                    // stuff, and then rinse and repeat...
                    Thread.yield();
                    // Rescheduling happens only while an instance exists, so clearing it in
                    // release ends the loop. callSerially runs this object again after the pending
                    // repaint is serviced.
                    if (GameLoop.instance != null) {
                        GameLoop.display.callSerially(GameLoop.instance);
                    }
                }
            } catch (Throwable t) {
                // A throw before the callSerially call skips it, so this pass does not queue
                // another one.
                AppController.showError(t, true);
            }
        }
    }

    private static final void markRepaint() {
        GameLoop.repaintRequested = true;
    }

    static final void idle() {
    }

    private static void refreshScreen() {
        // The flag is left set, so a single request keeps updateScreen running on later passes
        // until something clears it.
        if (GameLoop.repaintRequested) {
            // Try and refresh the screen, but just trap any silly errors so
            // that the game carries on running
            try {
                // updateScreen hands over to the current screen's hide method. A null canvas or
                // screen throws here and is swallowed.
                GameCanvas.getInstance().updateScreen();
            } catch (Throwable t) { // A null-pointer exception, probably
            }
        }
    }

    private static final void clearRepaint() {
        GameLoop.repaintRequested = false;
    }

    static final void release() {
        // Holding the old lock object means a pass already running finishes before the swap takes
        // effect.
        synchronized (GameLoop.lock) {
            // Ensure that we can't access the GameLoop functions anymore
            GameLoop.lock = new Boolean(true);

            // Hide all dialog boxes (just for safety)
            GameLoop.clearRepaint();
            DialogScreen.hideDialog();

            // Clear any large arrays that are no longer needed
            GameLoop.labels = null;
            GameLoop.values = null;
            GameLoop.currentIndex = -1;

            GameLoop.instance = null;
        }
    }

    static final void drawPanel(Graphics g, Image img) {
        // Clear the screen - this will be over-laid by any calls to draw an
        // image
        g.setColor(GameLoop.whiteColor);
        // Fills the whole 176 by 208 panel with white, so any area the image leaves uncovered
        // shows white.
        g.fillRect(0, 0, GameLoop.panelWidth, GameLoop.panelHeight);
        if (img != null) {
            // HCENTER|VCENTER at (88, 104) centres the image on the panel whatever its size; a
            // null image leaves only the white fill.
            g.drawImage(img, GameLoop.panelX, GameLoop.panelY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Each step loads one image and then advances the progress; once progress reports finished, it
     * returns and the remaining images stay as they were. A missing resource makes createImage
     * throw IOException, which is passed to the caller.
     */
    static final void loadImages(ProgressThread progress) throws IOException {
        // Check if we have already loaded all of the images
        if (progress.finished) {
            // Already finished: nothing is loaded on this call.
            return;
        }
        // Load the images one by one, stopping as soon as loading is finished
        GameLoop.questionPanels = Image.createImage("/Question-Panels.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.answerBevel = Image.createImage("/Answer-Bevel.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.highlightedRed = Image.createImage("/Highlighted-Red.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.middleLozenge = Image.createImage("/Middle-Lozenge.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.redLozenge = Image.createImage("/Red-Lozenge.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.topLozenge = Image.createImage("/Top-Lozenge.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.topLozengeRed = Image.createImage("/Top-Lozenge-Red.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.timerBubbleGreen = Image.createImage("/Timer-Bubble-Green.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.tickImage = Image.createImage("/Tick.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.crossImage = Image.createImage("/Cross.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.bankPanel = Image.createImage("/Bank-Panel.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.quotes1 = Image.createImage("/Quotes-1.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.quotes2 = Image.createImage("/Quotes-2.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.voteOff = Image.createImage("/Vote-Off.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.youAreWeakestLink = Image.createImage("/You-Are-Weakest-Link.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.weakestLinkTitle = Image.createImage("/Weakest-Link-Title.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.knockedBackBackground = Image.createImage("/Knocked-back-Background.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.goodbyeImage = Image.createImage("/Goodbye.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        GameLoop.whitePanel = Image.createImage("/White-Panel.png");
        progress.advance();
        if (progress.finished) {
            return;
        }

        // Four more advance calls follow with no image, so a full pass advances the progress 23
        // times, 19 of them after an image load.
        progress.advance();
        if (progress.finished) {
            return;
        }

        progress.advance();
        if (progress.finished) {
            return;
        }

        progress.advance();
        if (progress.finished) {
            return;
        }

        progress.advance();
        if (progress.finished) {
            return;
        }
    }

    static final void playSound(final int id)
    {
        try {
            if (GameLoop.audioReady) {
                // When audioReady is false the call does nothing; any exception from the player,
                // including a missing player, is swallowed.
                AppController.soundPlayer.play(id);
            }
        } catch (Exception e) {
        }
    }

    private static void stopSound() {
        try {
            // Runs whatever audioReady is, and swallows any failure, so stopGame cannot be stopped
            // by audio errors.
            AppController.soundPlayer.stop();
        } catch (Exception e) {
        }
    }
}
