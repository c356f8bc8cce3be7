/*
 * Draws the prize ladder on the game screen: the top prize and the running round score in top
 * lozenges, with one middle lozenge per rung between them. layoutNumbers must run before painting
 * so that prizes and numberX are set, and createRungs must build at least prizes.length - 1
 * sprites, because paintLadder reads one sprite per lower prize. The selected index turns its
 * rung, or the top lozenge, red, and updateRungs and activateSelected drive the rung sprites.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PrizeLadder {
    private static final byte columnOffset;
    private static byte numberX = -1;
    private static final short bottomRowY;
    private static final short topRowY;
    private static MovingSprite[] rungs = null;
    private static int[] prizes = null;
    private static byte selected = 0;
    private static final Font font;

    static {
        topRowY = 0;
        // The shift binds looser than the minus, so this is (ladderWidth - 34) / 2. For example,
        // a ladderWidth of 100 gives a column offset of 33.
        columnOffset = (byte) (GameScreen.ladderWidth - 34 >> 1);
        bottomRowY = (short) (GameScreen.ladderHeight - 22);
        font = GameLoop.smallFont;
    }

    static final void resetSelection() {
        PrizeLadder.selected = 0;
    }

    static final void layoutNumbers() {
        // Holds the same array as QuizGame.questionScores, so later changes to it show up on the
        // ladder.
        PrizeLadder.prizes = QuizGame.questionScores;
        String score = String.valueOf(PrizeLadder.prizes[PrizeLadder.prizes.length - 2]);
        short width = (short) GameLoop.smallFont.stringWidth(score);
        // A char in arithmetic is its code, 34, so numberX is the right edge of the second-highest
        // prize centred in a 34-pixel column. For example, with columnOffset 33 and a 20-pixel
        // width: 33 + 34 - 7 = 60. paintLadder right-aligns every rung number against it, and the
        // result must fit in a byte.
        PrizeLadder.numberX = (byte) (columnOffset + '\"' - (short) (('\"' - width) >> 1));
    }

    static final void createRungs(byte questionCount) {
        // Calculate the spacing between each rung in the ladder
        short rungSpacing = (short) (17 + (byte) ((short) (GameScreen.ladderHeight - (short) (44 + (short) ((questionCount - 1) * 17))) / questionCount));

        // Start at the bottom of the ladder, and work our way up
        short currentRungTop = (short) (GameScreen.ladderHeight - 22 - rungSpacing);
        // Starts equal to the first rung's top (159 in the example above) but falls by only 8 per
        // rung, while the top falls by the full spacing.
        short rungOffsetX = currentRungTop;
        // questionCount must be at least 2: the array has questionCount - 1 slots and slot 0 is
        // filled unconditionally.
        PrizeLadder.rungs = new MovingSprite[questionCount - 1];
        PrizeLadder.rungs[0] = new MovingSprite(GameLoop.middleLozenge, (short) columnOffset, currentRungTop, (short) columnOffset, rungOffsetX, (short) 250, false, 20);

        // Build the rest of the ladder
        for (byte i = 1; i < (byte) PrizeLadder.rungs.length; i++) {
            currentRungTop -= rungSpacing;
            rungOffsetX -= 8;
            PrizeLadder.rungs[i] = new MovingSprite(GameLoop.middleLozenge, (short) columnOffset, currentRungTop, (short) columnOffset, rungOffsetX, (short) 250, false, 20);
        }
    }

    static final void paintLadder(Graphics g) {
        AppController.translateTo(GameScreen.originX, GameScreen.originY, g);
        // The clip stays at the ladder's size after this method, so later drawing with this
        // Graphics is clipped to it.
        g.setClip(0, 0, GameScreen.ladderWidth, GameScreen.ladderHeight);
        g.setFont(font);
        g.setColor(GameLoop.whiteColor);
        // The top lozenge is red only when selected is one past the last rung index.
        PrizeLadder.paintPrize(g, prizes[prizes.length - 1], topRowY, (selected == prizes.length - 1));
        paintPrize(g, QuizGame.roundScore, bottomRowY, false);
        for (byte rung = 0; rung <= prizes.length - 2; rung++) {
            // See if this is the rung that the user is on
            boolean markUserRung = (PrizeLadder.selected == rung);

            // Get some info about this rung
            String rungNumber = String.valueOf(prizes[rung]);
            short rungNumberWidth = (short) font.stringWidth(rungNumber);
            short rungNumberX = (short) (numberX - rungNumberWidth);
            short rungNumberY = (short) (rungs[rung].getY() + 2);

            // Figure out which lozenge to use, and reset the lozenge
            Image lozenge = (markUserRung) ? GameLoop.redLozenge : GameLoop.middleLozenge;
            rungs[rung].setImage(lozenge);
            rungs[rung].render(g);

            // Draw this number
            g.drawString(rungNumber, rungNumberX, rungNumberY + 1, 20);
        }
    }

    private static final void paintPrize(Graphics g, int prize, short y, boolean selected) {
        String prizeStr = String.valueOf(prize);
        short prizeWidth = (short) GameLoop.smallFont.stringWidth(prizeStr);
        // Centres the text in a 44-pixel field. For example, a 20-pixel string gives 44 - 12 - 20
        // = 12, leaving 12 pixels on each side.
        int x = 44 - (short) ((44 - prizeWidth) >> 1) - prizeWidth;
        int strY = 2 + y;
        g.drawImage((selected ? GameLoop.topLozengeRed : GameLoop.topLozenge), 0, y, 20);
        g.drawString(prizeStr, x, strY + 3, 20);
    }

    static final void unhighlightRungs() {
        // Runs only when the selection is at the bottom rung, and then deactivates every rung.
        if (PrizeLadder.selected == 0) {
            for (int i = 0; i < PrizeLadder.rungs.length; i++) {
                PrizeLadder.rungs[i].activate(false);
            }
        }
    }

    static final void updateRungs() {
        for (int i = 0; i < PrizeLadder.rungs.length; i++) {
            PrizeLadder.rungs[i].update();
        }
    }

    static final void setSelected(byte selected) {
        PrizeLadder.selected = selected;
    }

    static final void activateSelected() {
        // Skips a selection past the last rung, such as the top-prize index, so no sprite index is
        // read out of range.
        if (PrizeLadder.selected <= PrizeLadder.rungs.length - 1) {
            PrizeLadder.rungs[PrizeLadder.selected].start();
        }
    }
}
