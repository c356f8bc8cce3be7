import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class DialogScreen {
    /**
     * The shift binds looser than the minus, so the dialog is centred: (176 - 127) / 2 = 24 and
     * (208 - 79) / 2 = 64.
     */
    private static final short dialogX = (short) (GameLoop.panelWidth - GameLoop.dialogWidth >> 1);
    private static final short dialogY = (short) (GameLoop.panelHeight - 79 >> 1);
    private static final Font font = GameLoop.smallFont;
    private static final byte fontHeight = (byte) DialogScreen.font.getHeight();
    private static Vector lines = new Vector();
    private static TimerBar timerBar;
    private static boolean showTimer;

    static final void showDialog(String msg, boolean showTimer) {
        // This is used to draw a dialog box (of sorts) onto the screen.
        // Some of these dialogs come with a simple 'timer' bubble.

        // Work out the message's length, and word-wrap it
        DialogScreen.showTimer = showTimer;
        DialogScreen.lines = AppController.wrapText(GameLoop.dialogWidth, msg, DialogScreen.font);

        // Load any images that we need
        if (GameLoop.dialogBox == null) {
            GameLoop.dialogBox = AppController.loadImage("/dialogbox.png");
        }
        // The timer bar is built once per show/hide cycle and otherwise only reset to 0.
        // hideDialog() nulls it, so the next show rebuilds it.
        if (timerBar == null) {
            if (GameLoop.timerBubble == null) {
                GameLoop.timerBubble = AppController.loadImage("/Timer-Bubble.png");
            }
            // With the centred dialog, the bar starts at (37, 103) and is 101 pixels long.
            DialogScreen.timerBar =
                    new TimerBar(GameLoop.timerBubble, (short) (DialogScreen.dialogX + 13),
                            (short) (DialogScreen.dialogY + 39), (short) 101,
                            (short) GameLoop.timerBubble.getHeight());
        } else {
            DialogScreen.timerBar.setPercent((byte) 0);
        }
    }

    static final void hideDialog() {
        // This mainly deallocates objects, so that we are going to be using
        // very little memory
        DialogScreen.lines = null;
        DialogScreen.timerBar = null;
    }

    /**
     * Must follow showDialog(); hideDialog() nulls lines and timerBar.
     */
    static final void paintDialog(Graphics g) {
        // Only draw the 'Pause' string while the pause menu is busy
        if (MenuScreen.busy) {
            g.setColor(255, 255, 255);
            // White "Pause" label 15 pixels above the panel bottom, drawn before the dialog box.
            g.drawString("Pause", 1, GameLoop.panelHeight - 15, Graphics.TOP | Graphics.LEFT);  // drawing pause string
        }

        g.drawImage(GameLoop.dialogBox, DialogScreen.dialogX, DialogScreen.dialogY, Graphics.TOP | Graphics
                .LEFT);
        g.setFont(DialogScreen.font);
        g.setColor(GameLoop.whiteColor);
        AppController.drawLines(g, AppController.toStringArray(DialogScreen.lines),
                (short) (DialogScreen.dialogX + 8), (short) (DialogScreen.dialogY + 8));

        if (showTimer) {
            DialogScreen.timerBar.paintBar(g);
        }
    }

    /**
     * Valid only between showDialog() and hideDialog(). Otherwise timerBar is null, and the canvas
     * can be null too.
     */
    static final void setTimerValue(final byte percent) {
        // This sets the timer to the desired percentage, and then repaints
        // the GameCanvas
        DialogScreen.timerBar.setPercent(percent);

        // Get the current game canvas, and request a repaint
        Canvas gc = GameCanvas.getInstance();
        gc.repaint();
    }
}
