import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator's Headless host, as the phone would, and presses
 * its keys on the display thread. Each test class runs in a JVM of its own (see the pom), so each
 * gets a fresh MIDlet and an empty record store.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

    /** Starts the MIDlet with the shipped JAD, Cheats set as given, and waits for the main menu. */
    static void start(boolean cheats) throws Exception {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        StringBuilder text = new StringBuilder();
        for (String line : java.nio.file.Files.readAllLines(new File("src/main/resources/game.jad").toPath())) {
            text.append(line.startsWith("Cheats:") ? "Cheats: " + cheats : line).append('\n');
        }
        FileWriter out = new FileWriter(jad);
        out.write(text.toString());
        out.close();
        final String[] args = {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", jad.getPath(), "MidletWL"};
        new Thread(() -> Headless.main(args)).start();
        waitFor("main menu", () -> AppController.state == 9 && screen() == MenuScreen.getInstance()
                && ((MenuPanel) field(MenuScreen.getInstance(), "panel")).isPaused(), 30000);
    }

    /** Presses a key on the display thread, where the game loop runs too. */
    static void key(final int code) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        GameLoop.display.callSerially(() -> {
            try {
                GameCanvas.getInstance().keyPressed(code);
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            key(code);
        }
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Screen screen() {
        return (Screen) field(GameCanvas.getInstance(), "currentScreen");
    }

    /** Reads a private field of an object, or of a class for a static one. */
    static Object field(Object target, String name) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String[] menuButtons() {
        String[] buttons = (String[]) field(MenuScreen.getInstance(), "buttons");
        int n = 0;
        while (buttons[n] != null) {
            n++;
        }
        String[] shown = new String[n];
        System.arraycopy(buttons, 0, shown, 0, n);
        return shown;
    }

    static byte menuState() {
        return (Byte) field(MenuScreen.getInstance(), "state");
    }

    /** Moves the main menu's highlight to the entry and selects it, once the menu takes keys. */
    static void choose(String entry) throws Exception {
        waitFor("menu panel", () -> ((MenuPanel) field(MenuScreen.getInstance(), "panel")).isPaused(), 5000);
        String[] buttons = menuButtons();
        int at = java.util.Arrays.asList(buttons).indexOf(entry);
        if (at < 0) {
            throw new AssertionError(entry + " not in " + java.util.Arrays.toString(buttons));
        }
        while ((Byte) field(MenuScreen.getInstance(), "selected") != at) {
            key(DOWN);
        }
        key(FIRE);
    }
}
