/*
 * Plays one whole game with cheats on: a won first round, the host's line, a vote, the round
 * summary, a second won round, sudden death, game over with initials, and the high-score table
 * read back from storage. Each stage waits for a GameScreens or menu state before it asserts on
 * static fields of QuizGame, GameScreens, RecordStorage and GameLoop. The stages must run in this
 * order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class GameTest {

    /** Four right answers in a row climb the ladder to the target; banking it wins the round. */
    private static void winRound() throws Exception {
        // The first three right answers pass false and only the fourth passes true; the assertion
        // after winRound expects 100 in totalScore.
        for (int i = 0; i < 3; i++) {
            Phone.cheatRight(false);
        }
        Phone.cheatRight(true);
    }

    @Test
    public void aWholeGameWithCheatsPlaysToTheHighScoreTable() throws Exception {
        Phone.start(true);
        Phone.choose("Play");
        Phone.menuKey(Phone.FIRE);
        winRound();
        assertEquals(100, QuizGame.totalScore);

        // won round: the host's line
        Phone.waitScreens(6);
        // The index is kept so the second win can be checked to move it on by exactly one.
        byte line = QuizGame.lastSuccessIndex;
        assertEquals(((String[]) Phone.field(QuizGame.class, "successMessages"))[line],
                Phone.text((Vector) Phone.field(Phone.screens(), "statsText")));
        Phone.key(Phone.FIRE);

        // vote one category off
        Phone.waitScreens(1);
        // Waits up to 10 s for the name panel to report isPaused before its buttons are compared.
        Phone.waitFor("vote panel", () -> GameScreens.getNamePanel(Phone.screens()).isPaused(), 10000);
        Vector names = QuizGame.getPlayerNames();
        assertEquals(3, names.size());
        // The button array is cut to three entries so only the slots matching the three names are
        // compared.
        assertArrayEquals(names.toArray(), java.util.Arrays.copyOf(GameScreens.getPlayerButtons(Phone.screens()), 3));
        // DOWN then FIRE picks the second button, which is why element 1 is the category expected
        // to be gone.
        Phone.keys(Phone.DOWN, Phone.FIRE);
        Object votedOff = names.elementAt(1);
        assertFalse(QuizGame.getPlayerNames().contains(votedOff));

        // strongest and weakest category of the round, then round 2
        Phone.waitScreens(7);
        assertTrue(names.contains(GameScreens.getTopName(Phone.screens())));
        assertTrue(names.contains(GameScreens.getLowName(Phone.screens())));
        Phone.waitFor("link screen", () -> Phone.screens().screenState == 7 && ((Scene) Phone.field(Phone.screens(), "linkScene")).isPaused(), 10000);
        Phone.key(Phone.FIRE);
        Phone.waitQuestion();
        assertEquals(1, QuizGame.roundIndex);
        // With round-two scores of 20, 40, 100 and 200, four right answers banked at the top add
        // 200 to the 100 from round one, giving the 300 asserted below.
        assertArrayEquals(new int[]{20, 40, 100, 200}, QuizGame.questionScores);
        for (int i = 0; i < 3; i++) {
            assertFalse(votedOff.equals(QuizGame.getCurrentPlayerName()));
            Phone.cheatRight(false);
        }
        Phone.cheatRight(true);
        assertEquals(300, QuizGame.totalScore);
        assertTrue(QuizGame.gameFinished);

        // the host's lines rotate, their place kept in the WL store
        Phone.waitScreens(6);
        // The host line index moves on by one, and RecordStorage reads the same value back from
        // slot one.
        assertEquals(line + 1, QuizGame.lastSuccessIndex);
        assertEquals(line + 1, RecordStorage.readSlotOne());

        // sudden death: all categories again, 10 s a question
        Phone.key(Phone.FIRE);
        Phone.waitFor("sudden death screen", () -> AppController.state == 9 && Phone.menuState() == 13, 10000);
        assertArrayEquals(new String[]{"Begin"}, Phone.menuButtons());
        Phone.menuKey(Phone.FIRE);
        Phone.waitQuestion();
        assertEquals("Sudden Death!", Phone.text(GameScreen.getBodyLines(Phone.game())));
        assertEquals(3, QuizGame.getPlayerNames().size());
        long left = QuizGame.getRemainingTime();
        // The clock is read right after the question shows, so a value above 8000 and at most
        // 10000 points to a fresh 10 s timer.
        assertTrue(String.valueOf(left), left > 8000 && left <= 10000);
        // pausing at the prompt, where no clock runs, and resuming goes back to the prompt
        Phone.key('9');
        Phone.waitBankPrompt();
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Resume");
        // The sleep lets the resumed game run for a while before roundOver is read.
        Thread.sleep(500);
        assertFalse(QuizGame.roundOver);
        Phone.waitBankPrompt();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        // Banking here sets roundScore to 30, and the wrong answer that follows ends the game at
        // 300 + 30 = 330.
        assertEquals(30, QuizGame.roundScore);
        Phone.answer(false);

        // game over with a top-five score: initials, saved in HS with the score
        Phone.waitScreens(4);
        assertTrue(Phone.text((Vector) Phone.field(Phone.screens(), "resultLines")).startsWith("Game Over.  Your score was 330."));
        // Going by the BZA asserted at the end: DOWN turns the first letter into B, UP on the
        // second turns it into Z, and the third letter is left as A.
        Phone.keys(Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.RIGHT, Phone.FIRE);
        assertEquals(4, Phone.screens().screenState);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        assertEquals(5, Phone.screens().screenState);
        Phone.waitFor("main menu", () -> AppController.state == 9 && Phone.menuState() == 0, 10000);

        Phone.choose("High Scores");
        // One entry is expected, held at index 0 of labels and values.
        assertEquals(1, RecordStorage.loadHighScores());
        assertEquals("BZA", GameLoop.labels[0]);
        assertEquals(330, GameLoop.values[0]);
        assertEquals(1, GameLoop.currentIndex);
    }
}
