/*
 * Sequences one panel of the quiz, advanced by update once per frame. It plays the wrapped child
 * scene, then the shared GameLoop.pendingTask, then the child a second time, then the game's menu
 * panel. Each stage starts the next component in the same call that sees the current one finish.
 * State lives in static GameScreen and GameLoop members, which the other screens also drive.
 * Nothing advances until activate has reset the stage to 0 and armed this scene.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Runs the same child, task, child sequence as QuestionScreen, but draws images instead of text and
 * finishes on the game's menu panel.
 */
class BankScreen extends Scene {
    private final GameScreen game;
    // 0: child, 1: pending task, 2: child again, 3: menu panel
    private byte state;
    /**
     * The wrapped scene, played in stage 0 and again in stage 2 after being re-armed with
     * activate(true).
     */
    private final Scene child;

    BankScreen( GameScreen mgs, boolean bl,  Scene scene) {
        super(bl);
        game = mgs;
        child = scene;
        state = 0;
    }
    @Override
	public final void update() {
        // Inactive screens ignore update, so after stop() in stage 3 the state stays at 3 until
        // activate resets it.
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
                        state = 2;
                        child.activate(true);
                    }
                    break;
                case 2:
                    child.update();
                    if (!child.isActive()) {
                        state = 3;
                        GameScreen.getMenuPanel(game).start();
                    }
                    break;
                case 3:
                    GameScreen.getMenuPanel(game).update();
                    if (!GameScreen.getMenuPanel(game).isActive()) {
                        // stop clears active but keeps started, so isPaused reads true afterwards.
                        // The timer bar restarts at zero width and a new progress colour is picked
                        // before the game is shown again.
                        stop();
                        QuizGame.startPause(2000L);
                        TimerBar.fillWidth = 0;
                        GameScreen.skipTimerBar = true;
                        ProgressBar.selectColor();
                        GameScreen.setVisible(game, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
	public final void render(Graphics graphics) {
        // Translates to the scene origin and clips to getSceneWidth by getListTop, so the child
        // and the stage images only appear in the area above the list.
        AppController.translateTo(GameScreen.getSceneX(), GameScreen.getTitleY(), graphics);
        graphics.setClip(0, 0, GameScreen.getSceneWidth(), GameScreen.getListTop());
        child.render(graphics);
        switch (state) {
            case 1:
                graphics.drawImage(GameLoop.tickImage, GameScreen.getCenterX(), GameScreen.getFrameY() ,Graphics.TOP|Graphics.LEFT);
                break;
            case 3:
                graphics.drawImage(GameLoop.bankPanel, GameScreen.getCenterX(), GameScreen.getFrameY(), Graphics.TOP|Graphics.LEFT);
                // The panel uses a second translate and clip at the hint position. White is set
                // first so it is the current colour when the panel draws.
                AppController.translateTo(GameScreen.getHintX(), GameScreen.getHintY(), graphics);
                graphics.setClip(0, 0, GameScreen.getAnswersWidth(), GameScreen.getBottomY());
                graphics.setColor(GameLoop.whiteColor);
                GameScreen.getMenuPanel(game).render(graphics);
                break;
            default:
                break;
        }
    }
    @Override
	public final void activate(boolean bl) {
        state = 0;
        // The menu panel and the pending task are disarmed before the child is armed, so a replay
        // starts cleanly from stage 0. The task is given 600 as its duration argument.
        GameScreen.getMenuPanel(game).activate(false);
        GameLoop.pendingTask.setActiveFor(false, (short) 600);
        child.activate(bl);
        // The game view is shown only while the quiz has not finished.
        GameScreen.setVisible(game,!(QuizGame.gameFinished));
        super.activate(bl);
    }
}
