/*
 * Calls the game's static text helpers and scoring methods directly, without keys, to check
 * wrapping, token splitting, message formatting, the high-score table and the round and
 * sudden-death rules. Private static methods are reached by reflection, and the game's static
 * fields are set by hand between steps, so each test depends on the order of its own steps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class RulesTest {

    /**
     * Invokes a private static method with no arguments by name and returns its result, boxed for
     * primitives.
     */
    private static Object call(Class<?> type, String name) throws Exception {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    /** The next question, once every category's queue has been refilled in the background. */
    private static void advance() throws InterruptedException {
        // Advances only once every category queue in QuizGame's static players array has pending
        // questions, so a background refill cannot leave the next category empty.
        Phone.waitFor("questions", () -> {
            for (QuestionQueue queue : (QuestionQueue[]) Phone.field(QuizGame.class, "players")) {
                if (((Vector) Phone.field(queue, "pending")).isEmpty()) {
                    return false;
                }
            }
            return true;
        }, 5000);
        QuizGame.advancePlayer();
    }

    @Test
    public void textIsWrappedSplitAndFilledIn() throws Exception {
        Phone.start(false);
        javax.microedition.lcdui.Font font = GameLoop.smallFont;
        int width = font.stringWidth("Which planet");
        // The width is exactly that of "Which planet", so the break falls after "planet".
        Vector lines = AppController.wrapText(width, "Which planet is closest", font);
        assertEquals("Which planet", lines.elementAt(0));
        assertEquals("is closest", lines.elementAt(1));
        // a word wider than the line is cut where it no longer fits
        lines = AppController.wrapText(font.stringWidth("abc"), "abcdefg", font);
        assertEquals("abc", lines.elementAt(0));
        assertEquals("g", lines.lastElement());
        // "abcdefg" at the width of "abc" is cut into "abc", "def" and "g".
        assertEquals(3, lines.size());

        // An empty token between two adjacent separators is kept.
        assertArrayEquals(new Object[]{"a", "", "b"}, AppController.splitTokens("a||b", '|').toArray());
        assertEquals("banked 5 out of 100.", AppController.formatMessage("banked {0} out of {1}.", new String[]{"5", "100"}));
    }

    @Test
    public void theHighScoreTableKeepsFiveInOrder() throws Exception {
        Phone.start(false);
        // Five entries in falling order fill the table before any slot is looked up.
        int[] scores = {500, 400, 300, 200, 100};
        for (int i = 0; i < 5; i++) {
            GameLoop.labels[i] = "AA" + i;
            GameLoop.values[i] = scores[i];
        }
        assertTrue(RecordStorage.saveHighScores());
        GameLoop.currentIndex = -1;

        QuizGame.totalScore = 0;
        // Scores of 0 and 99 are both below the lowest entry of 100, so neither gets a slot.
        assertEquals(-1, (byte) (Byte) call(GameScreens.class, "getHighScoreSlot"));
        QuizGame.totalScore = 99;
        assertEquals(-1, (byte) (Byte) call(GameScreens.class, "getHighScoreSlot"));
        // a tie goes ahead of the equal entry
        QuizGame.totalScore = 300;
        // The slot is stored on the screens instance before recordHighScore runs.
        GameScreens.getInstance().highScoreSlot = (Byte) call(GameScreens.class, "getHighScoreSlot");
        assertEquals(2, GameScreens.getInstance().highScoreSlot);

        GameScreens.initials = new char[]{'N', 'E', 'W'};
        assertTrue((Boolean) call(AppController.class, "recordHighScore"));
        // Reloading from the record store shows the insert was saved: five entries remain, and the
        // old lowest, AA4 at 100, is gone.
        assertEquals(5, RecordStorage.loadHighScores());
        assertArrayEquals(new String[]{"AA0", "AA1", "NEW", "AA2", "AA3"}, GameLoop.labels);
        assertArrayEquals(new int[]{500, 400, 300, 300, 200}, GameLoop.values);
    }

    @Test
    public void roundsAreWonByBankingTheTargetAndSuddenDeathEndsOnAWrongAnswer() throws Exception {
        Phone.start(false);
        ProgressThread loader = new ProgressThread((byte) 6, null);
        QuizGame.loadQuestionPack("/Default.qp", loader);
        QuizGame.startGame();
        QuizGame.clearDeadline();
        assertEquals(0, QuizGame.questionIndex);

        // the chain climbs a rung a question and stays on the top one
        for (int i = 0; i < 4; i++) {
            QuizGame.recordCorrectAnswer();
            advance();
        }
        // Four right answers leave the index at 3, the top of the four-rung ladder, and a fifth
        // would not raise it.
        assertEquals(3, QuizGame.questionIndex);
        QuizGame.recordWrongAnswer();
        // A wrong answer drops the chain to -1 but does not end the round.
        assertEquals(-1, QuizGame.questionIndex);
        assertEquals(false, QuizGame.roundOver);

        // banking below the target goes on; reaching it wins the round
        advance();
        QuizGame.recordCorrectAnswer();
        QuizGame.bank();
        // One right answer after the drop is rung 0, so banking adds 10.
        assertEquals(10, QuizGame.roundScore);
        assertEquals(false, QuizGame.roundOver);
        for (int i = 0; i < 4; i++) {
            advance();
            QuizGame.recordCorrectAnswer();
        }
        QuizGame.bank();
        // Four more right answers reach the top rung; banking it ends the round without ending the
        // game.
        assertTrue(QuizGame.roundOver);
        assertEquals(false, QuizGame.answerPending);
        assertEquals(false, QuizGame.gameFinished);
        // the category with the most right answers is the strongest, the fewest the weakest
        Vector names = QuizGame.getPlayerNames();
        assertEquals(names.elementAt(0), QuizGame.topPlayerName);
        assertEquals(names.elementAt(1), QuizGame.lowPlayerName);

        // winning the last timed round starts sudden death
        QuizGame.startRound();
        QuizGame.clearDeadline();
        for (int i = 0; i < 3; i++) {
            QuizGame.recordCorrectAnswer();
            advance();
        }
        QuizGame.recordCorrectAnswer();
        QuizGame.bank();
        assertTrue(QuizGame.gameFinished);
        assertEquals(310, QuizGame.totalScore);

        QuizGame.startRound();
        assertEquals(-1L, QuizGame.getRemainingTime());
        // Sudden death runs with no clock, shown as -1, and with three category names.
        assertEquals(3, QuizGame.getPlayerNames().size());
        QuizGame.recordCorrectAnswer();
        advance();
        QuizGame.recordWrongAnswer();
        // A wrong answer in sudden death ends the round at once, with the answer still pending.
        assertTrue(QuizGame.roundOver && QuizGame.answerPending);
        // fewer than three right answers in sudden death: no host line
        assertNull(QuizGame.getFeedbackMessage());
        QuizGame.release();
    }
}
