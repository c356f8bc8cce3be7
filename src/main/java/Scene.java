/*
 * Base for frame-driven scenes that implement update and render and track two flags. The flag
 * active gates progress, and started records that the scene has been run.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    protected boolean active;
    protected boolean started;

    public Scene(boolean bl) {
        active = bl;
        started = bl;
    }

    public abstract void update();

    public abstract void render(Graphics graphics);

    public void activate(boolean bl) {
        active = bl;
        started = bl;
    }

    public void start() {
        active = true;
        started = true;
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * True only after stop(), since stop clears active but leaves started set.
     */
    public final boolean isPaused() {
        return started && !active;
    }
}
