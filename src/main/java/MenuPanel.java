/*
 * Animates a column of labelled buttons that slide in one after another, and draws them with one
 * button highlighted. update advances only the current sprite and, once it stops, starts the next
 * one, stopping the panel when the next label is null; render likewise stops at the first null.
 * activate resets to the first sprite, and busy keeps update idle while that happens.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuPanel extends Scene {

private final byte spacing;
private MovingSprite[] sprites;
private String[] labels;
private byte selected;
private byte highlighted;
//set while activate() resets the sprites
private boolean busy = true;

  public MenuPanel(boolean active, byte count, byte spacing, short x0, short y0, short  xn, short yn, short duration) {

	super(active);

	this.spacing = spacing;
	this.labels = new String[count];

	layout(active, x0, y0, xn, yn, duration);
  }

  public MenuPanel(boolean active, String[] labels, byte spacing, short x0, short y0, short xn, short yn, short duration) {

	super(active);

    this.labels = labels;
    this.spacing = spacing;

	layout(active, x0, y0, xn, yn, duration);
   }

  /**
   * Each row sits 20 plus spacing pixels below the previous one; spacing 5 places rows at y0, y0 +
   * 25 and y0 + 50.
   */
  private final void layout(boolean withActive, short x0, short y0, short xn, short yn, short duration) {

    sprites = new MovingSprite[labels.length];

    for(int i = 0; i < sprites.length; i++) {

		short offset = (short)((20 + spacing) * i);

		sprites[i] =  new MovingSprite(GameLoop.answerBevel, x0, (short)(y0 + offset), xn, (short)(yn + offset), duration, false, 20);
    }

    activate(withActive);

  }

 public final void update() {

    if(busy)
        return;

    sprites[selected].update();

	if(!sprites[selected].isActive()) {

		// Needs a null entry after the last visible label, otherwise the index runs past the
		// array.
		if(labels[selected + 1] == null)
			stop();
		else sprites[++selected].start();
	}
  }


  public final void render(Graphics g) {
     g.setFont(GameLoop.fallbackFont);
     g.setColor(GameLoop.whiteColor);

     int i = 0;

     for(; i < labels.length; i++) {

		if(labels[i] == null)
                    break;

		short x = sprites[i].getX();

		// highlighted is set only by setHighlight and activate, and render does not range-check
		// it.
		Image image = (highlighted == i)? GameLoop.highlightedRed : GameLoop.answerBevel;
		sprites[i].setImage(image);
		sprites[i].render(g);
		//adjust offset 8 if you use another image
		//adjust offset 4 if you use another image
		g.drawString(labels[i], (short)(x + 8), (short)(sprites[i].getY() + 4), g.LEFT | g.TOP);
     }
  }

  public final void activate(boolean active) {

    //do not render in a intermediate state
    busy = true;

    try {
			selected = 0;
			highlighted = 0;

			// Only the first sprite takes the requested state; later sprites are switched off, and
			// update starts them in order.
			sprites[selected].activate(active);
			//in case of a partially started animation
			for(int i = 1; i < sprites.length; i++)
					sprites[i].activate(false);

			super.activate(active);

    } finally { busy = false; }
  }

   public final void showWithLabels(boolean active, String[] labels) {
	// The labels are replaced after activate, so the reset works on the sprite array built from
	// the earlier labels.
	activate(active);
       this.labels = labels;
   }

  public final void stop() {
    super.stop();
    sprites[selected].stop();
  }

   public final void start() {
    sprites[selected].start();
    super.start();
  }

  public final void setHighlight(byte highlight) {
        this.highlighted = highlight;
  }

  public final byte getSelected() {
        return selected;
  }

  public final void moveTo(short y0) {

    for(int i = 0; i < sprites.length; i++) {

		short offset = (short)((20 + spacing) * i);

		sprites[i].shiftY((short)(y0 + offset));
    }
  }

}
