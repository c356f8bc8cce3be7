import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One image is drawn twice through clips: first the 5-pixel left edge, then a window showing the
 * fill.
 */
public class TimerBar {
    private final Image image;
    private final short imageWidth, barX, barY, barLength, barHeight;
    /**
     * Static, so every TimerBar shares one fill width; setPercent on any bar changes what all of
     * them paint.
     */
    public static short fillWidth;
    private short fillX;

    TimerBar(Image image, short barX, short barY, short barLength, short barHeight) {
        // This just sets up the image, and the position/size of the bar
        this.image = image;
        this.barX = barX;
        this.barY = barY;
        this.barLength = barLength;
        this.barHeight = barHeight;

        // Set-up the image (just for extra safety, incase there is no image)
        if (this.image != null) {
            this.imageWidth = (short) image.getWidth();
            // Places the image wholly left of barX, so the bar starts empty.
            this.fillX = (short) (barX - imageWidth);
        } else {
            this.imageWidth = -1;
            this.fillX = -1;
        }
    }

    final void setPercent(byte percent) {
        // This just sets how full the bar should be (from 0-100 percent)
        if (image != null) {
            // Just to be safe
            if (percent > 100) {
                percent = 100;
            }

            // Set the amount of the bar that should be shown
            fillWidth = (short) (percent * barLength / 100);

            // Set the top-left corner of the image
            short xOffset = (short) (imageWidth - fillWidth);
            // Puts the image's right edge at barX + fillWidth, so the visible green ends there.
            fillX = (short) (barX - xOffset);
        }
    }

    final void paintBar(Graphics g) {
        // Only paint the bar if there is an image to use
        if (image == null) {
            return;
        }

        // Store the current clip, so that we can restore it when we are done
        int[] oldClips = AppController.saveClip(g);

        // First, draw the left-hand edge
        g.setClip(barX, barY, 5, barHeight);
        g.drawImage(image, barX, barY, Graphics.TOP | Graphics.LEFT);

        // Draw the green fill
        if (fillWidth > 10) {
            g.setClip(barX + 5, barY, barLength - 5, barHeight);
            g.drawImage(image, fillX, barY, Graphics.TOP | Graphics.LEFT);
        } else {
            // Just to make it look pretty, the green should never fall
            // <10 pixels wide, or else it might look a little 'messy'
            g.setClip(barX + 5, barY, 5, barHeight);
            g.drawImage(image, barX + 10 - imageWidth, barY, Graphics.TOP |
                    Graphics.LEFT);
        }

        // Return the old clip to before
        AppController.restoreClip(g, oldClips);
    }

}
