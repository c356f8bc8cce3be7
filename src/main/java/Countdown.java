/*
 * Acts as a timer scene that draws nothing. The active constructor, start() and activate(true)
 * each record startTime and set endTime to startTime plus duration. update() stops the scene once
 * the clock reaches endTime, and setActiveFor stores a new duration before re-arming. Because
 * duration is a short, the limit is 32767 ms.
 */
import javax.microedition.lcdui.Graphics;

public class Countdown extends Scene {

   private long endTime; // - time of ending, updated on activate() or start()
   private long startTime; // - time of the last start
   private short duration; //in milliseconds

  public Countdown(boolean active, short duration) 
  { super(active);

    this.duration = duration;

    if(active) {
            startTime = System.currentTimeMillis();
            endTime = startTime + duration; } 

  }

  public final void update() {
    if(active) {
            // The test uses >=, so the first poll at or after the deadline stops it; for example,
            // a 500 ms countdown started at 1000 stops on the first update at 1500 or later.
            if(System.currentTimeMillis()  >= endTime)
                    stop();
    }
  }

  public final void start() {
    super.start();
    startTime = System.currentTimeMillis();
    endTime = startTime + duration;
  }

  //noop
  public final void render(Graphics g) {}

  public final void activate(boolean active) {
    super.activate(active);
    if(active) {
       startTime = System.currentTimeMillis();
       endTime = startTime + duration;
    }
  }

 public final void setActiveFor(boolean active, short duration) {
        this.duration = duration;
        activate(active); }

}
