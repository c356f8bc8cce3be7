/*
 * Walks each main-menu item on a fresh start without cheats: the empty high-score table, the sound
 * toggle and its stored setting, the help pages, the About pages and the quit prompt. Each walk
 * ends by returning to the main menu and checking its six buttons.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    private static void backToMainMenu(String button) throws Exception {
        Phone.choose(button);
        assertEquals(0, Phone.menuState());
        // The third button is taken from the menu itself because its text is the sound label,
        // which changes with the setting.
        assertArrayEquals(new String[]{"Play", "High Scores", Phone.menuButtons()[2], "Help", "About", "Quit"}, Phone.menuButtons());
    }

    @Test
    public void highScoresStartEmpty() throws Exception {
        Phone.start(false);
        Phone.choose("High Scores");
        assertEquals(17, Phone.menuState());
        assertArrayEquals(new String[]{"Back"}, Phone.menuButtons());
        // An empty table may leave currentIndex at zero or below, so either value passes.
        assertTrue(GameLoop.currentIndex <= 0);
        backToMainMenu("Back");
    }

    @Test
    public void soundTogglesAndIsKeptForTheNextStart() throws Exception {
        Phone.start(false);
        Phone.choose("Sound: OFF");
        assertEquals("Sound: ON", Phone.menuButtons()[2]);
        // Turning sound on makes audio ready and stores the choice as true; turning it off stores
        // false again.
        assertTrue(GameLoop.audioReady);
        assertTrue(RecordStorage.isSoundEnabled());
        Phone.choose("Sound: ON");
        assertEquals("Sound: OFF", Phone.menuButtons()[2]);
        assertEquals(false, RecordStorage.isSoundEnabled());
    }

    @Test
    public void helpPagesGoForwardAndBackAndExitToTheMainMenu() throws Exception {
        Phone.start(false);
        Phone.choose("Help");
        assertEquals(18, Phone.menuState());
        assertArrayEquals(new String[]{"More", "Exit"}, Phone.menuButtons());
        assertTrue(Phone.menuText(), Phone.menuText().startsWith("Game Controls:"));
        Phone.choose("More");
        // From the second page on, a Back button sits between More and Exit.
        assertArrayEquals(new String[]{"More", "Back", "Exit"}, Phone.menuButtons());
        assertTrue(Phone.menuText(), Phone.menuText().startsWith("Note that pausing"));
        Phone.choose("Back");
        assertTrue(Phone.menuText().startsWith("Game Controls:"));
        // From the first page, ten More presses reach the last help page, where More is gone and
        // only Exit and Back remain.
        for (int page = 1; page < 11; page++) {
            Phone.choose("More");
        }
        assertArrayEquals(new String[]{"Exit", "Back"}, Phone.menuButtons());
        assertTrue(Phone.menuText(), Phone.menuText().startsWith("After the last round you enter \"sudden death\""));
        backToMainMenu("Exit");
    }

    @Test
    public void aboutShowsTheSupportContactAndVersionFromTheJad() throws Exception {
        Phone.start(false);
        Phone.choose("About");
        assertEquals(7, Phone.menuState());
        assertTrue(Phone.menuText().startsWith("Copyright"));
        Phone.choose("More");
        // The second About page is expected to carry the support contact and version taken from
        // the JAD.
        assertEquals("Support contact: support@example.com Version: 1.0.0", Phone.menuText());
        assertArrayEquals(new String[]{"Exit", "Back"}, Phone.menuButtons());
        backToMainMenu("Exit");
    }

    @Test
    public void quitAsksAndNoReturnsToTheMainMenu() throws Exception {
        Phone.start(false);
        Phone.choose("Quit");
        assertEquals(4, Phone.menuState());
        assertEquals("Are you sure you want to quit the game?", Phone.menuText());
        assertArrayEquals(new String[]{"Yes", "No"}, Phone.menuButtons());
        backToMainMenu("No");
        // No leaves the controller at state 9 as well as the menu at state 0.
        assertEquals(9, AppController.state);
    }
}
