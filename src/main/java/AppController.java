import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Application state machine. State values: 15 initial, 1 splash shown, 6 loading images, 7 loading
 * the question pack, 9 main menu, 10 and 18 exit on the next process(), 12 score screens, 13 in
 * game, 16 paused, 17 resumed.
 */
public class AppController implements Runnable {

     static byte state = 15;

    public static ProgressThread worker;

    private static MidletWL midlet;

    private static AppController controller;

    public static boolean started = false;

    protected static final String[] soundFiles =
	{ "/wrong.mid",
            "/correct.mid"
 	};

        protected static final int[] soundDurations =
	{ 60,
            60
	};

    public static MidiPlayer soundPlayer;

    public static final void init( MidletWL instance) {
        
		midlet = instance;

        //display
		GameLoop.display = Display.getDisplay(midlet);

        if(controller == null)
            controller = new AppController();
        
        state = 15;
        GameLoop.init();
    }

    public static final void tick() {

        // Runs once per activation, because the flag is cleared after the player is built and
        // started. If construction throws, soundPlayer keeps its previous value.
        if(MidletWL.firstTime) {

            try {

                soundPlayer = new MidiPlayer(soundFiles, soundDurations);
            }
            catch (Exception ex) { System.out.println("implicitStart_"); }

		if(soundPlayer != null)
			soundPlayer.play(1);

            MidletWL.firstTime = false;
        }

	      // Only the start and paused states advance by themselves; every other state waits for
	      // input or a worker.
	      if(state == 16 || state == 15)
			process();
     }


    /**
     * Acts only in game: it stops play and moves to 16, which the next tick turns into 17.
     */
    public static final void pause() {

		if(state == 13) {

			GameLoop.stopGame();

			QuizGame.pauseTimers();

			state = 16;

                        GameCanvas.getInstance().refreshResources();
		}
     }

     /**
      * Goes straight to 17 and shows the pause menu; process() then reads that menu's choice.
      */
     public static final void resume() {

		if(state == 13) {

			//restart the timer anew
			QuizGame.pauseTimers();

			state = 17;

			MenuScreen.getInstance().showPauseMenu();

			GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());
		}
    }


     /**
      * Closes midlet
      */
    public static final void shutdown() {

        // The loader checks this flag after each step in run() and returns without calling
        // process().
        if(worker != null)
            worker.finished = true; //stops a possibly running loader thread
        
	GameLoop.release();

        GameScreen.dispose();

        MenuScreen.clearInstance();
        
	GameScreens.reset();
        
        SplashScreen.destroy();

	QuizGame.release();

        GameCanvas.resetInstance();

        midlet = null;

        //application scope
        controller = null;
    }

    /**
     * Runs on the worker thread and branches on the state set before the worker started. Any
     * failure is shown as fatal.
     */
    public final void run() {

        switch(state) {

          case 6:
            try { GameLoop.loadImages(worker);
				
                  worker.advance();
                  if(worker.finished)
                    return;

                  GameLoop.wakeUp();

                  worker.advance();
                  if(worker.finished)
                    return;

              process();
                        }
              catch(Throwable t) {
                            showError(t, true);
                        }
                    break;

                case 7:
                    try {
                        QuizGame.loadQuestionPack("/Default.qp", worker);

                        worker.advance();
                        if(worker.finished)
                            return;

                        //how many questions could be scored
                        GameScreen.getInstance().createLadder((byte)(QuizGame.questionScores.length));

                        worker.advance();
                        if(worker.finished)
                            return;

                    process();
                } catch(Throwable t) {
                        showError(t, true);
			 }
			break;
        }
    }

  /**
   * state must be 7 before the worker starts, because run() picks its branch from it.
   */
  private static final void showLoading() {

    state = 7;

    worker = new ProgressThread((byte)6, controller);

        MenuScreen.getInstance().showDialog("Loading...", true);

        worker.start();
  }


    private static final void showScoreScreens() {

        state = 12;
        
        GameScreens.getInstance().setScreen((byte)0);

	// The screen switches only if setScreen left the state at 12.
	if(state == 12)
            GameCanvas.getInstance().changeScreen(GameScreens.getInstance());

        //reset scores
        TimerBar.fillWidth = 0;
    }

    /**
     * The question advances before setState(0), which reads the new question index and player
     * label.
     */
    private static final void showQuestion() {

      QuizGame.startRound();

      GameScreen.getInstance().showRoundLabel();

      state = 13;

      GameScreen.getInstance().setState((byte)0);

      //containing screen for all the states
        GameCanvas.getInstance().changeScreen(GameScreen.getInstance());
        
    }

    /**
     * Synchronized so that key events and the worker thread never step the machine at the same
     * time; every Throwable ends in the fatal error state.
     */
    static final synchronized void process() {

      try {
        switch(state) {
 
            case 15:

                GameCanvas.getInstance().setCurrentScreen(SplashScreen.getInstance());
 
			SplashScreen.getInstance().showLogo();

			state = 1;

			GameLoop.display.setCurrent(GameCanvas.getInstance());
			//repaint engine
			GameLoop.display.callSerially(GameLoop.getInstance());

			break;

            case 1:  //start loading after the splash screen
                worker = new ProgressThread((byte)28, controller);
                // Set before worker.start() so that run() takes the image-loading branch.
                state = 6;
                //show animation, meanwhile
                SplashScreen.getInstance().showLoading(worker);

                //this thread loads images for GameLoop
                worker.start();
		break;

            case 3:
                MenuScreen.getInstance().showMainMenu();
                GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());

                state = 9;
		break;

            case 6: //images loaded
                MenuScreen.getInstance().showMainMenu();
                GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());

                state = 9;
                break;

            case 7: //new pack loaded 
                MenuScreen.busy = false;
                QuizGame.startGame();

		GameScreen.getInstance().showRoundLabel();
                GameScreen.getInstance().setState((byte)0);

                GameCanvas.getInstance().changeScreen(GameScreen.getInstance());

                state = 13;

                started = true;
			break;

            case 9:  //menu choice

                // nextState 1 loads a new pack, 38 shows the next question, and 100 shows the logo
                // and then exits on the next call.
                switch(MenuScreen.getInstance().nextState) {

                    case 1:

                        showLoading();
                        break;

                    case 38:
                        showQuestion();
                        break;

                    case 100:

                        SplashScreen.getInstance().showLogoOnly();
                        GameCanvas.getInstance().changeScreen(SplashScreen.getInstance());

                        state = 10;
                        break;

                }
				break;

            case 10:
				midlet.destroyApp(true);
                break;

            case 12:

                switch(GameScreens.getInstance().screenState) {

                        case 1:

                                QuizGame.removePlayer(GameScreens.getInstance().selectedPlayer);
                                GameScreens.getInstance().setScreen((byte)2);
				break;

                            case 4:  //final screen for record player
                                // A failed save throws an Error that the outer catch shows as
                                // fatal; a successful one continues like case 3.
                                if(!recordHighScore())
                                    throw new Error();
                                //fall through
                            case 3: //continue button

                                GameScreens.getInstance().setScreen((byte)5);
                                state = 3;
				break;

                            case 6: //next round

                                state = 9;
                                MenuScreen.getInstance().showSuddenDeath();
				GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());
				break;

                          case 7:

                                showQuestion();
				break;
			}
                        break;

          case 13: //GameScreen, answer with 0, 1

            switch(GameScreen.getInstance().screenState) {

              case 0:

                if(QuizGame.roundOver) {

                    showScoreScreens();
                    return;
                }

                        // The answer counts as correct when the cursor equals the right answer's index;
                        // returning here keeps the current player until the follow-up screen is
                        // confirmed.
                        if(!(QuizGame.getCorrectAnswer() == GameScreen.getInstance().getCursor())) {

                            QuizGame.recordWrongAnswer();

                            GameScreen.getInstance().setState((byte)2);
                        }
                        else {
                            QuizGame.recordCorrectAnswer();
                            GameScreen.getInstance().setState((byte)3);
                        }
                 
                 return;

              // States 2 and 3 fall through to the round check and then to the next player.
              case 2:

              		break;

			case 3:

                    // A score is added only for Yes, and only while the round is still running.
                    if((GameScreen.getInstance().selectedYes) && !QuizGame.roundOver)
                        QuizGame.bank();
                     break;

            default:

				return;
            }

            if(QuizGame.roundOver) {
					
               showScoreScreens();
               break;
            }

            nextPlayer();

            break;

            case 16: //paused

		state = 17;
                break;

            case 17: //resumed

                // nextState 100 leaves for the main menu; otherwise the game resumes.
                if(MenuScreen.getInstance().nextState == 100) {
                    MenuScreen.getInstance().showMainMenu();
                    GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());
                    state = 9;
                }
                else {

			QuizGame.resumeTimers();

                        // Resuming during a question counts as a wrong answer.
                        if(GameScreen.getInstance().screenState == 0) {

                                QuizGame.recordWrongAnswer();
                                GameScreen.getInstance().setState((byte)2);
                        }
                            GameCanvas.getInstance().changeScreen(GameScreen.getInstance());
                            state = 13;
                }
                //draw now
                GameLoop.requestRepaint();
                break;

            
            //final state
            case 18:
                midlet.destroyApp(true);
            break;
        }
      }
      catch(Throwable t) {
          showError(t, true);
      }

    }

  /**
   * Keeps a 5-entry table: entries below the slot move down one and index 4 is dropped. For slot
   * 2, entry 4 takes 3, 3 takes 2, then 2 gets the new score. Returns the save result.
   */
  private static final boolean recordHighScore() {

      //shift the lower entries down to free the slot
      for(byte i = (byte)4; i > GameScreens.getInstance().highScoreSlot; i--) {

	   GameLoop.values[i] = GameLoop.values[i - 1];
	   GameLoop.labels[i] = GameLoop.labels[i - 1];
      }

      //where to insert in the list
      GameLoop.values[GameScreens.getInstance().highScoreSlot] = QuizGame.totalScore;

      GameLoop.labels[GameScreens.getInstance().highScoreSlot] = new String(GameScreens.getInstance().initials);

      return RecordStorage.saveHighScores();
  }

   private static final void nextPlayer() {

    //advance to next player
    QuizGame.advancePlayer();

    GameScreen.getInstance().setState((byte)0);
  }

   /**
    * Gets property
    * @param property
    * @return
    */
   public static final String getProperty(String property) {
    return midlet.getAppProperty(property);
   }

    /**
     * Shows error
    * @param t
    * @param fatal
    */
   static final void showError(Throwable t, boolean fatal) {

         // State 18 makes the next process() call destroy the app.
         state = 18;

         MenuScreen.getInstance().showError(t);
         GameCanvas.getInstance().changeScreen(MenuScreen.getInstance());
   }

   /**
    * Wraps text into lines fitting the given width
    * @param width
    * @param text
    * @param font
    * @return
    */
   static final Vector wrapText(int width, String text, Font font) {
     //returns a Vector object with Strings inside
     //width - visible width to fit in
    
    if(text == null) {
        return null;
    }

    Vector lines = new Vector();

    if(text.trim().length() == 0) {

          lines.addElement("");

          return lines;
    }

    Vector items = splitTokens(text, ' ');

    StringBuffer buf = new StringBuffer();

    short currentIndex = 0;  //first word
    String item = (String)items.elementAt(currentIndex);
    short itemWidth = (short)font.stringWidth(item);

    //split a word wider than the line
    while(itemWidth > width) {

      byte lastChar = (byte)(item.length());

      do {
        lastChar--;
        itemWidth = (short)font.stringWidth(item.substring(0, lastChar));
      }
      while(itemWidth > width);

      //add to line
      buf.append(item.substring(0, lastChar));

      lines.addElement(buf.toString());

      buf.setLength(0);

      //remaining part
      item = item.substring(lastChar);

      itemWidth = (short)font.stringWidth(item);
    }

    buf.append(item);

    //append other words
    //first item already added
    for(short i = 1; i < items.size(); i++) {

        item = (String)items.elementAt(i);

        itemWidth = (short)font.stringWidth(item);
        // The separating space is measured with the line, so a word fits only if line, space and
        // word stay within width.
        int bufWidth = font.stringWidth(buf.toString() + " ");

        if((itemWidth + bufWidth) > width) {

          lines.addElement(buf.toString());

          buf.setLength(0);

          itemWidth = (short)font.stringWidth(item);

          while(itemWidth > width) {

            byte lastChar = (byte)(item.length());

            do {
              lastChar--;
              itemWidth = (short)font.stringWidth(item.substring(0, lastChar));
            }
            while(itemWidth > width);

            buf.append(item.substring(0, lastChar));

            lines.addElement(buf.toString());

            buf.setLength(0);
            item = item.substring(lastChar);
    
            itemWidth = (short)font.stringWidth(item);
          }

          buf.append(item);
        }
        else {
	  buf.append(" ");
	  buf.append(item);
        }
     }

     //last line
     lines.addElement(buf.toString());

     lines.trimToSize();

    return lines;
  }

    /**
     * Splits text at the given token
     * @param text
     * @param token
     * @return
     */
   static final Vector splitTokens(String text, char token) {

     Vector list = new Vector();

     if((text == null) || (text.length()) == 0)
        return list;

    //force last boundary
   text = text.trim();
   // A trailing token is added so the last word is emitted. Repeated tokens give empty entries: "a
   // b" yields "a", "", "b".
   if(!text.endsWith(String.valueOf(token)))
        text += token;

   short start = 0;  //start of next word
   short end = (short)text.indexOf(token, start);

   while(end >= 0) {  //-1 not found

        list.addElement(text.substring(start, end));

	start = (short)(end + 1);
	end = (short)text.indexOf(token, start);
     }

     return list;
   }

    /**
     * Formats the specified text replacing special positions
     * of single digits surrounded by braces
     * with the given values
     * @param text - the template
     * @param values - replacements
     * @return - formatted text with entries substituted from the given values list
     */
    static final String formatMessage(String text, String[] values) {

	StringBuffer sb = new StringBuffer();

	int lastIndex = text.length();

	int start = 0;
	int index = 0;

	while(index != -1) {  //parse all the sequences

		index = text.indexOf("{", start);
		// The character between the braces, minus '0', indexes values: "x{0}y" with {"5"} gives
		// "x5y". A brace not closed two characters later stops substitution, and the rest is
		// copied as is.
		if(index != -1 && text.charAt(index + 2) == '}') {

			char which = text.charAt(index + 1);
			int position = (which - '0');

			//non formatted
			sb.append(text.substring(start, index));
			sb.append(values[position]);

			start = index + 3;  //after the closing brace
		}
		else {
			if(start < lastIndex)
				sb.append(text.substring(start));
			break;
		}
	}

	return sb.toString();
   }

    /**
     * @param list - the list to convert from
     * @return - a String [] array of the Vector elements
     */
    static final String[] toStringArray(Vector list) {

        if(list == null)
          return null;

        String[] buffer = new String[list.size()];

        for(int i = 0; i < buffer.length; i++)
          buffer[i] = (String)list.elementAt(i);

        return buffer;
    }

    /**
     * Adds all items to the list
     * @param list
     * @param items
     */
    public static final void appendAll(Vector list, Vector items) {

        for(int i = 0; i < items.size(); i++)
            list.addElement(items.elementAt(i));
    }

   static final void translateTo(short x, short y, Graphics g) {
     // Sets an absolute translation: going from 10 to 30 translates by 20.
     g.translate(x - g.getTranslateX(), y - g.getTranslateY());
   }

   /**
    * Saves the current clip region
    * @param g this Graphics
    * @return the saved parameters in an array.  Can be passed
    * to restoreClip to restore the same clip region.
    */
   static final int[] saveClip( Graphics g ) {

     // The array order is x, y, width, height, as restoreClip expects.
     return new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
   }

   /**
    * Restores a clip region
    * @param g this Graphics
    * @param clipState a value previously obtained from a call to
    * saveClip.
    */
   static final void restoreClip( Graphics g, int[] clipState ) {
    g.setClip(clipState[0], clipState[1], clipState[2], clipState[3]);
  }

   //returns null for exception cases
  static final Image loadImage(String name) {
        // Only IOException maps to null; other exceptions propagate.
        Image image = null;
        try { image = Image.createImage(name); }
        catch (IOException ex) { }
        return image;
  }

  /**
	* Renders strings one line below the other
     * @param g
     * @param lines
     * @param lineX
     * @param lineY
     */
    static final void drawLines(Graphics g, String[] lines, short lineX, short lineY) {

        byte charHeight = (byte)g.getFont().getHeight();
        // Line i is drawn i font heights below lineY.
        for(byte i = 0; i < lines.length; i++)
                g.drawString(lines[i], lineX, lineY + (i * charHeight), g.LEFT | g.TOP);
    }

}
