/*
 * Plays two games that each lose their first round by setting the deadline to now. It checks the
 * round summary, the host's failure line, game over with and without initials entry, and that the
 * failure line index moves on and is stored between games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class LostRoundTest {

    private static void runOutOfTime() {
        // Setting the deadline to the current time ends the round on time without a real wait, as
        // the summary checks after each call show.
        QuizGame.deadline = System.currentTimeMillis();
    }

    private static String hostLine() {
        return ((String[]) Phone.field(QuizGame.class, "failureMessages"))[(Byte) Phone.field(QuizGame.class, "lastFailureIndex")];
    }

    @Test
    public void aRoundLostOnTimeEndsTheGame() throws Exception {
        Phone.start(false);
        Phone.choose("Play");
        Phone.menuKey(Phone.FIRE);
        // One right answer banked at the prompt gives the 10 that the summary and the game-over
        // text report.
        Phone.answer(true);
        Phone.waitBankPrompt();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Phone.waitQuestion();
        runOutOfTime();

        Phone.waitScreens(6);
        assertEquals("At the end of that round you banked 10 out of a possible 100.",
                Phone.text((Vector) Phone.field(Phone.screens(), "roundText")));
        assertEquals(hostLine(), Phone.text((Vector) Phone.field(Phone.screens(), "statsText")));
        byte line = (Byte) Phone.field(QuizGame.class, "lastFailureIndex");
        Phone.key(Phone.FIRE);
        // 10 makes the empty table: initials first
        Phone.waitScreens(4);
        assertEquals("Game Over.  Your score was 10.  New High Score!  Enter your initials below:",
                Phone.text((Vector) Phone.field(Phone.screens(), "resultLines")));
        // the letters are drawn over the background, where the player sees them
        javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(176, 208);
        Phone.screens().paint(shot.getGraphics());
        int[] band = new int[176 * 10];
        shot.getRGB(band, 0, 176, 0, 104, 176, 10);
        int white = 0;
        for (int pixel : band) {
            // The alpha byte is masked off so only the RGB value is compared with white.
            white += (pixel & 0xffffff) == 0xffffff ? 1 : 0;
        }
        assertTrue("initials drawn", white > 20);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.waitFor("main menu", () -> AppController.state == 9 && Phone.menuState() == 0, 10000);

        // a second game that banks nothing: game over goes straight on, the next host line is kept
        Phone.choose("Play");
        Phone.menuKey(Phone.FIRE);
        Phone.waitQuestion();
        runOutOfTime();
        Phone.waitScreens(6);
        assertEquals("At the end of that round you banked 0 out of a possible 100.",
                Phone.text((Vector) Phone.field(Phone.screens(), "roundText")));
        // The failure line index is one higher than in the first game, and slot two of the store
        // holds the same value.
        assertEquals(line + 1, (byte) (Byte) Phone.field(QuizGame.class, "lastFailureIndex"));
        assertEquals(line + 1, RecordStorage.readSlotTwo());
        Phone.key(Phone.FIRE);
        // A score of 0 goes to screen state 3 instead of the initials screen at 4, and one FIRE
        // then leads to state 5.
        Phone.waitScreens(3);
        assertEquals("Game Over.  Your score was 0.", Phone.text((Vector) Phone.field(Phone.screens(), "resultLines")));
        Phone.key(Phone.FIRE);
        assertEquals(5, Phone.screens().screenState);
        Phone.waitFor("main menu", () -> AppController.state == 9 && Phone.menuState() == 0, 10000);
        // The table still holds a single entry, so the score of 0 was not added to it.
        assertEquals(1, RecordStorage.loadHighScores());
    }
}
