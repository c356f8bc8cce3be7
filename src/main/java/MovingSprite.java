/*
 * A Scene that draws an image at a point moving linearly from a start to an end position over
 * duration milliseconds. update works out the position from the elapsed time, and once endMillis
 * passes it snaps to the end point and calls stop. start and activate re-arm the timing, and
 * activate also moves the sprite back to the start point. getX and getY give the moving position
 * only while GameLoop.repaintRequested is set, and otherwise give the end point. shiftY moves the
 * whole path up or down.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MovingSprite
        extends Scene {
    protected Image image;
    private short currentX;
    private short currentY;
    protected final int layer;
    private short startX;
    private short startY;
    private short endX;
    private short endY;
    private long startMillis;
    private long endMillis;
    private short duration;
    private short deltaX;
    private short deltaY;

    public MovingSprite(Image image, short startX, short startY, short endX, short endY, short duration,
                        boolean active, int layer) {
        super(active);

        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        this.layer = layer;

        this.duration = duration;

        // The deltas are computed once. shiftY keeps deltaY valid because it moves the start and
        // the end by the same amount.
        this.deltaX = ((short) (endX - startX));
        this.deltaY = ((short) (endY - startY));

        // A sprite built inactive keeps startMillis and endMillis at 0 until start or activate
        // sets them.
        if (active) {
            this.startMillis = System.currentTimeMillis();
            this.endMillis = (this.startMillis + duration);
        }

        this.currentX = startX;
        this.currentY = startY;
    }

    public void update() {
        if (active) {
            long currentTime = System.currentTimeMillis();

            if (currentTime >= this.endMillis) {
                this.currentX = this.endX;
                this.currentY = this.endY;

                stop();
            } else {
                // linear interpolation between start and end position
                short elapsedTime = (short) (int) (currentTime - this.startMillis);
                short deltaPosX = (short) (elapsedTime * this.deltaX / this.duration);
                short deltaPosY = (short) (elapsedTime * this.deltaY / this.duration);

                this.currentX = (short) (this.startX + deltaPosX);
                this.currentY = (short) (this.startY + deltaPosY);
            }
        }
    }

    public void start() {
        super.start();
        if (active) {
            this.startMillis = System.currentTimeMillis();
            this.endMillis = (this.startMillis + this.duration);
        }
    }

    public void render(Graphics g) {
        if (this.image != null) {
            g.drawImage(this.image, getX(), getY(), this.layer);
        }
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public void activate(boolean active) {
        super.activate(active);

        this.currentX = this.startX;
        this.currentY = this.startY;
        if (active) {
            this.startMillis = System.currentTimeMillis();
            this.endMillis = (this.startMillis + this.duration);
        }
    }

    public final short getX() {
        // When no repaint is requested, the sprite reports its destination, so it is drawn where
        // the movement ends.
        return GameLoop.repaintRequested ? this.currentX : this.endX;
    }

    public final short getY() {
        return GameLoop.repaintRequested ? this.currentY : this.endY;
    }

    public final void shiftY(short value) {
        // Only the path moves, not currentY. For example, with startY 10 and endY 50, shiftY(30)
        // gives a shift of 20 and endY becomes 70.
        short shift = (short) (value - this.startY);
        this.startY = value;
        this.endY = ((short) (this.endY + shift));
    }
}
