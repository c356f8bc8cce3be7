/*
 * Drives the game from the main menu through Play and Begin to its first question, then checks
 * what the screen and the game state show. The shown question is rebuilt in the question files'
 * pipe-separated form and looked for in all four category files at once, so the test passes
 * whichever category comes up first. It also checks the round's score ladder, its target, the
 * starting score and the clock.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class PlayTest {

    @Test
    public void playShowsTheTargetThenLoadsTheFirstQuestion() throws Exception {
        Phone.start(false);
        Phone.choose("Play");
        assertEquals(12, Phone.menuState());
        assertArrayEquals(new String[]{"Begin", "Back"}, Phone.menuButtons());

        Phone.menuKey(Phone.FIRE);
        Phone.waitQuestion();

        String category = QuizGame.getCurrentPlayerName();
        assertTrue(category, Arrays.asList("Science", "Geography", "History", "General Knowledge").contains(category));
        assertEquals(category, Phone.text(GameScreen.getBodyLines(Phone.game())));
        // the question and its answers as the category's question file has them
        String question = Phone.text(GameScreen.getLines(Phone.game()));
        String[] answers = QuizGame.getAnswerOptions();
        // The entry is the question text, the right answer's index, the answer count, then each
        // answer, each followed by a pipe; for example, right answer 2 of four gives
        // "text|2|4|a|b|c|d|".
        StringBuilder entry = new StringBuilder(question).append('|').append(QuizGame.getCorrectAnswer()).append('|').append(answers.length).append('|');
        for (String answer : answers) {
            entry.append(answer).append('|');
        }
        assertTrue(entry.toString(), questionFiles().contains(entry.toString()));
        // The screen's options array can be longer than the answer list, so only its first
        // answers.length entries are compared.
        assertArrayEquals(answers, Arrays.copyOf(GameScreen.getOptions(Phone.game()), answers.length));

        // the ladder is the levels times round one's multiplier, the target on top; the clock runs
        assertArrayEquals(new int[]{10, 20, 50, 100}, QuizGame.questionScores);
        assertEquals(100, QuizGame.getRoundMaxScore());
        assertEquals(0, QuizGame.roundScore);
        long left = QuizGame.getRemainingTime();
        // The clock must have started at no more than 90000 ms and lost under ten seconds on the
        // way to the first question.
        assertTrue(String.valueOf(left), left > 80000 && left <= 90000);
        assertTrue(MenuScreen.busy == false);
    }

    /**
     * Reads each category's resource in one read of its available bytes as US-ASCII and joins the
     * four texts, so a contains() check matches a question from any category.
     */
    private static String questionFiles() throws Exception {
        StringBuilder all = new StringBuilder();
        for (String name : new String[]{"science", "geography", "history", "general"}) {
            InputStream in = PlayTest.class.getResourceAsStream("/" + name + ".qns");
            byte[] data = new byte[in.available()];
            in.read(data);
            all.append(new String(data, "US-ASCII"));
        }
        return all.toString();
    }
}
