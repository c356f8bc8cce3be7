import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnswerTest {

    private static byte highlighted() {
        return (Byte) Phone.field(GameScreen.getPanel(Phone.game()), "highlighted");
    }

    @Test
    public void answersMoveTheHighlightBankOrLoseTheChain() throws Exception {
        Phone.playToTheFirstQuestion();

        int last = QuizGame.getAnswerOptions().length - 1;
        Phone.key(Phone.UP);
        assertEquals(last, Phone.game().getCursor());
        assertEquals(last, highlighted());
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.game().getCursor());
        Phone.key('8');
        assertEquals(1, highlighted());
        Phone.key('2');
        assertEquals(0, highlighted());

        // the cheat key does nothing while the Cheats property is off
        Phone.key('9');
        assertEquals(0, Phone.game().screenState);

        // right, then Yes: the chain's level is banked and the chain drops to the bottom rung
        String category = QuizGame.getCurrentPlayerName();
        Phone.answer(true);
        assertEquals(3, Phone.game().screenState);
        Phone.waitBankPrompt();
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(10, QuizGame.roundScore);
        Phone.waitQuestion();
        assertEquals(0, QuizGame.questionIndex);
        // the next question comes from the next category
        assertEquals(false, category.equals(QuizGame.getCurrentPlayerName()));

        // right, then no choice: after 2 s play goes on without banking, a rung higher
        Phone.answer(true);
        Phone.waitBankPrompt();
        long shown = System.currentTimeMillis();
        Phone.waitQuestion();
        assertEquals(true, System.currentTimeMillis() - shown >= 1900);
        assertEquals(10, QuizGame.roundScore);
        assertEquals(1, QuizGame.questionIndex);

        // wrong: the cross, and the chain is lost
        Phone.answer(false);
        assertEquals(2, Phone.game().screenState);
        Phone.waitQuestion();
        assertEquals(0, QuizGame.questionIndex);
        assertEquals(10, QuizGame.roundScore);
    }
}
