/*
 * Draws a static timer bar along the bottom edge of the panel. It uses two TimerBar instances:
 * clipBar fills from the time left in the round, and colorBar fills from the time left in the
 * pause. current decides which one update refreshes and drawBar paints. reset and useClipBar
 * switch back to clipBar, and selectColor switches to colorBar. draw does nothing while a round is
 * over.
 */
import javax.microedition.lcdui.Graphics;

final class ProgressBar {

    static final short barHeight = 10;
    static final short barX = (short) (0);
    /**
     * The bar's top edge is barHeight above GameLoop.panelHeight, so it sits along that edge.
     */
    static final short barY = (short) (GameLoop.panelHeight - barHeight);
    static final short barWidth = (short) (GameLoop.panelWidth);
    /**
     * Each bar is inset by 1 px inside the frame that drawBar outlines.
     */
    private static final TimerBar clipBar = new TimerBar(GameLoop.timerBubble, (short) (1), (short) (1),
            (short) (barWidth - 2 + 1), (short) (barHeight - 2));
    private static final TimerBar colorBar = new TimerBar(GameLoop.timerBubbleGreen, (short) (1), (short) (1),
            (short) (barWidth - 2 + 1), (short) (barHeight - 2));

    private static TimerBar current = clipBar;

    static final void reset() {
        current = clipBar;
    }

    static final void draw(Graphics gp) {
        if (!QuizGame.roundOver) {
            drawBar(gp);
        }
    }

    private static final void drawBar(Graphics gp) {
        MenuScreen.redrawPending = false;
        GameCanvas.repaintPending = false;
        // Once the game is over and TimerBar.fillWidth reaches 175, the bar is not drawn at all.
        if ((QuizGame.gameFinished) && (TimerBar.fillWidth >= 175)) {
            return;
        }
        AppController.translateTo(barX, barY, gp);
        gp.setClip(0, 0, barWidth, barHeight);
        gp.setColor(GameLoop.blackColor);
        gp.fillRect(0, 0, barWidth - 1, barHeight - 1);
        gp.setColor(GameLoop.alertColor);
        gp.drawRect(0, 0, barWidth - 1, barHeight - 1);
        // skipTimerBar works once: the frame is painted, the fill is left out, and the flag is
        // cleared so the next draw paints it.
        if (GameScreen.skipTimerBar) {
            GameScreen.skipTimerBar = false;
            return;
        }
        current.paintBar(gp);
    }

    static final void update() {
        if (current == clipBar) {
            updateClipPercent();
        } else {
            updateColorPercent();
        }
    }

    private static final void updateClipPercent() {
        if (!QuizGame.roundOver) {
            byte percent;
            if (QuizGame.gameFinished) {
                // After the game finishes, the percentage is taken against a fixed 10000 ms, so
                // 2500 ms left gives 25 and the bar is set to 75. Otherwise the round limit is
                // used, so 15000 of 30000 gives 50.
                percent = (byte) (QuizGame.getRemainingTime() * 100L / 10000L);
            } else {
                percent = (byte) (QuizGame.getRemainingTime() * 100L / QuizGame.getRoundTimeLimit());
            }
            clipBar.setPercent((byte) (100 - percent));
        }
    }

    private static final void updateColorPercent() {
        byte percent = (byte) (QuizGame.getPauseRemaining() * 100 / 2000L);
        // The pause is measured against 2000 ms and then 8 is added. For example, 1000 ms left
        // gives 50 and then 58; at 0 ms left the value is 108.
        colorBar.setPercent((byte) (100 - percent + 8));
    }

    static final void selectColor() {
        current = colorBar;
    }

    static final void useClipBar() {
        current = clipBar;
    }
}
