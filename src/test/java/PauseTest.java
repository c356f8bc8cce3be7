/*
 * Pauses a game at the first question, either with the left soft key or by hiding the canvas, then
 * checks the pause menu, its Help and Exit paths, and Resume. assertPauseMenu expects the clock to
 * read -1 while paused. resume expects the question to come back counted wrong, with the remaining
 * time carried over.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    private static void assertPauseMenu() {
        assertEquals(17, AppController.state);
        assertEquals(2, Phone.menuState());
        assertArrayEquals(new String[]{"Resume", "Help", "Sound: OFF", "Exit"}, Phone.menuButtons());
        assertEquals(-1L, QuizGame.getRemainingTime());
    }

    /** Resume goes back to the question, counted wrong, the clock going on from where it stopped. */
    private static void resume(long left) throws Exception {
        // A one-second sleep while paused shows whether paused time is taken off: the remaining
        // time must be no more than before and less than 900 ms lower.
        Thread.sleep(1000);
        Phone.choose("Resume");
        assertEquals(13, AppController.state);
        assertEquals(Phone.game(), Phone.screen());
        assertEquals(2, Phone.game().screenState);
        assertEquals(-1, QuizGame.questionIndex);
        long now = QuizGame.getRemainingTime();
        assertTrue(left + " then " + now, now <= left && now > left - 900);
        Phone.waitQuestion();
    }

    @Test
    public void theLeftSoftKeyPausesAGameThatResumesOrExits() throws Exception {
        Phone.playToTheFirstQuestion();

        Phone.key(Phone.SOFT_LEFT);
        // The private remainingTime field is read straight after pausing because getRemainingTime
        // reports -1 while paused.
        long left = (Long) Phone.field(QuizGame.class, "remainingTime");
        assertPauseMenu();

        // help from the pause menu exits back to the pause menu
        Phone.choose("Help");
        assertEquals(18, Phone.menuState());
        Phone.choose("Exit");
        assertPauseMenu();
        resume(left);

        // Exit asks first: No returns to the pause menu, Yes to a main menu that takes keys
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Exit");
        assertEquals("Are you sure you want to exit the game?", Phone.menuText());
        Phone.choose("No");
        assertPauseMenu();
        Phone.exitToMainMenu();
    }

    @Test
    public void hidingTheCanvasPausesTheGameAndShowingItOpensThePauseMenu() throws Exception {
        Phone.playToTheFirstQuestion();

        // Hiding the canvas on the display thread moves the controller to state 16 and stops the
        // clock. Showing it again then opens the pause menu instead of the game.
        Phone.onDisplay(() -> GameCanvas.getInstance().hideNotify());
        assertEquals(16, AppController.state);
        long left = (Long) Phone.field(QuizGame.class, "remainingTime");
        assertEquals(-1L, QuizGame.getRemainingTime());
        Phone.onDisplay(() -> GameCanvas.getInstance().showNotify());
        assertEquals(MenuScreen.getInstance(), Phone.screen());
        assertPauseMenu();
        resume(left);
        Phone.key(Phone.SOFT_LEFT);
        Phone.exitToMainMenu();
    }
}
