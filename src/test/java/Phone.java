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

    private static boolean started;

    /**
     * Starts the MIDlet with the shipped JAD, Cheats set as given, and waits for the main menu. A
     * JVM starts it once; later calls wait for the main menu.
     */
    static void start(boolean cheats) throws Exception {
        if (started) {
            waitFor("main menu", () -> AppController.state == 9 && menuState() == 0, 30000);
            return;
        }
        started = true;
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

    /** Runs on the display thread, where the game loop and the host's callbacks run too. */
    static void onDisplay(final Runnable action) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        GameLoop.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    static void key(final int code) throws Exception {
        onDisplay(() -> GameCanvas.getInstance().keyPressed(code));
    }

    /** Exit, then Yes, from the pause menu: the main menu is back and takes keys. */
    static void exitToMainMenu() throws Exception {
        choose("Exit");
        choose("Yes");
        org.junit.Assert.assertEquals(9, AppController.state);
        org.junit.Assert.assertEquals(0, menuState());
        menuKey(DOWN);
        org.junit.Assert.assertEquals(1, (byte) (Byte) field(MenuScreen.getInstance(), "selected"));
        menuKey(UP);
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

    static String menuText() {
        return text((java.util.Vector) field(MenuScreen.getInstance(), "textLines"));
    }

    static byte menuState() {
        return (Byte) field(MenuScreen.getInstance(), "state");
    }

    /** Presses a key on a menu once its buttons have slid in and it takes keys. */
    static void menuKey(int code) throws Exception {
        waitFor("menu panel", () -> screen() == MenuScreen.getInstance()
                && (((MenuPanel) field(MenuScreen.getInstance(), "panel")).isPaused() || !GameLoop.repaintRequested), 5000);
        key(code);
    }

    /** Moves a menu's highlight to the entry and selects it. */
    static void choose(String entry) throws Exception {
        menuKey(0);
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

    static GameScreen game() {
        return GameScreen.getInstance();
    }

    /** Starts the game with Cheats off, then Play and Begin from the main menu. */
    static void playToTheFirstQuestion() throws Exception {
        start(false);
        choose("Play");
        menuKey(FIRE);
        waitQuestion();
    }

    /** Waits until a question's answers have slid in and the game screen takes keys. */
    static void waitQuestion() throws InterruptedException {
        waitFor("a question", () -> AppController.state == 13 && game().screenState == 0 && !GameScreen.roundLabelShown
                && ((QuestionScreen) field(game(), "questionScene")).state == 3 && GameScreen.getPanel(game()).isPaused(), 20000);
    }

    /** Moves the answer highlight down to the right answer, or to the one after it, and fires. */
    static void answer(boolean right) throws Exception {
        waitQuestion();
        int options = QuizGame.getAnswerOptions().length;
        int target = right ? QuizGame.getCorrectAnswer() : (QuizGame.getCorrectAnswer() + 1) % options;
        while (game().getCursor() != target) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Waits for the bank prompt (No / Yes) to take keys. */
    static void waitBankPrompt() throws InterruptedException {
        waitFor("the bank prompt", () -> game().screenState == 3 && GameScreen.getMenuPanel(game()).isPaused(), 10000);
    }

    static String text(java.util.Vector lines) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            all.append(i == 0 ? "" : " ").append(lines.elementAt(i));
        }
        return all.toString();
    }

    /** Answers right with the cheat key 9, then banks (Yes) or goes on (No) at the prompt. */
    static void cheatRight(boolean bank) throws Exception {
        waitQuestion();
        key('9');
        waitBankPrompt();
        if (bank) {
            key(DOWN);
        }
        key(FIRE);
    }

    static GameScreens screens() {
        return GameScreens.getInstance();
    }

    /**
     * Waits for the score screens to show the given state. It reads them from the canvas: creating
     * them here could race the game doing so.
     */
    static void waitScreens(final int state) throws InterruptedException {
        waitFor("score screen " + state, () -> AppController.state == 12 && screen() instanceof GameScreens
                && ((GameScreens) screen()).screenState == state, 10000);
    }
}
