/*
 * A single shared menu screen draws a title image, wrapped text and a button panel, and turns key
 * presses into moves through a byte state machine: 0 main menu, 2 pause, 3 error, 4 and 5 yes/no
 * confirmations, 7 about pages, 9 dialog, 12 and 13 round intros, 17 high scores, 18 help pages.
 * setState fills the shared, null-terminated buttons array, sets the text lines and moves the
 * panel below them. handleKey moves the selection by finding that null, and on fire either changes
 * state or sets nextState and calls AppController.process. The static busy and waitCount flags
 * link it with the canvas and game: resuming from pause is accepted only after paint has counted
 * more than three waits.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen implements Screen
{
	
	private static final Font defaultFont = GameLoop.smallFont;
	
	/**
	 * Pixel height of one text line, used to step y for each wrapped line and to place the panel
	 * under the text.
	 */
	private static final byte fontHeight = (byte) defaultFont.getHeight();	
	
	/**
	 * Each inner array is one help page: showPages replaces the text with the first string and
	 * appends the rest, so a page is wrapped as one block. The page count decides the
	 * More/Back/Exit layout in state 18 and the meaning of each button in getAction.
	 */
	private static final String[][] helpPages = new String[][] 
        {       
		    { 
		     "Game Controls:",
		     "Press the joystick up/2 to move the selection up, and joystick down/8 to move the selection down.",
		     "Press the joystick/5 to make your selection.",
		     "Press LSK to pause the game."
		    },
		       
		    { 
            "Note that pausing the game results in getting the current question wrong, this is to prevent the use of reference books and the like to get the correct answer."
            },
            
		    { 
		    "High Score Controls:",
		    "Press the joystick down/8 or joystick up/2 to increment/decrement the selected letter."
		    },
		    
		    { 
		    "Press the joystick left/4 or joystick right/6 to choose which letter to change.",
		    "High score is entered when you select \"End\" and press the joystick/5."
		    },

		    { 
        	"Gameplay:",	       
        	"In each round you must answer a number of questions on a variety of topics."
            },

            { 
            "Each correct question earns progressively higher points but you only get credit for the answers if you \"bank\" your score to date after a successful question."
            }, 

            { 
            "If you get an answer wrong then you lose all points scored since the last bank, so judge carefully how much to risk."
            }, 
            
            { 
            "Each round is timed in a bar along the bottom of the screen. You must bank at least as much as the round target, indicated at the top of the \"accumulator\" on the left of the screen."
            }, 
            
            { 
            "Fail to do so before time runs out and it's game over."
            }, 

            { 
            "At the end of a successful round you have the opportunity to \"vote off\" one of the categories, which means that you will not be asked further questions from that subject in subsequent rounds."
            }, 

            { 
            "After the last round you enter \"sudden death\" when you are asked questions from all categories and keep answering and banking until you get one wrong, at which point your final score is calculated."
            }, 
        };
	
	/**
	 * Built at class load, so AppController.formatMessage and getProperty run during static
	 * initialisation of this class.
	 */
	private static final String[][] aboutPages = new String[][] 
        {{
			"Copyright (C) Example Media 2006. " + 
			"Published by Sample Games, TM and trading name of Placeholder Studios Inc.  " +
			"All Rights Reserved."
		},
		{
			AppController.formatMessage("Support contact: {0}", new String[]{ AppController.getProperty("UNITYSUPPORT_EMAIL")}),
			AppController.formatMessage("Version: {0}", new String[]{ AppController.getProperty("MIDlet-Version")})
		}
		};
	
	private static MenuScreen instance = null;
	private final MenuPanel panel;
	
	private final String[] options;
	/**
	 * Labels of the visible buttons, read up to the first null. The wrap-around in handleKey
	 * depends on that null, so every layout in setState ends with one.
	 */
	private final String[] buttons = new String[8];
	
	/**
	 * Set by showDialog and by a resume; the left soft key opens the pause menu only while this is
	 * true.
	 */
	public static boolean busy = false;
	/**
	 * Counts the 200 ms sleeps in paint while a resume is pending; Resume is acted on only once it
	 * passes 3.
	 */
	public static int waitCount = 0;
	static boolean redrawPending = false;
	
	/**
	 * Current menu state; the numbers are listed in the overview and switched on in paint,
	 * handleKey and setState.
	 */
	private byte state = 0;
	/**
	 * Index into helpPages or aboutPages; it is reset to 0 before entering help or about.
	 */
	private byte page = 0;
	/**
	 * Tells help whether Exit leads back to the pause menu (2) or the main menu (0).
	 */
	private boolean returnToPause = false;
	
	/**
	 * Index of the highlighted button; handleKey may set it to -1 for a moment before the
	 * pre-increment brings it back to 0.
	 */
	private byte selected = 0;
	private Vector textLines;
	 
	private byte soundIndex;
	
	// state handed over to the controller when process() is called
	byte nextState;
	
	private MenuScreen()
	{
		options = new String[7];
		options[0] = "Play";
		options[1] = "High Scores";
		// The assignment inside the index records 2 as the sound slot. The pause layout in
		// setState also puts the sound label at index 2, so one toggle path serves both menus.
		options[soundIndex = 2] = (GameLoop.audioReady ? "Sound: ON" : "Sound: OFF");
		
		options[3] = "Help";
		options[4] = "About";
		options[5] = "Quit";
		// Marks the end of the option list once it is copied into buttons.
		options[6] = null;
		
		setOptions(options, (byte) 0);

		// The sixth argument is half the width left beside 130 pixels, e.g. a panel width of 176
		// gives 23.
		panel = new MenuPanel(
			false, 
			(byte) 7, 
			(byte) 10, 
			GameLoop.panelWidth, 
			(short) 24, 
			(short) ((GameLoop.panelWidth - 130) >> 1),
			(short) 24,
			(short) 200
		);
		
		panel.showWithLabels(true, options);
	}
	
	/**
	 * Created lazily. After clearInstance the next call builds a new screen, whose sound label is
	 * read again from GameLoop.audioReady.
	 */
	static final MenuScreen getInstance()
	{
		if (instance == null)
		{
			instance = new MenuScreen();
		}
		return instance;
	}

	static final void clearInstance()
	{
		instance = null;
	}

	public final void paint(Graphics graphics)
	{
		// While a resume is pending, each paint sleeps 200 ms and bumps waitCount, so the pause
		// menu's Resume waits for at least four paints.
		if (GameCanvas.resumePending )
		{
			try
			{
				Thread.sleep(200);
			}
			catch ( Exception e )
			{
			}

			waitCount++;
		}


		graphics.drawImage(GameLoop.weakestLinkTitle, GameLoop.panelX, 0, Graphics.HCENTER | Graphics.TOP);

		// In dialog state DialogScreen draws in place of the text and the panel.
		if (state == 9)
		{
			DialogScreen.paintDialog(graphics);
		}
		else
		{
			short y = (short) 24;
			graphics.setFont(defaultFont);
			graphics.setColor(GameLoop.highlightColor);

			if (textLines != null)
			{
				AppController.drawLines(graphics, AppController.toStringArray(textLines), (short) 1, y);
				// Moves y below the text by one fontHeight per wrapped line, so any score rows
				// start under it.
				y += textLines.size() * fontHeight;
			}

			if (state == 17)
			{
				// Labels start at half of panelX, and scores are right-aligned to end at three
				// times that. For example, a panelX of 88 puts labels at 44 and score ends at 132.
				short xLabel = (short) (GameLoop.panelX >> 1);
				short xScore = (short) (3 * xLabel);
				
				// currentIndex is the number of loaded entries. setState 17 loads them when it is
				// still -1, and at -1 this loop draws nothing.
				for (byte i = 0; i < GameLoop.currentIndex; i++)
				{
					String score = String.valueOf(GameLoop.values[i]);
					graphics.drawString(GameLoop.labels[i], xLabel, y, Graphics.LEFT | Graphics.TOP);
					graphics.drawString(score, xScore - defaultFont.stringWidth(score), y, Graphics.LEFT | Graphics.TOP);
					y += fontHeight;   
				}
			}

			panel.render(graphics);
		}
	}

	public final Image getImage()
	{
		return GameLoop.backgroundImage;
	}

	public final void hide()
	{
		panel.update();
	}	

	public final void handleKey(int key)
	{
		// On the main menu, keys are handled only while the panel reports paused.
		if (!panel.isPaused() && state == 0) return;

		// left soft key pauses a running game
		if ( key == -6 && busy )
		{
			// While AppController.started is set, the soft key is dropped without pausing.
			if ( AppController.started )
			{
				return;
			}
			
            // Display the pause menu
            try
            {
                // Opens the pause menu and marks a resume as pending, which starts paint's
                // waitCount. It then sets worker.finished and clears busy so the key is not
                // handled again. Exceptions are swallowed.
                getInstance().showPauseMenu();
                
                GameCanvas.resumePending = true;
                AppController.worker.finished = true;
                busy = false;
            }
            catch (Exception ex)
            {
            }
					
		}

		// Navigation runs only when the panel is paused or no repaint is already requested.
		if (panel.isPaused() || !GameLoop.repaintRequested)
		{
			// -1, -2 and -5 are the device codes for up, down and fire
			if ((key == Canvas.KEY_NUM2 || key == -1) && selected >= 0 && state != 9)
			{
				// Wrapping up from the first button: the scan sets selected to the button count n,
				// and the pre-decrement highlights n-1. For example, Yes/No/null gives 2, then
				// highlights 1.
				if (selected == 0)
				{
					for (byte index = 0; index < 7; index++)
					{
						if (buttons[index] == null) { selected = index; index = 7; }
					}
				}
				panel.setHighlight(--selected);
			}
			else if ((key == Canvas.KEY_NUM8 || key == -2) && state != 9)
			{
				// Wrapping down from the last button: when the next slot is null, selected becomes
				// -1, and the pre-increment highlights 0.
				if (buttons[selected + 1] == null) selected = -1;
				panel.setHighlight(++selected);
			} 
			else if ((key == Canvas.KEY_NUM5 || key == -5) && state != 9)
			{
				switch (state)
				{
					case 0:
						page = 0; 
						
						if (selected == 0) 
						{
							// Clears the timer bar before the round intro (state 12) is shown.
							TimerBar.fillWidth = 0;
							setState((byte)12);							
						}
						else if (selected == 1)
						{
							setState((byte) 17);
						}
						else if (selected == 2)
						{
							// Flips audio and plays sound 1 when it turns on. The label is
							// rewritten in both options and buttons so the next draw shows it, and
							// the choice is stored as the one-byte "SOU" record (1 on, 0 off).
							GameLoop.audioReady = !GameLoop.audioReady;
							
							if ( GameLoop.audioReady )
							    GameLoop.playSound(1);
							
							options[soundIndex] = (GameLoop.audioReady ? "Sound: ON" : "Sound: OFF");
							buttons[soundIndex] = options[soundIndex];
						    if ( GameLoop.audioReady )
							    RecordStorage.saveRecord("SOU", new byte[]{1}, 1);
						    else	
							    RecordStorage.saveRecord("SOU", new byte[]{0}, 1);
						}
						else if (selected == 3)
						{
							returnToPause = false;
							setState((byte) 18);
						}
						else if (selected == 4)
						{
							setState((byte) 7);
						}
						else if (selected == 5)
						{
							setState((byte) 4);
						}
						break;
					case 4:
						// Quit confirmation: Yes hands nextState 100 to AppController.process, and
						// No returns to the main menu.
						if (selected == 0)
						{
							nextState = 100;
							AppController.process();
						}
						else
						{
							setState((byte) 0);
						}
						break;
					case 5:                            
						if (selected == 0)
						{
							// Exit confirmation from pause. With a resume pending, it goes back to
							// the main menu, releases QuizGame, sets AppController.state to 9 and
							// clears the flag. Otherwise it clears busy and hands out nextState
							// 100.
							if ( GameCanvas.resumePending)
							{
							    setState((byte) 0);
					            QuizGame.release();
					            AppController.state = 9;
								GameCanvas.resumePending = false;
							}
							else
							{								
								busy = false;
								nextState = 100;
								AppController.process();
							}
						}
						else
						{
							setState((byte) 2);
						}
						break;
					case 3:
						// The error screen's only button hands out nextState 100.
						nextState = 100;
						AppController.process();
						break;

					case 17:
						setState((byte) 0);
						break;
					    
					case 2:
					    switch (selected)
					    {
					    	case 0: 
					    	    // when resuming, wait for a few repaints before handing back to the game
					    		GameScreen.roundLabelShown=false;
					    	    // With a resume pending, the key returns without acting until
					    	    // waitCount exceeds 3. Then it restarts the worker, sets busy,
					    	    // sets AppController.state to 9, hands out nextState 1 and resets
					    	    // the count. Without a pending resume it hands out nextState 20.
					    	    if ( GameCanvas.resumePending )
					    	    {
					    	        try
					    	        {
					    	            if ( waitCount > 3 )
					    	            {
											AppController.worker.finished = false;
					    	                busy = true;
					    	                GameCanvas.resumePending = false;
					    	                AppController.state = 9;

					    	                nextState = 1;
					    	                AppController.process();

					    	                waitCount = 0;
					    	            }
					    	            else
					    	                return;
					    	        }
					    	        catch (Exception ex)
					    	        {
					    	        }
					    	    }
					    	    else    
					    	    {
					    	        nextState = 20;
					    	        AppController.process();
					    	    }
					        break;
					    case 1: 
					        page = 0;
					        // Makes help's Exit come back to the pause menu.
					        returnToPause = true;
					        setState((byte) 18);
					        break; 
					    case 2: 
					        GameLoop.audioReady = !GameLoop.audioReady;
					        
					        if ( GameLoop.audioReady )
							    GameLoop.playSound(1);
					        
							options[soundIndex] = (GameLoop.audioReady ? "Sound: ON" : "Sound: OFF");
							buttons[soundIndex] = options[soundIndex];
						    if ( GameLoop.audioReady )
							    RecordStorage.saveRecord("SOU", new byte[]{1}, 1);
						    else	
							    RecordStorage.saveRecord("SOU", new byte[]{0}, 1);
					        break;
					    case 3: 
					        // Exit from pause goes through the confirmation in state 5.
					        setState((byte) 5);
					        break; 
					    default: break;
					    } 
					    break;
					
					case 7: 
					    // getAction turns the selection into next, previous or leave; after a page
					    // change, setState rebuilds the buttons and text for the new page.
					    switch (getAction((byte) aboutPages.length))
					    {
					    case 0: 
					        page++;
					        setState((byte) 7);
					        break;
					    case 1: 
					        page--;
					        setState((byte) 7);
					        break;
					    case 2:
					        setState((byte) 0);
					        break;
					    default: break;
					    } 
					    break;
					    
					case 18: 
					    switch (getAction((byte)helpPages.length))
					    {
					    case 0: 
					        page++;
					        setState((byte) 18);
					        break;
					    case 1: 
					        page--;
					        setState((byte) 18);
					        break;
					    case 2:
					        if (returnToPause)
					        {
						        setState((byte) 2);
					        }
					        else
						        setState((byte) 0);
					        break;
					    default: break;
					    } 
					    break;

					case 12:
						// Begin hands out nextState 1 to start play; Back returns to the main
						// menu.
						if (selected == 0) 
						{
							nextState = 1;
							AppController.process();
						}
						else
							setState((byte) 0);
						break;	
					case 13:
							// The sudden death intro's single Begin button hands out nextState 38.
							nextState = 38;
							AppController.process();
						break;	
						
						
					default: break;
				} // switch
			} // else

			if (!GameLoop.repaintRequested)
			{
				// A repaint is asked for only when none is already pending.
				GameCanvas.getInstance().repaint();
			}
		}
	}
	
	/**
	 * Always resets the selection to 0 before filling the buttons. In dialog state 9 the panel
	 * labels are not refreshed.
	 */
	private final void setState(byte newState)
	{
		this.state = newState;
		selected = (byte) 0;

		switch (state)
		{
			case 0:
				setOptions(options, (byte) 0);
				setText(null, false);
				// Going back to the main menu clears AppController.started and the resume wait
				// count.
				AppController.started = false;
				waitCount = 0;
				break;
			case 2:
				buttons[0] = "Resume";
				buttons[1] = "Help";
				buttons[2] = (GameLoop.audioReady ? "Sound: ON" : "Sound: OFF");
				buttons[3] = "Exit";
				buttons[4] = null;
				setText("Pause Menu:", false);
				break;
			case 3:
				buttons[0] = "Back";
				buttons[1] = null;
				setText("Sorry, an error has occurred.", false);
				break;
			case 4:
			case 5:
				buttons[0] = "Yes";
				buttons[1] = "No";
				buttons[2] = null;
				if (state == 5)
					setText("Are you sure you want to exit the game?", false);
				else
					setText("Are you sure you want to quit the game?", false);
				break;
			case 7:
				buttons[0] = "Back";
				buttons[1] = null;

				// Page layouts: the first page shows More/Exit, the last shows Exit/Back and
				// middle pages show More/Back/Exit. getAction reads the same positions, and with
				// two about pages only the first two layouts occur.
				if ( page == 0 )
				{
					buttons[0] = "More";
					buttons[1] = "Exit";
					buttons[2] = null;
				}
				else if ( page == aboutPages.length - 1 )
				{
					buttons[0] = "Exit";
					buttons[1] = "Back";
					buttons[2] = null;
				}
				else
				{
					buttons[0] = "More";
					buttons[1] = "Back";
					buttons[2] = "Exit";
					buttons[3] = null;
				}
				showPages(aboutPages[page]);
				break;
			case 12:
				buttons[0] = "Begin";
				buttons[1] = "Back";
				buttons[2] = null;
				setText("You must bank at least the target value displayed at the top of the Accumulator in each round to progress to the next round.", false);
				break;
			case 13:
				buttons[0] = "Begin";
				buttons[1] = null;
				setText("Sudden Death Round! Play continues indefinitely until you answer a question incorrectly.  All  categories are active!  You have 10 seconds to answer each question.  Let's play...Sudden Death!", false);
				break;
			
			case 17:
				// High scores are read from storage once, while currentIndex is still -1.
				if ( GameLoop.currentIndex == -1 )
				    GameLoop.currentIndex = RecordStorage.loadHighScores();
				buttons[0] = "Back";
				buttons[1] = null;
				setText(null, false);
				break;
				
			case 18:
				if ( page == 0 )
				{
					buttons[0] = "More";
					buttons[1] = "Exit";
					buttons[2] = null;
				}
				else if ( page == helpPages.length - 1 )
				{
					buttons[0] = "Exit";
					buttons[1] = "Back";
					buttons[2] = null;
				}
				else
				{
					buttons[0] = "More";
					buttons[1] = "Back";
					buttons[2] = "Exit";
					buttons[3] = null;
				}
				showPages(helpPages[page]);
				break;
			default:
				break;
		}  

		if (state != 9)
		{
			panel.showWithLabels(true, buttons);
		}

	}
	
	private final void setText(String string, boolean concatenate)
	{
		// With no text, the panel sits at y = 24.
		short newY = (short) 24;

		if ( string != null || concatenate )
		{
			Vector newLines = AppController.wrapText(GameLoop.panelWidth - 1, string, defaultFont);

			if ( concatenate )
			{
				AppController.appendAll(textLines, newLines);
			}
			else
			{
				textLines = newLines;
			}
			// Puts the panel 10 pixels below the text, starting from 24. For example, 3 lines with
			// a fontHeight of 12 give 34 + 36 = 70.
			newY = (short) ( 34 + (textLines.size() * fontHeight));
		}
		else
		{
			textLines = null;
		}

		// leave room for the high score table
		if (state == 17)
		{
			// The high score state has no text, so the panel goes to 24 plus five rows plus 40.
			// With a fontHeight of 12 that is 124.
			newY += (5 * fontHeight) + 40;
		}  

		panel.moveTo(newY);
	}

	private final void showPages(String[] strings)
	{
		// Each setText call moves the panel, so after the last append it sits below every line of
		// the page.
		setText(strings[0], false);
		
		for (int index = 1; index < strings.length; index++)
		{
			setText(strings[index], true);
		}
	}

	final void showError(Throwable caught)
	{
		// The throwable is not used; only the generic error screen is shown.
		setState((byte) 3);
	}
	
	final void showMainMenu()
	{
		setState((byte) 0);
	}
	
	final void showPauseMenu()
	{
		setState((byte) 2);
	}

	final void showSuddenDeath()
	{
		setState((byte) 13);
	}
	
	final void showDialog(String message, boolean showTimer)
	{
		// Marks play as busy and enters state 9, so paint draws the dialog and up, down and fire
		// are ignored.
		busy = true;
		DialogScreen.showDialog(message, showTimer);
		setState((byte) 9);
	}

	// 0 = next page, 1 = previous page, 2 = leave
	private byte getAction(byte pages)
	{
		int action;
		
		// First page: 0 is More and any other button leaves. Last page: 0 is Exit and 1 is Back.
		// Middle pages: 0 More, 1 Back, 2 Exit. With one page, page 0 matches the first branch.
		if (page == 0)
		{
			if (selected == 0)
				action = 0;
			else
				action = 2;
		}
		else if (page == pages - 1)
		{
			if (selected == 0)
				action = 2;
			else
				action = 1;
		}
		else 
		{
			if (selected == 1)
				action = 1;
			else if (selected == 0)
				action = 0;
			else
				action = 2;
		}

		return (byte) action;
	}

	private final void setOptions(String[] source, byte index)
	{
		// Copies the whole source, nulls included, into buttons from index; the 7 options fit the
		// 8 slots only when index is 0 or 1.
		System.arraycopy(source, 0, buttons, index, source.length);
	}
	
}
