/*
 * A Scene that runs its content panel until the panel goes inactive, then runs
 * GameLoop.pendingTask, and when that finishes stops itself and calls AppController.process.
 * render clips to the screen's scene area and draws the panel in phase 0 and crossImage in phase
 * 1. activate goes back to phase 0, prepares pendingTask with setActiveFor, activates the panel
 * and makes the owning GameScreen visible.
 */
import javax.microedition.lcdui.Graphics;

class TimedScreen
        extends Scene {

    private byte phase;
    private final Scene panel;
    private final GameScreen ui;

    TimedScreen(GameScreen screen, boolean flag, Scene content) {

        super(flag);
        this.ui = screen;
        this.panel = content;

        this.phase = 0;
    }

    public final void update() {
        if (isActive()) {
            switch (this.phase) {
                case 0:
                    panel.update();
                    if (!panel.isActive()) {
                        this.phase = 1;

                        // pendingTask starts only at this transition, so its timing counts from
                        // the moment the panel finished.
                        GameLoop.pendingTask.start();
                    }
                    break;
                case 1:
                    GameLoop.pendingTask.update();
                    if (GameLoop.pendingTask.isActive()) {
                        break;
                    }
                    stop();
                    // process is called only after this scene has stopped, so its update does
                    // nothing further once control moves on.
                    AppController.process();
                    break;
            }

        }

    }

    public final void render(Graphics gp) {
        AppController.translateTo(GameScreen.getSceneX(), GameScreen.getTitleY(), gp);

        gp.setClip(0, 0, GameScreen.getSceneWidth(), GameScreen.getListTop());

        switch (this.phase) {
            case 0:
                panel.render(gp);
                break;
            case 1:
                gp.drawImage(GameLoop.crossImage, GameScreen.getCenterX(), GameScreen.getFrameY(), 20);
                break;
        }
    }

    public final void activate(boolean flag) {
        this.phase = 0;
        GameLoop.pendingTask.setActiveFor(false, (short) 600);
        this.panel.activate(flag);
        GameScreen.setVisible(this.ui, true);
        super.activate(flag);
    }
}
