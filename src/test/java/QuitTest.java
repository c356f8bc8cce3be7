/*
 * Quits from the main menu and checks that the splash screen shows and that the host drops the
 * MIDlet no sooner than about two seconds after Yes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void yesShowsTheLogoForTwoSecondsThenEndsTheMidlet() throws Exception {
        Phone.start(false);
        final javax.microedition.midlet.MIDlet game = MIDletBridge.getCurrentMIDlet();
        Phone.choose("Quit");
        // Timed from before Yes, so 1900 ms leaves 100 ms slack.
        long chosen = System.currentTimeMillis();
        Phone.choose("Yes");
        assertEquals(10, AppController.state);
        assertEquals(SplashScreen.instance, Phone.screen());
        Phone.waitFor("the host to see the MIDlet end", () -> MIDletBridge.getCurrentMIDlet() != game, 5000);
        assertTrue(System.currentTimeMillis() - chosen >= 1900);
    }
}
