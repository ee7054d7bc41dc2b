import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Boots FW in MicroEmulator, headless, once per test JVM and drives it with keys as the host does.
 */
public class Phone {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private static boolean booted;

    public static synchronized void boot() throws Exception {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FW"});
            waitFor(() -> "c:/other/wm_screen.png".equals(M.screenshots_path));
        }
    }

    public static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(1);
        }
    }

    public static int key(int gameAction) {
        return M.T.getKeyCode(gameAction);
    }

    /** Holds the key until the condition holds, then releases it. */
    public static void hold(int code, Condition until) throws Exception {
        M.T.keyPressed(code);
        try {
            waitFor(until);
        } finally {
            M.T.keyReleased(code);
        }
    }

    /** Moves the pointer with the arrow keys to within 3 pixels of x, y. */
    public static void moveTo(int x, int y) throws Exception {
        while (Math.abs(M.cursorx - x) > 3 || Math.abs(M.cursory - y) > 3) {
            if (M.cursorx < x - 3) {
                hold(key(Canvas.RIGHT), () -> M.cursorx >= x - 1);
            } else if (M.cursorx > x + 3) {
                hold(key(Canvas.LEFT), () -> M.cursorx <= x + 1);
            } else if (M.cursory < y - 3) {
                hold(key(Canvas.DOWN), () -> M.cursory >= y - 1);
            } else {
                hold(key(Canvas.UP), () -> M.cursory <= y + 1);
            }
        }
    }

    /** Moves to x, y and holds fire until the condition holds. */
    public static void click(int x, int y, Condition until) throws Exception {
        moveTo(x, y);
        hold(key(Canvas.FIRE), until);
    }

    /** The colour of the screen's pixel at x, y as 0xRRGGBB. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        M.I.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
