/*
 * Presses Begin and then the left soft key while the loading menu is busy, and checks that this
 * stops the load and opens the pause menu. Resume starts the load again, and Exit goes back to a
 * main menu that still takes keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadPauseTest {

    /** Presses Begin, then the left soft key while "Loading..." shows. */
    private static void pauseTheLoad() throws Exception {
        Phone.choose("Play");
        Phone.menuKey(0);
        final boolean[] loading = new boolean[1];
        // Both key presses and the busy check run in one onDisplay call, so the loading state is
        // read between the FIRE and the SOFT_LEFT press.
        Phone.onDisplay(() -> {
            GameCanvas.getInstance().keyPressed(Phone.FIRE);
            loading[0] = AppController.state == 7 && Phone.menuState() == 9 && MenuScreen.busy;
            GameCanvas.getInstance().keyPressed(Phone.SOFT_LEFT);
        });
        assertTrue("loading when the key was pressed", loading[0]);
        assertTrue(AppController.worker.finished);
        assertEquals(2, Phone.menuState());
        assertArrayEquals(new String[]{"Resume", "Help", "Sound: OFF", "Exit"}, Phone.menuButtons());
        // The sleep gives a load that kept running time to move the controller on, so state 7
        // afterwards shows the load stopped.
        Thread.sleep(500);
        // the load has stopped: no game started
        assertEquals(7, AppController.state);
    }

    @Test
    public void theLeftSoftKeyStopsTheLoadAndResumeStartsItAgain() throws Exception {
        Phone.start(false);
        pauseTheLoad();
        // Waiting for more than three repaints keeps the paused load on screen for a while before
        // Resume is chosen.
        Phone.waitFor("a few repaints", () -> MenuScreen.waitCount > 3, 10000);
        Phone.choose("Resume");
        Phone.waitQuestion();
        assertEquals(false, MenuScreen.busy);
        Phone.key(Phone.SOFT_LEFT);
        Phone.exitToMainMenu();
    }

    @Test
    public void exitFromAPausedLoadReturnsToAMainMenuThatTakesKeys() throws Exception {
        Phone.start(false);
        pauseTheLoad();
        Phone.exitToMainMenu();
    }
}
