/*
 * Starts the MIDlet without cheats and forces the controller into a step that fails. It then
 * checks for the error text with one Back button, and that pressing Back ends the running MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ErrorTest {

    @Test
    public void aFailingStepShowsTheErrorScreenAndBackEndsTheMidlet() throws Exception {
        Phone.start(false);
        // The MIDlet is captured before the failure so the wait at the end can tell when the host
        // no longer reports it as current.
        final javax.microedition.midlet.MIDlet game = MIDletBridge.getCurrentMIDlet();
        // asking the controller for the next question before any pack is loaded throws in the step
        MenuScreen.getInstance().nextState = 38;
        AppController.process();

        assertEquals(18, AppController.state);
        assertEquals(3, Phone.menuState());
        assertEquals("Sorry, an error has occurred.", Phone.menuText());
        assertArrayEquals(new String[]{"Back"}, Phone.menuButtons());
        Phone.menuKey(Phone.FIRE);
        Phone.waitFor("the host to see the MIDlet end", () -> MIDletBridge.getCurrentMIDlet() != game, 5000);
    }
}
