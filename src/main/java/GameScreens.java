/*
 * A singleton screen that runs the end-of-round and end-of-game flow: screenState picks what paint
 * draws, which scene hide steps forward, and how handleKey reacts. setScreen fills each state's
 * text from QuizGame's static fields and may chain on: state 0 builds the banked-score summary and
 * moves to 6, state 6 moves on through advanceScreen when there is no feedback, and state 2
 * becomes 7 once the link scene starts. advanceScreen sends a pending answer to game over (3), a
 * finished game to AppController.process, and anything else to the vote-off panel (1). The three
 * scenes read this object's fields through the static accessors at the bottom.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen states: 1 player panel, 2 request for the link screen (shown as 7), 3 game over, 4 game
 * over with initials entry, 5 goodbye scene, 6 round feedback. State 0 only builds the round summary
 * and moves on to 6.
 */
final class GameScreens implements Screen {
    private static final short threeQuarterWidth;
    private static final short quarterHeight;
    private static final short statsY;
    private static final short buttonY;
    private static final short buttonX;
    private static final short topY;
    private static final short contentY;
    private static final short leftX;
    private static final short letterStartX;
    private static final short bodyWidth;
    private static final short buttonWidth;
    private static final short screenWidth;
    private static final short remainingHeight;
    private static final short originX;
    private static final byte textFontHeight;
    private static final byte smallFontHeight;
    private static GameScreens instance;
    /**
     * Names for the vote-off panel, followed by a null entry that marks the end; with eight slots,
     * at most seven names fit.
     */
    private final String[] playerButtons;
    private static final byte charWidth;
    private static final Font textFont;
    private static final Font bodyFont;
    private static final Font smallFont;
    private static final String[] statsLines;
    private static final String[] winnerLines;
    private Vector resultLines = null;
    private Vector statsText = null;
    private Vector roundText = null;
    /**
     * Static, so it survives reset() dropping the singleton; setScreen(3) sets every letter back
     * to 'A' before entry begins.
     */
    static char[] initials = new char[]{'A', 'A', 'A'};
    private String topName;
    private String lowName;
    /**
     * Index of the highlighted name in playerButtons while the vote-off panel accepts keys.
     */
    byte selectedPlayer = 0;
    /**
     * Stays -1 when the last score does not enter the high score table; otherwise it is the
     * score's position there.
     */
    byte highScoreSlot = (byte) -1;
    byte screenState = (byte) 0;
    /**
     * Ranges from 0 to initials.length; the last value selects the End label instead of a letter.
     */
    private byte cursorIndex;
    private Scene voteOffScene;
    private Scene linkScene;
    private Scene goodbyeScene;
    /**
     * Created by VoteOffScreen the first time it activates, so it is null until state 1 has been
     * entered.
     */
    private MenuPanel namePanel;

    static {
        // Layout values are fixed when the class loads; with a panel 240 wide and 320 high,
        // threeQuarterWidth is 180, leftX centers it at 30, quarterHeight is (320 - 19) / 4 = 75
        // and contentY is 94.
        threeQuarterWidth = (short) (GameLoop.panelWidth * 3 >> 2);
        leftX = (short) (GameLoop.panelWidth - threeQuarterWidth >> 1);
        topY = (short) 19;
        quarterHeight = (short) (GameLoop.panelHeight - topY >> 2);
        originX = (short) 0;
        contentY = (short) (topY + quarterHeight);
        screenWidth = GameLoop.panelWidth;
        remainingHeight = (short) (GameLoop.panelHeight - contentY);
        // Uses messageIndent's value at class load; the indent that paint sets later does not
        // change this width.
        bodyWidth = (short) (screenWidth - (GameLoop.messageIndent << 1));
        // VoteOffScreen uses buttonWidth, buttonX, buttonY and statsY as the name panel's x, y,
        // clip width and clip height; with width 240 these are 55, 68 and 185, and statsY is the
        // height minus 68.
        buttonWidth = (short) (GameLoop.panelWidth - 130 >> 1);
        buttonX = (short) 68;
        buttonY = (short) (GameLoop.panelWidth - buttonWidth);
        statsY = (short) (GameLoop.panelHeight - buttonX);
        textFont = GameLoop.smallFont;
        textFontHeight = (byte) textFont.getHeight();
        bodyFont = GameLoop.smallFont;
        smallFont = GameLoop.boldFont;
        smallFontHeight = (byte) smallFont.getHeight();
        charWidth = (byte) smallFont.stringWidth("W");
        // Centers the row of three letters, each given two character widths, plus the End label;
        // with charWidth 10 and End 24 wide the row is 84 pixels, so on width 240 it starts at 78.
        short lettersWidth = (short) ((initials.length << 1) * charWidth + textFont.stringWidth("End"));
        letterStartX = (short) (GameLoop.panelWidth - lettersWidth >> 1);
        // Both texts are wrapped once, to the panel width less 20, and LinkScreen draws them.
        winnerLines = AppController.toStringArray(AppController.wrapText(GameLoop.panelWidth - 20, "was your strongest link.  Your Weakest Link was", bodyFont));
        statsLines = AppController.toStringArray(AppController.wrapText(GameLoop.panelWidth - 20, "Statistically in this round", bodyFont));
    }

    private GameScreens() {
        this.playerButtons = new String[8];
        createScreens();
    }

    /**
     * Lazily creates the single instance; after reset() the next call builds fresh scenes and
     * empty text, though the static initials keep their letters.
     */
    static final GameScreens getInstance() {
        if (instance == null) {
            instance = new GameScreens();
        }
        return instance;
    }

    static final void reset() {
        instance = null;
    }

    public void paint(Graphics g) {
        switch (this.screenState) {
            case (byte) 1:
                this.voteOffScene.render(g);
                return;
            case (byte) 2:
            case (byte) 7:
                this.linkScene.render(g);
                return;
            case (byte) 3:
            case (byte) 4:
                paintResults(g);
                if (this.screenState == (byte) 4) {
                    paintInitials(g);
                }
                return;
            case (byte) 5:
                this.goodbyeScene.render(g);
                return;
            case (byte) 6:
                // Anchor 17 is HCENTER|TOP, so the background is centered on panelX.
                g.drawImage(GameLoop.backgroundImage, GameLoop.panelX, 0, 17);
                if (this.roundText != null) {
                    AppController.translateTo(leftX, topY, g);
                    // The round summary is clipped to a threeQuarterWidth by quarterHeight box at
                    // leftX, topY, so wrapped lines beyond it are cut off.
                    g.setClip(0, 0, threeQuarterWidth, quarterHeight);
                    g.setFont(textFont);
                    g.setColor(GameLoop.textColor);
                    AppController.drawLines(g, AppController.toStringArray(this.roundText), (short) 0, (short) 0);
                }
                if (this.statsText != null) {
                    AppController.translateTo(originX, contentY, g);
                    g.setClip(0, 0, screenWidth, remainingHeight);
                    g.setFont(GameLoop.titleFont);
                    g.drawImage(GameLoop.quotes1, 0, 0, 20);
                    short y = (short) 15;
                    // The indent follows the last success message chosen: 44 pixels for index 4,
                    // otherwise 35.
                    if (QuizGame.lastSuccessIndex == (byte) 4) {
                        GameLoop.messageIndent = 44;
                    } else {
                        GameLoop.messageIndent = 35;
                    }
                    // Each line is drawn twice, in the shadow color one pixel down and right and
                    // then in the panel color; y keeps the last line's position so the closing
                    // quote image lines up with it, or stays 15 when the vector is empty.
                    for (byte count = (byte) 0; count < this.statsText.size(); count++) {
                        g.setColor(GameLoop.shadowColor);
                        y = (short) (15 + count * GameLoop.fontHeight);
                        g.drawString((String) this.statsText.elementAt(count), GameLoop.messageIndent + 1, y + 1, 20);
                        g.setColor(GameLoop.panelColor);
                        g.drawString((String) this.statsText.elementAt(count), GameLoop.messageIndent, y, 20);
                    }
                    g.drawImage(GameLoop.quotes2, screenWidth - GameLoop.messageIndent, y, 20);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Letters sit two character widths apart, so with charWidth 10 they start at letterStartX, +20
     * and +40 and End at +60; End is lowered by the difference of the two font heights so the
     * bottoms line up.
     */
    private void paintInitials(Graphics g) {
        g.setFont(smallFont);
        for (int i = 0; i < initials.length; i++) {
            if (i == this.cursorIndex) {
                g.setColor(GameLoop.highlightColor);
            } else {
                g.setColor(GameLoop.textColor);
            }
            g.drawString(new String(initials, i, 1), letterStartX + charWidth * (i << 1), 100, 20);
        }
        if (initials.length == this.cursorIndex) {
            g.setColor(GameLoop.highlightColor);
        } else {
            g.setColor(GameLoop.textColor);
        }
        g.setFont(textFont);
        g.drawString("End", letterStartX + charWidth * (initials.length << 1), 100 + (smallFontHeight - textFontHeight), 20);
    }

    public Image getImage() {
        return GameLoop.knockedBackBackground;
    }

    /**
     * Steps the scene that belongs to the current state; states 3, 4 and 6 have no scene to step.
     */
    public void hide() {
        switch (this.screenState) {
            case (byte) 1:
                this.voteOffScene.update();
                return;
            case (byte) 2:
            case (byte) 7:
                this.linkScene.update();
                return;
            case (byte) 5:
                this.goodbyeScene.update();
                return;
            default:
                return;
        }
    }

    private void paintResults(Graphics g) {
        g.drawImage(GameLoop.backgroundImage, GameLoop.panelX, 0, 17);
        g.setColor(GameLoop.textColor);
        g.setFont(textFont);
        // Result text starts at the left edge, 50 pixels down.
        AppController.drawLines(g, AppController.toStringArray(this.resultLines), (short) 0, (short) 50);
    }

    public void handleKey(int key) {
        int i;
        switch (this.screenState) {
            case (byte) 1:
                // Keys count only once the name panel reports isPaused.
                if (this.namePanel.isPaused()) {
                    // Up is key -1 or the digit '2' (code 50). At index 0 the loop finds the first
                    // null slot, which is the name count, and the decrement below turns it into
                    // the last name; with three names, 0 becomes 3 and then 2. Setting i to the
                    // length ends the loop.
                    if ((key == -1 || key == 50) && this.selectedPlayer >= 0) {
                        if (this.selectedPlayer == 0) {
                            i = 0;
                            while (i < this.playerButtons.length) {
                                if (this.playerButtons[i] == null) {
                                    this.selectedPlayer = (byte) i;
                                    i = this.playerButtons.length;
                                }
                                i++;
                            }
                        }
                        this.selectedPlayer = (byte) (this.selectedPlayer - 1);
                        this.namePanel.setHighlight(this.selectedPlayer);
                        return;
                    } else if (key == -2 || key == 56) {
                        // Moving down past the last name reaches the null terminator, so the index
                        // goes to -1 and the increment makes it 0.
                        if (this.playerButtons[this.selectedPlayer + 1] == null) {
                            this.selectedPlayer = -1;
                        }
                        this.selectedPlayer = (byte) (this.selectedPlayer + 1);
                        this.namePanel.setHighlight(this.selectedPlayer);
                        return;
                    } else if (key == -5 || key == 53) {
                        AppController.process();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case (byte) 3:
                if (key == -5 || key == 53) {
                    AppController.process();
                    return;
                }
                return;
            case (byte) 4:
                // Up and down change the letter under the cursor and wrap: 'A' minus one is '@',
                // below 'A', so it becomes 'Z', and 'Z' plus one becomes 'A'. Neither works while
                // the cursor is on End.
                if ((key == -1 || key == 50) && this.cursorIndex < initials.length) {
                    int i2 = this.cursorIndex;
                    initials[i2] = (char) (initials[i2] - 1);
                    if (initials[this.cursorIndex] < 'A') {
                        initials[this.cursorIndex] = 'Z';
                        return;
                    }
                    return;
                } else if ((key == -2 || key == 56) && this.cursorIndex < initials.length) {
                    i = this.cursorIndex;
                    initials[i] = (char) (initials[i] + 1);
                    if (initials[this.cursorIndex] > 'Z') {
                        initials[this.cursorIndex] = 'A';
                        return;
                    }
                    return;
                } else if ((key == -3 || key == 52) && this.cursorIndex > 0) {
                    this.cursorIndex = (byte) (this.cursorIndex - 1);
                    return;
                } else if ((key == -4 || key == 54) && this.cursorIndex < initials.length) {
                    this.cursorIndex = (byte) (this.cursorIndex + 1);
                    return;
                } else if ((key == -5 || key == 53) && this.cursorIndex == initials.length) {
                    AppController.process();
                    return;
                } else {
                    return;
                }
            case (byte) 5:
                AppController.process();
                return;
            case (byte) 6:
                if (key == -5 || key == 53) {
                    advanceScreen();
                    return;
                }
                return;
            case (byte) 7:
                // Select counts only once the link scene has paused.
                if (this.linkScene.isPaused() && (key == -5 || key == 53)) {
                    AppController.process();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * screenState is set before the text is built, so the cases that switch again (0 to 6, 2 to 7,
     * 3 to 4) overwrite it afterwards.
     */
    void setScreen(byte screen) {
        this.screenState = screen;
        StringBuffer sb = new StringBuffer(200);
        String[] args;
        switch (screen) {
            case (byte) 0:
                // A summary appears only when an answer is pending and the final phase has not
                // begun; banking 30 of a possible 50 fills {0} with 30 and {1} with 50, wrapped to
                // threeQuarterWidth.
                if (QuizGame.answerPending && !QuizGame.gameFinished) {
                    args = new String[2];
                    args[0] = String.valueOf(QuizGame.roundScore);
                    args[1] = String.valueOf(QuizGame.getRoundMaxScore());
                    String feedback = AppController.formatMessage("At the end of that round you banked {0} out of a possible {1}.", args);
                    this.roundText = AppController.wrapText(threeQuarterWidth, feedback, textFont);
                } else {
                    this.roundText = null;
                }
                // Recursing sets screenState to 6 and loads the feedback text, which may in turn
                // move straight on through advanceScreen.
                setScreen((byte) 6);
                return;
            case (byte) 1:
                // The selection restarts at the first name each time the panel opens.
                this.selectedPlayer = 0;
                Vector players = QuizGame.getPlayerNames();
                int count = players.size();
                System.arraycopy(AppController.toStringArray(players), 0, this.playerButtons, 0, count);
                // handleKey relies on this null to find the end of the list.
                this.playerButtons[count] = null;
                this.voteOffScene.activate(true);
                return;
            case (byte) 2:
                this.topName = QuizGame.topPlayerName;
                this.lowName = QuizGame.lowPlayerName;
                this.linkScene.activate(true);
                // The state becomes 7 rather than 2, so the key handling for 7 applies and waits
                // for the scene to pause.
                this.screenState = (byte) 7;
                return;
            case (byte) 3:
                // A qualifying score resets the initials to AAA, puts the cursor on the first
                // letter and switches to state 4, which paints the same result text plus the entry
                // row.
                this.highScoreSlot = getHighScoreSlot();
                args = new String[1];
                args[0] = String.valueOf(QuizGame.totalScore);
                sb.append("Game Over.").append("  ").append(AppController.formatMessage("Your score was {0}.", args));
                if (this.highScoreSlot > (byte) -1) {
                    sb.append("  ").append("New High Score!  Enter your initials below:");
                    this.cursorIndex = (byte) 0;
                    for (byte count2 = (byte) 0; count2 < initials.length; count2++) {
                        initials[count2] = 'A';
                    }
                    this.screenState = (byte) 4;
                }
                this.resultLines = AppController.wrapText(GameLoop.panelWidth, sb.toString(), textFont);
                return;
            case (byte) 5:
                this.goodbyeScene.activate(true);
                return;
            case (byte) 6:
                // With no feedback message the screen is skipped: advanceScreen runs at once and
                // the state changes again.
                String message = QuizGame.getFeedbackMessage();
                if (message != null) {
                    this.statsText = AppController.wrapText(bodyWidth, message, GameLoop.titleFont);
                    return;
                } else {
                    advanceScreen();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * answerPending is checked before gameFinished, so when both are set the game-over screen
     * wins.
     */
    private void advanceScreen() {
        if (QuizGame.answerPending) {
            setScreen((byte) 3);
        } else if (QuizGame.gameFinished) {
            AppController.process();
        } else {
            setScreen((byte) 1);
        }
    }

    // Position of the current score in the high score table, or -1 if it does not qualify
    private static byte getHighScoreSlot() {
        // A score of zero never qualifies. The table is read from storage only the first time,
        // while currentIndex is -1.
        if (QuizGame.totalScore == 0) {
            return (byte) -1;
        }
        if (GameLoop.currentIndex == (byte) -1) {
            GameLoop.currentIndex = RecordStorage.loadHighScores();
        }
        byte slot = (byte) 0;
        // The slot counts the stored scores strictly higher than this one, so a tie places the new
        // score above the equal older one; with stored 500, 300, 200 a score of 300 gets slot 1. A
        // result of 5 or more falls past the five-entry table.
        while (slot < GameLoop.currentIndex && QuizGame.totalScore < GameLoop.values[slot]) {
            slot = (byte) (slot + 1);
        }
        if (slot >= 5) {
            return (byte) -1;
        }
        return slot;
    }

    private void createScreens() {
        // linkScene holds the LinkScreen, and goodbyeScene holds the GoodbyeScreen.
        this.linkScene = new LinkScreen(this, false);
        this.voteOffScene = new VoteOffScreen(this, false);
        this.goodbyeScene = new GoodbyeScreen(this, false);
    }

    static final Font getBodyFont() {
        return bodyFont;
    }

    static final String[] getStatsLines() {
        return statsLines;
    }

    static final String[] getWinnerLines() {
        return winnerLines;
    }

    static final String getTopName(GameScreens screens) {
        return screens.topName;
    }

    static final String getLowName(GameScreens screens) {
        return screens.lowName;
    }

    static final MenuPanel getNamePanel(GameScreens screens) {
        return screens.namePanel;
    }

    static final short getButtonWidth() {
        return buttonWidth;
    }

    static final short getButtonX() {
        return buttonX;
    }

    static final short getButtonY() {
        return buttonY;
    }

    static final short getStatsY() {
        return statsY;
    }

    /**
     * Returns the panel it stores, so a caller can assign and use it in one expression.
     */
    static final MenuPanel setNamePanel(GameScreens screens, MenuPanel panel) {
        screens.namePanel = panel;
        return panel;
    }

    static final String[] getPlayerButtons(GameScreens screens) {
        return screens.playerButtons;
    }
}
