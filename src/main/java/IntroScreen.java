import javax.microedition.lcdui.Graphics;

/**
 * Runs two timed phases: the base image for the delay set in activate, then the overlay until
 * delayScene runs out again. After that the scene stops and hands control to
 * AppController.process.
 */
class IntroScreen extends Scene {
    private final GameScreens owner;
    private byte state;

    IntroScreen(GameScreens screens, boolean active) {
        super(active);
        this.owner = screens;
        this.state = (byte) 0;
    }

    public void update() {
        if (isActive()) {
            switch (this.state) {
                case (byte) 0:
                    Globals.delayScene.update();
                    if (!Globals.delayScene.isActive()) {
                        // Restarting delayScene begins the overlay phase.
                        Globals.delayScene.activate(true);
                        this.state = (byte) 1;
                        return;
                    }
                    return;
                case (byte) 1:
                    Globals.delayScene.update();
                    if (!Globals.delayScene.isActive()) {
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
        g.setClip(0, 0, Globals.screenWidth, Globals.screenHeight);
        g.drawImage(Globals.introImage, Globals.centerX, 0, 17);
        if (this.state == (byte) 1) {
            g.drawImage(Globals.introOverlayImage, Globals.centerX, 100, 17);
        }
    }

    public void activate(boolean transition) {
        // Resetting state here makes each activation replay both phases.
        this.state = (byte) 0;
        Globals.delayScene.setActiveFor(true, (short) 1000);
        super.activate(transition);
    }
}
