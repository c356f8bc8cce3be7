import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contract for screens drawn by the canvas: key input, painting, the current image, and hide(),
 * the per-frame step that updates the screen's scenes.
 */
interface Screen {

    void handleKey(int s);

    void paint(Graphics gp);

    Image getImage();

    void hide();
}
