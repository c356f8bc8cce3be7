/*
 * Plays a strip of frames, stacked vertically in one image, while MovingSprite moves the image
 * along its path. update moves frameIndex on by one each time frameDuration passes, and on the
 * last index it stops instead of wrapping. render narrows the clip to a window one frame high and
 * shifts the image up so that only the chosen frame row shows. start, restartTimer and activate
 * each re-arm the frame deadline, and activate also rewinds to the first frame. isActive stays
 * true while frames run.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation
        extends MovingSprite {

    private final byte[] frames;
    private final short clipWidth;
    private final short frameHeight;
    private final short frameDuration;
    private boolean running;
    private byte frameIndex = 0;
    private long startMillis2;
    private long endMillis2;

    public FrameAnimation(Image img, short height, byte[] frames, short x1, short y1, short x2, short y2, short duration, short totalDuration, boolean visible, boolean running) {
        super(img, x1, y1, x2, y2, duration, visible, 20);

        this.frames = frames;
        this.running = running;

        this.frameHeight = height;

        // The total time is split evenly, so 600 ms over 4 frames gives 150 ms per frame. An empty
        // frames array makes this division throw ArithmeticException.
        this.frameDuration = ((short) (totalDuration / frames.length));

        // The clip takes the whole image width because frames differ only vertically. A null image
        // gives a width of 0, so nothing is drawn.
        this.clipWidth = (img == null ? 0 : (short) img.getWidth());

        if (running) {
            this.startMillis2 = System.currentTimeMillis();
            this.endMillis2 = (this.startMillis2 + this.frameDuration);
        }
    }

    public final void update() {
        super.update();
        long now = System.currentTimeMillis();
        if (running && now >= this.endMillis2) {
            // The animation stays on the last frame once it is reached; only activate sets the
            // index back to 0.
            if (frameIndex == (frames.length - 1)) {
                stopAnimation();
            } else {
                frameIndex = ((byte) (frameIndex + 1));
                this.startMillis2 = now;
                this.endMillis2 = (this.startMillis2 + this.frameDuration);
            }
        }
    }

    public final void render(Graphics gp) {
        // The caller's clip is saved first because setClip below narrows it, and restoreClip puts
        // it back afterwards.
        int[] clip = AppController.saveClip(gp);

        short drawX = getX();
        gp.setClip(drawX, getY(), clipWidth, frameHeight);

        // frames are stacked vertically in the image; shift up to the current one
        if (image != null) {
            // frames maps a step to an image row. For example, frames[frameIndex] = 2 with
            // frameHeight 20 draws the image 40 px higher, so row 2 falls inside the clip.
            gp.drawImage(image, drawX, getY() - frameHeight * frames[frameIndex], layer);
        }
        AppController.restoreClip(gp, clip);
    }

    public final void start() {
        super.start();
        restartTimer();
    }

    public final void restartTimer() {
        running = true;
        this.startMillis2 = System.currentTimeMillis();
        this.endMillis2 = (this.startMillis2 + this.frameDuration);
    }

    public final void stopAnimation() {
        running = false;
    }

    public final void activate(boolean enable) {
        super.activate(enable);

        // The index is rewound whether the animation is being enabled or disabled.
        frameIndex = 0;
        running = enable;

        if (running) {
            this.startMillis2 = System.currentTimeMillis();
            this.endMillis2 = (this.startMillis2 + this.frameDuration);
        }
    }

    public final boolean isActive() {
        // Stays active while frames run, even after the movement has finished.
        return running ? true : super.isActive();
    }
}
