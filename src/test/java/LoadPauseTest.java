import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class LoadPauseTest {

    /** Presses Begin, then the left soft key while "Loading..." shows. */
    private static void pauseTheLoad() throws Exception {
        Phone.choose("Play");
        Phone.menuKey(0);
        final boolean[] loading = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        GameLoop.display.callSerially(() -> {
            GameCanvas.getInstance().keyPressed(Phone.FIRE);
            loading[0] = AppController.state == 7 && Phone.menuState() == 9 && MenuScreen.busy;
            GameCanvas.getInstance().keyPressed(Phone.SOFT_LEFT);
            done.countDown();
        });
        done.await();
        assertTrue("loading when the key was pressed", loading[0]);
        assertTrue(AppController.worker.finished);
        assertEquals(2, Phone.menuState());
        assertArrayEquals(new String[]{"Resume", "Help", "Sound: OFF", "Exit"}, Phone.menuButtons());
        Thread.sleep(500);
        // the load has stopped: no game started
        assertEquals(7, AppController.state);
    }

    @Test
    public void theLeftSoftKeyStopsTheLoadAndResumeStartsItAgain() throws Exception {
        Phone.start(false);
        pauseTheLoad();
        Phone.waitFor("a few repaints", () -> MenuScreen.waitCount > 3, 10000);
        Phone.choose("Resume");
        Phone.waitQuestion();
        assertEquals(false, MenuScreen.busy);
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Exit");
        Phone.choose("Yes");
    }

    @Test
    public void exitFromAPausedLoadReturnsToAMainMenuThatTakesKeys() throws Exception {
        Phone.start(false);
        pauseTheLoad();
        Phone.choose("Exit");
        Phone.choose("Yes");
        assertEquals(9, AppController.state);
        assertEquals(0, Phone.menuState());
        Phone.menuKey(Phone.DOWN);
        assertEquals(1, (byte) (Byte) Phone.field(MenuScreen.getInstance(), "selected"));
        Phone.menuKey(Phone.UP);
    }
}
