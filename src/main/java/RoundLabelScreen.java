/*
 * Shows a round label in two stages. First it plays the wrapped child scene, then the shared
 * pending task while "Round N" is drawn over the child. When the task ends, the screen stops
 * itself and hands control to the game's question scene. It also clears GameScreen.roundLabelShown
 * for the next round.
 */
import javax.microedition.lcdui.Graphics;

class RoundLabelScreen extends Scene {
    private final GameScreen game;
    // 0: child, 1: pending task with round label
    private byte state;
    /**
     * Drawn in both stages, so the label appears over the child's last frame.
     */
    private final Scene child;

    RoundLabelScreen( GameScreen mgs, boolean bl,  Scene scene) {
        super(bl);
        game = mgs;
        child = scene;
        state = 0;
    }
    @Override
	public final void update() {
        if (isActive()) {
            switch (state) {
                case 0:
                    child.update();
                    if (!child.isActive()) {
                        state = 1;
                        GameLoop.pendingTask.start();
                    }
                    break;
                case 1:
                    GameLoop.pendingTask.update();
                    if (!GameLoop.pendingTask.isActive()) {
                        // This screen stops before the question scene is activated.
                        // roundLabelShown is cleared only after that hand-off.
                        stop();
                        GameScreen.getQuestionScene(game).activate(true);
                        GameScreen.roundLabelShown = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
	public final void render( Graphics graphics) {
        AppController.translateTo(GameScreen.getSceneX(), GameScreen.getTitleY(), graphics);
        graphics.setClip(0, 0, GameScreen.getSceneWidth(), GameScreen.getListTop());
        switch (state) {
            case 0:
                child.render(graphics);
                break;
            case 1:
                child.render(graphics);
                // No colour is set here, so the label uses whatever colour the graphics context
                // already holds.
                graphics.setFont(GameScreen.getHeadingFont());
                // roundIndex counts from zero, so index 0 shows "Round 1". The label is centred
                // vertically between getFrameY and getListTop: 20 and 100 with a 12-pixel font give
                // y = 54.
                graphics.drawString("Round " + (QuizGame.roundIndex + 1), GameScreen.getRightX() - 31, (GameScreen.getFrameY() + GameScreen.getListTop()) / 2 - GameScreen.getHeadingFont().getHeight() / 2, Graphics.TOP|Graphics.LEFT);
                break;
            default:
                break;
        }
    }
    @Override
	public final void activate(boolean bl) {
        state = 0;
        // The shared task is disarmed with 600 before the child starts, so stage 1 begins it
        // fresh.
        GameLoop.pendingTask.setActiveFor(false, (short) 600);
        child.activate(bl);
        super.activate(bl);
    }
}
