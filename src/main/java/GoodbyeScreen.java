import javax.microedition.lcdui.Graphics;

/**
 * Runs two timed phases: the base image for the delay set in activate, then the overlay until
 * pendingTask runs out again. After that the scene stops and hands control to
 * AppController.process.
 */
class GoodbyeScreen extends Scene {
    private final GameScreens owner;
    private byte state;

    GoodbyeScreen(GameScreens screens, boolean active) {
        super(active);
        this.owner = screens;
        this.state = (byte) 0;
    }

    public void update() {
        if (isActive()) {
            switch (this.state) {
                case (byte) 0:
                    GameLoop.pendingTask.update();
                    if (!GameLoop.pendingTask.isActive()) {
                        // Restarting pendingTask begins the overlay phase.
                        GameLoop.pendingTask.activate(true);
                        this.state = (byte) 1;
                        return;
                    }
                    return;
                case (byte) 1:
                    GameLoop.pendingTask.update();
                    if (!GameLoop.pendingTask.isActive()) {
                        stop();
                        AppController.process();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public void render(Graphics g) {
        AppController.translateTo((short) 0, (short) 0, g);
        g.setClip(0, 0, GameLoop.panelWidth, GameLoop.panelHeight);
        g.drawImage(GameLoop.youAreWeakestLink, GameLoop.panelX, 0, 17);
        if (this.state == (byte) 1) {
            g.drawImage(GameLoop.goodbyeImage, GameLoop.panelX, 100, 17);
        }
    }

    public void activate(boolean transition) {
        // Resetting state here makes each activation replay both phases.
        this.state = (byte) 0;
        GameLoop.pendingTask.setActiveFor(true, (short) 1000);
        super.activate(transition);
    }
}
