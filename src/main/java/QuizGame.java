/*
 * Holds the whole quiz state in static fields: it loads a question pack and one QuestionQueue per
 * category, rotates turns through those entries, scores a banking ladder and decides how each
 * round ends. startGame resets the scores and calls startRound, which builds the ladder and starts
 * the round clock. advancePlayer, bank and the answer recorders then update the turn, and
 * computeRoundResult sets the flags and the top and low names that GameScreens reads. Both timers
 * are absolute times in milliseconds, with Long.MAX_VALUE meaning off. An instance serves only as
 * the random source for trimPlayers.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

final class QuizGame extends Random {

    static String topPlayerName;
    static String lowPlayerName;
    private static PackHeader pack;
    private static QuestionQueue[] players;
    private static Vector playerList;
    /**
     * computeRoundResult sets these flags and GameScreens reads them to choose the next screen;
     * gameFinished also marks the final phase, where rounds have no clock and one wrong answer
     * ends the round.
     */
    static boolean roundOver;
    static boolean answerPending;
    static boolean gameFinished;
    /**
     * Value of each ladder rung in the current round: the pack level times the round multiplier.
     */
    static int[] questionScores;
    static int totalScore = -1;
    static int roundScore;
    /**
     * Absolute end times in milliseconds; Long.MAX_VALUE means the timer is not running.
     */
    static long deadline = Long.MAX_VALUE;
    static long pauseDeadline = Long.MAX_VALUE;
    /**
     * Saved by startPause and pauseTimers so resumeTimers can restart the timers; -1 means nothing
     * was saved.
     */
    private static long pauseDuration = -1L;
    private static long remainingTime = -1L;
    private static byte multiplier = -1;
    private static byte playerIndex = -1;
    static byte roundIndex = -1;
    private static int maxRoundScore = -1;
    static byte questionIndex = -1;
    private static boolean pauseTimerActive = false;
    private static boolean lastWrong;
    /**
     * Correct answers during the final phase; three or more earn a success message.
     */
    private static byte suddenDeathCount;
    /**
     * Index of the last success message shown, which GameScreens also reads to set the text
     * indent; -1 until it is loaded from storage.
     */
    public static byte lastSuccessIndex = -1;
    private static byte lastFailureIndex = -1;
    private static GameCanvas canvas;
    private static QuizGame randomSource;

    private static final String[] successMessages = new String[]{
            "So you succeeded. But a couple of fluke guesses does not a genius make, flea-brain.", 
            "Well done. This just goes to prove the old adage true: even idiots can win sometimes.", 
            "Well done! You bring hope and cheer to stupid people everywhere.", 
            "Somewhere, a small idiot child is looking up to you and saying, \"I too could be a winner.\"", 
            "You made it. How does it feel to be better than average for once in your life?"};

    private static final String[] failureMessages = new String[]{
            "Your bag of tricks is empty.", 
            "You're the bad apple in my barrel.", 
            "You're clearly past your sell-by date.", 
            "Your chicken has flown the roost.", 
            "Not the sharpest knife in the drawer.", 
            "Close the door on the way out.", 
            "You're surplus to requirements.", 
            "It's time to burst your bubble.", 
            "Your brain has gone on holiday.", 
            "You were an accident waiting to happen."};

    // Remembers the time left on the round clock and stops both timers
    static final void pauseTimers() {
        // The pause timer's time left is not kept; if it was running, resumeTimers starts it again
        // with the full pauseDuration.
        remainingTime = getRemainingTime();
        clearDeadline();
        clearPauseDeadline();
    }

    private static final void clearPauseDeadline() {
        pauseDeadline = Long.MAX_VALUE;
    }

    // Restarts the timers stopped by pauseTimers()
    static final void resumeTimers() {
        if (pauseTimerActive) {
            startPause(pauseDuration);
        }
        // -1 means no round deadline ran when pauseTimers was called, so none is set again.
        if (remainingTime != -1L) {
            setDeadline(remainingTime);
        }
    }

    /**
     * Stops both timers and drops the canvas and the random source; loadQuestionPack creates a new
     * random source and startGame fetches the canvas again.
     */
    static final void release() {
        clearDeadline();
        cancelPause();
        canvas = null;
        randomSource = null;
    }

    static final void startGame() {
        // playerIndex and roundIndex start at -1 because advancePlayer and startRound increment
        // them before use.
        playerIndex = -1;
        totalScore = 0;
        roundIndex = -1;
        answerPending = false;
        gameFinished = false;

        if (canvas == null) {
            canvas = GameCanvas.getInstance();
        }

        startRound();
    }

    static final String getQuestionText() {
        return ((QuestionQueue) playerList.elementAt(playerIndex)).currentQuestion();
    }

    static final String[] getAnswerOptions() {
        return ((QuestionQueue) playerList.elementAt(playerIndex)).currentOptions();
    }

    static final byte getCorrectAnswer() {
        return ((QuestionQueue) playerList.elementAt(playerIndex)).currentAnswer();
    }

    static final void startRound() {
        GameScreen.enabled = false;

        roundIndex++;
        // roundIndex must stay within pack.multipliers and pack.roundTimes.
        multiplier = pack.multipliers[roundIndex];
        roundOver = false;
        lastWrong = false;
        suddenDeathCount = 0;
        roundScore = 0;
        questionIndex = -1;
        // With levels {1, 2, 5} and multiplier 10, questionScores becomes {10, 20, 50} and
        // maxRoundScore is 50, the top rung.
        for (int i = 0; i < pack.levels.length; i++) {
            questionScores[i] = pack.levels[i] * multiplier;
        }
        maxRoundScore = questionScores[questionScores.length - 1];

        // correctCount counts the correct answers each entry gives in this round.
        for (byte i = 0; i < (byte) players.length; i++) {
            players[i].correctCount = 0;
        }

        // In the final phase every loaded entry is put back, undoing any removePlayer calls, and
        // the round gets no deadline.
        if (gameFinished) {
            playerList.removeAllElements();
            for (int i = 0; i < players.length; i++) {
                playerList.addElement(players[i]);
            }
        }

        if (!gameFinished) {
            // roundTimes holds seconds, so 90 becomes a 90000 ms deadline.
            setDeadline(1000 * pack.roundTimes[roundIndex]);
        }

        // questionIndex is -1 here, so the first turn lands on rung 0.
        advancePlayer();
    }

    static final void setDeadline(long time) {
        clearDeadline();
        deadline = System.currentTimeMillis() + time;
    }

    /**
     * Clears the deadline first so the round ends only once, and keeps canvas input off while the
     * result is processed; any Throwable is swallowed and input comes back on in finally.
     */
    static final void onDeadline() {
        deadline = Long.MAX_VALUE;
        canvas.inputEnabled = false;
        try {
            cancelPause();
            computeRoundResult();
            AppController.process();
        } catch (Throwable throwable) {
        } finally {
            canvas.inputEnabled = true;
        }
    }

    static final void clearDeadline() {
        deadline = Long.MAX_VALUE;
    }

    static final void advancePlayer() {
        // Turns pass round-robin, so with three entries index 2 goes back to 0. The rung rises by
        // one each turn but stops at the top level, and the chosen entry then moves to its next
        // question.
        if (playerIndex < (byte) playerList.size() - 1) {
            playerIndex++;
        } else {
            playerIndex = 0;
        }
        if (questionIndex < pack.levels.length - 1) {
            questionIndex++;
        }
        ((QuestionQueue) playerList.elementAt(playerIndex)).advance();
    }

    static final void bank() {
        // Adds the current rung's value, so questionIndex must not be -1; the ladder then
        // restarts. Reaching the top value ends a timed round early.
        roundScore += questionScores[questionIndex];
        questionIndex = -1;
        if (roundScore >= maxRoundScore && !gameFinished) {
            computeRoundResult();
        }
    }

    static final void recordCorrectAnswer() {
        ((QuestionQueue) playerList.elementAt(playerIndex)).correctCount++;
        lastWrong = false;
        if (gameFinished) {
            // Only the final phase counts these; startRound resets the count.
            suddenDeathCount++;
        }
    }

    static final void recordWrongAnswer() {
        // A wrong answer loses the unbanked climb: the next turn restarts at rung 0.
        questionIndex = -1;
        lastWrong = true;
        if (gameFinished) {
            computeRoundResult();
        }
    }

    static final String getFeedbackMessage() {
        String message;
        
        // No message before the round ends. With an answer pending, the final phase gets a success
        // message only after at least three correct answers, and timed rounds get a failure
        // message; otherwise a round that ended on a correct answer gets a success message and one
        // ending on a wrong answer gets none.
        if (!roundOver) {
            message = null;
        } else if (answerPending) {
            if (gameFinished) {
                if (suddenDeathCount >= 3) {
                    message = getSuccessMessage();
                } else {
                    message = null;
                }
            } else {
                message = getFailureMessage();
            }
        } else if (lastWrong) {
            message = null;
        } else {
            message = getSuccessMessage();
        }
        return message;
    }

    private static final String getSuccessMessage() {
        // The index is loaded from storage once and then cycles 0 to 4, so a stored 4 becomes 5
        // and wraps to 0, continuing the rotation across games; a failed save is ignored and the
        // new index is still used.
        if (lastSuccessIndex < 0) {
            lastSuccessIndex = RecordStorage.readSlotOne();
        }
        if (++lastSuccessIndex == 5) {
            lastSuccessIndex = 0;
        }
        try {
            RecordStorage.setSlotOne(lastSuccessIndex);
        } catch (Throwable throwable) {
        }
        return successMessages[lastSuccessIndex];
    }

    private static final String getFailureMessage() {
        if (lastFailureIndex < 0) {
            lastFailureIndex = RecordStorage.readSlotTwo();
        }
        // The same rotation over the ten failure lines, kept in the second storage slot.
        if (++lastFailureIndex == 10) {
            lastFailureIndex = 0;
        }
        try {
            RecordStorage.setSlotTwo(lastFailureIndex);
        } catch (Throwable throwable) {
        }
        return failureMessages[lastFailureIndex];
    }

    static final Vector getPlayerNames() {
        Vector names = new Vector();
        for (byte count = (byte) 0; count < playerList.size(); count++) {
            names.addElement(((QuestionQueue) playerList.elementAt(count)).getTitle());
        }
        return names;
    }

    /**
     * The index is a position in the current list, in the order getPlayerNames returns.
     */
    static final void removePlayer(byte index) {
        playerList.removeElementAt(index);
    }

    private static final void computeRoundResult() {
        byte low;
        byte high;
                
        // Stops the round clock first so a deadline cannot fire for a round that is already
        // settled.
        clearDeadline();

        roundOver = true;
        // A full bank in a timed round moves on, and after the last of pack.roundCount rounds it
        // switches to the final phase. With roundCount 3, fully banking round index 2 sets
        // gameFinished. Any other outcome, and every final-phase result, sets answerPending.
        totalScore += roundScore;
        if (roundScore >= maxRoundScore && !gameFinished) {
            gameFinished = (roundIndex + 1) >= pack.roundCount;
        } else {
            answerPending = true;
        }

        if (!gameFinished) {
            // Names are picked only outside the final phase. high starts at 1 and low at 0, so at
            // least two entries are needed, and strict comparisons keep the earlier entry on ties;
            // counts {3, 1, 3} give high 0 and low 1, and equal counts give high 1 and low 0.
            low = 0;
            high = 1;
            for (byte count = 0; count < playerList.size(); count++) {
                byte correctCount = ((QuestionQueue) playerList.elementAt(count)).correctCount;
                if (correctCount > ((QuestionQueue) playerList.elementAt(high)).correctCount)
                    high = count;
                if (correctCount < ((QuestionQueue) playerList.elementAt(low)).correctCount)
                    low = count;
            }
            topPlayerName = ((QuestionQueue) playerList.elementAt(high)).getTitle();
            lowPlayerName = ((QuestionQueue) playerList.elementAt(low)).getTitle();
        }
    }

    static final long getRemainingTime() {
        // -1 when no deadline is set; negative once the deadline has passed.
        return deadline == Long.MAX_VALUE ? -1L : deadline - System.currentTimeMillis();
    }

    static final long getRoundTimeLimit() {
        return 1000 * pack.roundTimes[roundIndex];
    }

    static final void loadQuestionPack(String filename, ProgressThread thread) throws IOException {
        // Each step checks thread.finished so a cancelled load stops early; questionScores is
        // allocated last, and startRound needs it.
        if (thread.finished) {
            return;
        }
        if (randomSource == null) {
            randomSource = new QuizGame();
        }

        pack = readQuestionPack(filename);
        if (thread.finished) {
            return;
        }
        // The first of four advance calls, made after the header; the other three are in
        // loadPlayers.
        thread.advance();
        if (thread.finished) {
            return;
        }
        loadPlayers(thread);
        if (thread.finished) {
            return;
        }
        questionScores = new int[pack.levels.length];
    }

    static final String getCurrentPlayerName() {
        return ((QuestionQueue) playerList.elementAt(playerIndex)).getTitle();
    }

    static final int getRoundMaxScore() {
        return questionScores[questionScores.length - 1];
    }

    static final void startPause(long time) {
        cancelPause();
        pauseDuration = time;
        pauseDeadline = System.currentTimeMillis() + time;
        pauseTimerActive = true;
    }

    static final void onPauseDeadline() {
        pauseDeadline = Long.MAX_VALUE;
        canvas.inputEnabled = false;
        pauseTimerActive = false;
        try {
            AppController.process();
        } catch (Throwable throwable) {
        } finally {
            canvas.inputEnabled = true;
        }
    }

    static final void cancelPause() {
        pauseDeadline = Long.MAX_VALUE;
        pauseTimerActive = false;
    }

    static final short getPauseRemaining() {
        return (short) (pauseDeadline - System.currentTimeMillis());
    }

    private static final PackHeader readQuestionPack(String filename) throws IOException {
        // The QuestionQueue instance only supplies a Class for getResourceAsStream. The stream is
        // closed even when parsing throws.
        InputStream is = (new QuestionQueue(null, false)).getClass().getResourceAsStream(filename);
        DataInputStream dis = new DataInputStream(is);
        try {
            return Loader.instance.loadHeader(filename, dis);
        } finally {
            dis.close();
            dis = null;
            is = null;
            System.gc();
        }
    }

    private static final void loadPlayers(ProgressThread thread) throws IOException {
        // Entries are collected in a local vector and copied into players and playerList only at
        // the end, so a cancelled load leaves the previous lists in place.
        Vector players = new Vector();
        for (int i = 0; i < pack.categories.length; i++) {
            if (thread.finished) {
                return;
            } else {
                String questions = pack.categories[i];
                players.addElement(new QuestionQueue(questions, true));
            }
        }
        // Advance after building the player list
        thread.advance();
        if (thread.finished) {
            return;
        }
        trimPlayers(players);
        if (thread.finished) {
            return;
        }
        // Advance after trimming
        thread.advance();
        if (thread.finished) {
            return;
        }
        // open is called only on the entries left after trimming.
        for (int i = 0; i < players.size(); i++) {
            if (thread.finished) {
                return;
            } else {
                ((QuestionQueue) players.elementAt(i)).open();
            }
        }
        thread.advance();
        if (thread.finished) {
            return;
        }
        // playerList starts as the full set in the same order as players; removePlayer shrinks
        // only the list.
        QuizGame.playerList = new Vector();
        QuizGame.players = new QuestionQueue[players.size()];
        for (int i = 0; i < QuizGame.players.length; i++) {
            QuizGame.players[i] = (QuestionQueue) players.elementAt(i);
            QuizGame.playerList.addElement(QuizGame.players[i]);
        }
    }

    /**
     * Randomly removes players until one more than pack.roundCount remain.
     *
     * @param players vector of QuestionQueue
     */
    private static final void trimPlayers(Vector players) {
        // Removes enough entries to leave roundCount + 1; for example, 8 entries with roundCount
        // 5 remove 2. With no surplus the count is zero or negative and nothing is removed. The
        // byte casts limit sizes to 127.
        byte trimNum = (byte) ((byte) players.size() - (byte) (pack.roundCount + 1));
        for (byte count = 0; count < trimNum; count++) {
            players.removeElementAt(QuizGame.randomSource.nextBounded(players.size()));
        }
        players.trimToSize();
    }

    // Uniformly distributed value in [0, bound)
    private final int nextBounded(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException();
        }
        // For a power of two the top bits of a 31-bit draw are scaled down; bound 8 keeps the top
        // three bits.
        if ((bound & -bound) == bound) // i.e., bound is a power of 2
            return (int) ((bound * (long) next(31)) >> 31);
        int bits, val;
        // Otherwise the draw is taken modulo bound. A draw whose block of bound values would run
        // past Integer.MAX_VALUE makes the sum overflow to a negative number and is drawn again,
        // so every remainder is equally likely.
        do {
            bits = next(31);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }
}
