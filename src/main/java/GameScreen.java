/*
 * Draws and drives the in-game screen as a lazily created singleton. paint layers the white panel,
 * the prize ladder, the scene for the current state and the progress bar, and hide advances those
 * same parts. setState loads the title, question and answer options from QuizGame, activates the
 * matching scene and only then stores the new screenState. Key input moves a wrapping cursor over
 * the answer panel or the two-option bank panel and passes the choice to AppController.process,
 * which reads it back through getCursor and selectedYes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton container that switches scenes by screenState: 0 shows the question or round label
 * scene, 2 the wrong answer scene, 3 the bank scene; any other value draws and updates nothing.
 */
final class GameScreen
implements Screen {

    private static GameScreen instance; //the one single instance

    private Vector lines = null;
    private Vector bodyLines = null;
    private short bodyY = -1;
    private byte optionCount = -1;

    private final String[] options = new String[5];

    /**
     * AppController.process reads this to decide how the last choice is handled; setState assigns
     * it as its final step.
     */
    byte screenState = 0; //corresponds to the mode
    /**
     * True only when Fire is pressed with the cursor on Yes in the bank state; every setState call
     * clears it.
     */
    boolean selectedYes = false;

    //screens composing the composite screen
    private Scene questionScene;
    private Scene bankScene;
    private Scene wrongAnswerScene;
    public static boolean roundLabelShown = false;
    private Scene roundLabelScene;

    public static boolean enabled = false;

    static boolean skipTimerBar = false;

    private boolean showFrame = true;

    /**
     * Answer panel installed through setPanel; handleKey dereferences it in state 0, so it must be
     * set before keys arrive in that state.
     */
    private MenuPanel activePanel;

    /**
     * Index of the highlighted option; the up and down keys keep it between 0 and optionCount - 1.
     */
    private byte cursor = 0;
    private final MenuPanel menuPanel;

	//===============================================================================
	final static short originX = 0;
	final static short originY = 0;

	final static short ladderHeight  = (short)(GameLoop.panelHeight - ProgressBar.barHeight);
	/**
	 * The ladder takes a quarter of the panel width and the scenes take the rest; a 240 pixel
	 * panel gives a 60 pixel ladder and a 180 pixel content span.
	 */
	final static short ladderWidth  = (short)(GameLoop.panelWidth >> 2);
	final static private short quarterOffset = ladderWidth;
	final static private short topOffset = 0;

	final static private short contentSpan = (short)(GameLoop.panelWidth - quarterOffset);
	final static private short innerHeight = (short)(GameLoop.panelHeight - ProgressBar.barHeight);

	final static private short sceneX = quarterOffset;

	final static private short titleY = topOffset;

	final static private short sceneWidth = contentSpan;

	final static private short listTop = 92;

	/**
	 * A sceneWidth of 180 gives a centerX of 26.
	 */
	final static private short centerX = (short)((sceneWidth - 127) >> 1);
	final static private short frameY = 0;

	/**
	 * Sits 63 pixels right of centerX; with centerX 26 this is 89.
	 */
	final static private short rightX = (short)(centerX + 63);
	final static private short listY = (short)(frameY + 46);

	final static private short buttonHeight = 107;
	final static private short labelY = 117;

	final static private Font headingFont = GameLoop.boldFont;
	final static private byte fontHeight = (byte)headingFont.getHeight();
	final static private Font questionFont = GameLoop.smallFont;

	final static private short hintX = sceneX;
	final static private short hintY = (short)(titleY + listTop + 1);

	final static private short answersWidth = contentSpan;
	/**
	 * Height left below listTop inside the area above the progress bar.
	 */
	final static private short bottomY = (short)(innerHeight - listTop);

//---------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------

    private GameScreen() {

		// The labels No and Yes are followed by null, which ends the row in MenuPanel.render and
		// update, so the bank panel shows two options, matching the cursor range 0 to 1 used in
		// handleKey.
		this.menuPanel = new MenuPanel(false, new String[]{"No", "Yes", null}, (byte)5, answersWidth, (short)5, (short)2, (short)5, (short)200);

		createScreens();
    }

	static final GameScreen getInstance() {

		if(instance == null)
			instance = new GameScreen();
		return instance;
	}

	/**
	 * Clears the ladder selection and progress bar state and drops the instance, so the next
	 * getInstance builds fresh scenes and panels.
	 */
	static final void dispose() {

		PrizeLadder.resetSelection();

		ProgressBar.reset();

		instance = null;
	}

  /**
   * Layer order matters: the white panel covers the previous frame, the ladder and current scene
   * draw over it, and the progress bar goes on top unless setVisible turned it off.
   */
  public final void paint(Graphics g) {

        g.drawImage(GameLoop.whitePanel, (short)0, (short)0, g.TOP | g.LEFT);

//game UI

		PrizeLadder.paintLadder(g);

		paintScreen(g);

//blue timer bar

		if(showFrame)
			ProgressBar.draw(g);
  }

  public final Image getImage() {
    return GameLoop.backgroundImage;
  }

  /**
   * Advances the ladder rungs, then the progress bar, then the scene matching screenState; in
   * state 0 the round label scene is updated in place of the question scene while roundLabelShown
   * is true.
   */
  public final void hide() {

	PrizeLadder.updateRungs();

        ProgressBar.update();
        
		switch(screenState) {

			case 0: //question
				if(roundLabelShown)
					roundLabelScene.update();
				else questionScene.update();
				break;
			case 2:
				wrongAnswerScene.update();
				break;
			case 3:
				bankScene.update();
				break;
		}
	}

	private final void paintScreen(Graphics g) {

		switch(screenState) {

			case 0: //question
				if(roundLabelShown) 
					roundLabelScene.render(g);
				else questionScene.render(g);
				break;
			case 2:
				wrongAnswerScene.render(g);
				break;
			case 3:
				bankScene.render(g);
				break;
		}
	}

  public final void handleKey(int keyCode) {

    switch(screenState) {

        case 0:

				// Keys are handled only while the answer panel reports isPaused.
				if(activePanel.isPaused()) {

					switch(keyCode) {

						case -1: //up
						case '2':

							// Up wraps from the first option to the last: with optionCount 4,
							// cursor 0 becomes 4 and is then decremented to 3.
							if(cursor < 0)
								break;

							if(cursor == 0)
								cursor = optionCount;

							activePanel.setHighlight(--cursor);
							break;

						case -2: //down
						case '8':

							// Down wraps from the last option to the first: with optionCount 4,
							// cursor 3 becomes -1 and is then incremented to 0.
							if(cursor > optionCount - 1)
								break;

							if(cursor == optionCount - 1)
								cursor = -1;

							activePanel.setHighlight(++cursor);
							break;

						case -5: //Fire
						case '5':

                                                        // process scores the choice by comparing getCursor
                                                        // with QuizGame.getCorrectAnswer.
                                                        AppController.process();
							break;
						case '9':
                                                   if(MidletWL.cheatsEnabled) {

                                                     // Setting the cursor to the right answer's index makes
                                                     // process() treat the choice as correct.
                                                     cursor = QuizGame.getCorrectAnswer();
                                                     AppController.process();
                                                   }

					}
				}
            break;
		case 3:
			// On the bank prompt the cursor toggles between 0 (No) and 1 (Yes) in either
			// direction.
			if(menuPanel.isPaused()) {

				switch(keyCode) {

					case -1: //up
					case '2':

						if(cursor == 0)
							cursor = 2;

						menuPanel.setHighlight(--cursor);
						break;

					case -2: //down
					case '8':

						if(cursor == 1)
							cursor = -1;

						menuPanel.setHighlight(++cursor);
						break;

					case -5: //Fire
					case '5':

						// selectedYes must be set before process runs, because process banks only
						// when it is true and the round is not over.
						this.selectedYes = cursor == 1;
						QuizGame.cancelPause();
						AppController.process();
                                                break;

					default:
                                                break;
				}
			}
        }
   }


 /**
  * While roundLabelShown stays true, hide and paintScreen use this scene in place of the question
  * scene in state 0.
  */
 final void showRoundLabel() {

	roundLabelShown = true;
	roundLabelScene.activate(true);
	PrizeLadder.layoutNumbers();
 }

  final synchronized void setState(byte newState) {

    // Cleared on every transition so that a Yes from an earlier bank prompt cannot carry over.
    selectedYes = false;

    switch(newState) {

     case 0:  //question

	 ProgressBar.useClipBar();

	 // The title is the current player's name, or a fixed sudden death heading once the game is
	 // finished.
	 String title = QuizGame.gameFinished? "Sudden Death!" : QuizGame.getCurrentPlayerName();
         bodyLines = AppController.wrapText(labelY, title, headingFont);
	 // Centres the title block on listY; two lines in a 16 pixel font give 46 - 2 * 8 = 30.
	 bodyY = (short)(listY - (bodyLines.size() * (fontHeight >> 1)));

	 // The question text wraps to buttonHeight pixels in the small font.
	 lines = AppController.wrapText(buttonHeight, QuizGame.getQuestionText(), GameLoop.smallFont);

	String[] records = QuizGame.getAnswerOptions();
	// options has five slots, and a null is written after the last answer to end the list, so at
	// most four answers fit.
	System.arraycopy(records, 0, options, 0, records.length);
        options[records.length] = null;

	optionCount = (byte)records.length;
	cursor = 0;

	PrizeLadder.setSelected(QuizGame.questionIndex);
	PrizeLadder.unhighlightRungs();

      // While the round label is shown the question scene stays inactive; AppController calls
      // showRoundLabel before setState(0).
      if(!roundLabelShown) {

			questionScene.activate(true);
      }

	    break;

      case 2:  //wrong answer

        // Once the game is finished, reaching the wrong answer or bank state clears QuizGame's
        // deadline.
        if(QuizGame.gameFinished)
                QuizGame.clearDeadline();

		ProgressBar.useClipBar();
       	GameLoop.playSound(0);

	    wrongAnswerScene.activate(true);
	    break;

      case 3:  //bank

        if(QuizGame.gameFinished)
                QuizGame.clearDeadline();

	    // The bank state activates the selected ladder rung and resets the cursor to No.
	    PrizeLadder.activateSelected();
	    cursor = 0;

	    GameLoop.playSound(1);

	    bankScene.activate(true);
  }

   // screenState changes only after the new scene has been activated.
   screenState = newState;
 }

   final byte getCursor() {
     return cursor;
   }

   final void createLadder(byte count) {
	PrizeLadder.createRungs(count);
   }

   private final void createScreens() {

	short offsetY = 92;

	// One FrameAnimation playing frames 0, 1, 2, 1, 0 is passed to all four scenes, so they share
	// the same animation object.
	FrameAnimation anim = new FrameAnimation(GameLoop.questionPanels, offsetY, new byte[]{ 0, 1, 2, 1, 0 }, centerX, frameY, centerX, frameY, (short)0, (short)350, false, false);

	questionScene = new QuestionScreen(this, false, anim);

        bankScene = new BankScreen(this, false, anim);

        wrongAnswerScene = new TimedScreen(this, false, anim);

	roundLabelScene = new RoundLabelScreen(this, false, anim);   
   }


//static accessors
    static final MenuPanel setPanel( GameScreen screen, MenuPanel panel) {
        
        // These accessors expose private layout constants and per-instance state to other classes;
        // the setters return the value they assign.
        return screen.activePanel = panel;
    }
    
    static final short getAnswersWidth() {
    
        return answersWidth;
    }
    
    static final MenuPanel getPanel( GameScreen screen) {
        
        return screen.activePanel;
    }
    
    static final boolean setVisible( GameScreen screen, boolean visible) {
        
        return screen.showFrame = visible;
    }
    
    static final short getSceneX() {
    
        return sceneX;
    }
    
    static final short getTitleY() {
    
        return titleY;
    }
    
    static final short getSceneWidth() {
    
        return sceneWidth;
    }
    
    static final short getListTop() {
    
        return listTop;
    }
    
    static final Font getHeadingFont() {
    
        return headingFont;
    }
    
    
    static final Vector getBodyLines( GameScreen screen) {
        
        return screen.bodyLines;
    }
    
    static final short getRightX() {
    
        return rightX;
    }
    
    static final byte getFontHeight() {
    
        return fontHeight;
    }
    
    static final Font getQuestionFont() {
    
        return questionFont;
    }
    
    static final Vector getLines( GameScreen screen) {
        
        return screen.lines;
    }
    
    static final short getCenterX() {
    
        return centerX;
    }
    
    static final short getFrameY() {
    
        return frameY;
    }
    
    static final short getHintX() {
    
        return hintX;
    }
    
    static final short getHintY() {
    
        return hintY;
    }
    
    static final short getBottomY() {
        
        return bottomY;
    }
    
    static final String[] getOptions( GameScreen screen) {
        
        return screen.options;
    }

    static final Scene getQuestionScene( GameScreen screen) {
        
        return screen.questionScene;
    }

    static final short getBodyY( GameScreen screen) {
        
        return screen.bodyY;
    }

    static final MenuPanel getMenuPanel( GameScreen screen) {
        
        return screen.menuPanel;
    }
    
}
