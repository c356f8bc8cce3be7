/*
 * A scene that draws the vote-off image and the name panel held by GameScreens, passing update and
 * start on to that panel. The panel is built on the first activate from the owner's
 * null-terminated player names and gets new labels on later activations.
 */
import javax.microedition.lcdui.Graphics;

class VoteOffScreen extends Scene {

    private final GameScreens owner;

    VoteOffScreen(GameScreens screens, boolean active) {
        super(active);
        this.owner = screens;
    }

    @Override
    public void update() {
        GameScreens.getNamePanel(this.owner).update();
    }

    @Override
    public void render(Graphics g) {
        // Centers a 165-pixel-wide region horizontally for the image.
        AppController.translateTo((short) (GameLoop.panelWidth - 165 >> 1), (short) 0, g);
        g.setClip(0, 0, GameLoop.panelWidth, GameLoop.panelHeight);
        g.drawImage(GameLoop.voteOff, 0, 0, 20);
        // The panel's origin and clip come from GameScreens' layout values; on a panel 240 wide
        // they place it at x 55, y 68, in a box 185 wide and the panel height minus 68 high.
        AppController.translateTo(GameScreens.getButtonWidth(), GameScreens.getButtonX(), g);
        g.setClip(0, 0, GameScreens.getButtonY(), GameScreens.getStatsY());
        GameScreens.getNamePanel(this.owner).render(g);
    }

    @Override
    public void activate(boolean transition) {
        if (GameScreens.getNamePanel(this.owner) == null) {
            GameScreens.setNamePanel(this.owner, new MenuPanel(transition, GameScreens.getPlayerButtons(this.owner), (byte) 5, GameScreens.getButtonY(), (short) 0, (short) 0, (short) 0, (short) 200));
        } else {
            GameScreens.getNamePanel(this.owner).showWithLabels(transition, GameScreens.getPlayerButtons(this.owner));
        }
    }

    @Override
    public void start() {
        GameScreens.getNamePanel(this.owner).start();
    }
}
