import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLogosAndLoadingToTheMainMenu() throws Exception {
        Phone.start(false);
        assertEquals(9, AppController.state);
        assertArrayEquals(new String[]{"Play", "High Scores", "Sound: OFF", "Help", "About", "Quit"}, Phone.menuButtons());
        // every image the game screens draw was loaded on the way
        assertEquals(true, GameLoop.whitePanel != null && GameLoop.backgroundImage != null);

        // up from the first entry wraps to the last, down from the last back to the first
        Phone.key(Phone.UP);
        assertEquals(5, (byte) (Byte) Phone.field(MenuScreen.getInstance(), "selected"));
        assertEquals(5, (byte) (Byte) Phone.field(Phone.field(MenuScreen.getInstance(), "panel"), "highlighted"));
        Phone.key(Phone.DOWN);
        assertEquals(0, (byte) (Byte) Phone.field(MenuScreen.getInstance(), "selected"));
    }
}
