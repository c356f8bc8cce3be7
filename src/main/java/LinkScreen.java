/*
 * A scene that draws the background, the wrapped statistics text and a MenuPanel labelled with the
 * round's top and low player names from GameScreens. The second text block is drawn only while the
 * panel's selection is 1. update steps the panel and stops the scene once the panel is no longer
 * active.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Shows the round statistics naming the strongest and the weakest player.
 */
class LinkScreen extends Scene {

    private final GameScreens owner;
    private final MenuPanel button;
    private final short widthUnits;

    LinkScreen(GameScreens screens, boolean active) {
        super(active);
        this.owner = screens;
        // A quarter of the height left below a 14-pixel top band; the panel's position and size
        // are derived from it.
        this.widthUnits = (short) (GameLoop.panelHeight - 14 >> 2);
        short cSection = (short) (14 + this.widthUnits - 10);
        this.button = new MenuPanel(false, (byte) 2, (byte) ((this.widthUnits << 1) - 30), GameLoop.panelWidth, (short) (cSection + 30), (short) (GameLoop.panelWidth - 130 >> 1), (short) (cSection + 30), (short) 200);
    }

    @Override
    public void update() {
        this.button.update();
        if (!this.button.isActive()) {
            stop();
        }
    }

    @Override
    public void render(Graphics g) {
        AppController.translateTo((short) 0, (short) 0, g);
        g.setClip(0, 0, GameLoop.panelWidth, GameLoop.panelHeight);
        g.drawImage(GameLoop.backgroundImage, GameLoop.panelX, 0, 17);
        g.setFont(GameScreens.getBodyFont());
        g.setColor(GameLoop.textColor);
        AppController.drawLines(g, GameScreens.getStatsLines(), (short) 10, (short) 29);
        if (this.button.getSelected() == 1) {
            AppController.drawLines(g, GameScreens.getWinnerLines(), (short) 10, (short) ((GameLoop.panelHeight >> 1) + 14));
        }
        this.button.render(g);
    }

    @Override
    public void activate(boolean transition) {
        // The label array ends with null after the two names.
        this.button.showWithLabels(transition, new String[]{
                GameScreens.getTopName(this.owner), 
                GameScreens.getLowName(this.owner), null});
        super.activate(transition);
    }

    @Override
    public void start() {
        super.start();
        this.button.start();
    }
}
