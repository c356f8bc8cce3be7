/*
 * Drives a question in four stages, once per frame. It plays the child scene, then the shared
 * pending task while drawing the body text lines, then the child again, then the game's answer
 * panel with the question lines above it. The constructor installs a fresh MenuPanel into the
 * game, replacing any earlier one. activate loads the current options into that panel hidden, so
 * stage 3 only has to start it. The panel and the text come from the GameScreen instance passed
 * in.
 */
import javax.microedition.lcdui.Graphics;

class QuestionScreen extends Scene {
    private final GameScreen game;
    // 0: child, 1: pending task with body text, 2: child again, 3: panel
    public byte state;
    private final Scene child;

    QuestionScreen( GameScreen mgs, boolean bl, Scene scene) {
        super(bl);
        game = mgs;
        child = scene;
        state = 0;
        // The panel is created with the answers width, the same width render clips to in stage 3,
        // so its rows fit the visible area.
        GameScreen.setPanel(game, new MenuPanel(false, (byte) 4, (byte) 5,  GameScreen.getAnswersWidth(), (short) 5, (short) 2, (short) 5, (short) 200));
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
                        state = 2;
                        child.activate(true);
                    }
                    break;
                case 2:
                    child.update();
                    if (!child.isActive()) {
                        state = 3;
                        GameScreen.getPanel(game).start();
                    }
                    break;
                case 3:
                    GameScreen.getPanel(game).update();
                    if (!GameScreen.getPanel(game).isActive()) {
                        stop();
                        // A 10000L deadline is set only once the game has finished, before the
                        // game view is shown again.
                        if (QuizGame.gameFinished) {
                            QuizGame.setDeadline(10000L);
                        }
                       GameScreen. setVisible(game, true);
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
        child.render(graphics);
        switch (state) {
            case 1:
                graphics.setFont(GameScreen.getHeadingFont());
                graphics.setColor(GameLoop.highlightColor);
                // Each body line j is drawn at getBodyY plus j times the font height, centred on
                // getRightX. For example, with a body y of 30 and a font height of 14, the line at
                // index 2 sits at y = 58.
                byte i = (byte) GameScreen.getBodyLines(game).size();
    			for (byte j = 0; j < i; j++) {
                	
                    graphics.drawString((String) GameScreen.getBodyLines(game).elementAt(j),GameScreen.getRightX(),GameScreen.getBodyY(game) + j * GameScreen.getFontHeight(),Graphics.HCENTER|Graphics.TOP);
                
                }
                break;
            case 3:
                graphics.setFont(GameScreen.getQuestionFont());
                graphics.setColor(GameLoop.highlightColor);
                // Question lines are drawn 10 pixels right of and below the frame point. They are
                // converted from the game's line collection on every frame.
                AppController.drawLines(graphics, AppController.toStringArray(GameScreen.getLines(game)), (short) (GameScreen.getCenterX() + 10), (short) (GameScreen.getFrameY() + 10));
                AppController.translateTo(GameScreen.getHintX(), GameScreen.getHintY(), graphics);
                graphics.setClip(0, 0, GameScreen.getAnswersWidth(), GameScreen.getBottomY());
                graphics.setColor(GameLoop.whiteColor);
                GameScreen.getPanel(game).render(graphics);
                break;
            default:
                break;
        }
    }
    @Override
	public final void activate(boolean bl) {
        state = 0;
        child.activate(bl);
        GameLoop.pendingTask.setActiveFor(false, (short) 600);
        // Loads the options into the panel while keeping it inactive, so it shows the current
        // answers when stage 3 starts it.
        GameScreen.getPanel(game).showWithLabels(false, GameScreen.getOptions(game));
        // The game view is hidden once the quiz is finished.
        GameScreen.setVisible(game,!(QuizGame.gameFinished));
        super.activate(bl);
    }
}
