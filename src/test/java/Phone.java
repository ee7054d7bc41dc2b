import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Boots FW in MicroEmulator, headless, once per test JVM and drives it as the host does: keys go
 * to M.T, soft-key commands to FW's commandAction.
 */
public class Phone {

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static final int WALLPAPER = 0x008080;
    public static final int TASKBAR = 0x2850B4;

    private static boolean booted;

    public static synchronized void boot() throws Exception {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FW"});
            // the first desktop frame is drawn once start-up is over
            waitFor(() -> M.I != null && pixel(120, 214) == TASKBAR);
        }
    }

    public static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: window " + M.activewindow + ", pointer " + M.cursorx + ","
                        + M.cursory + ", screen " + current());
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
        // lets the desktop loop see the release before the next press
        long end = System.currentTimeMillis() + 200;
        while (M.keycode == code && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
    }

    public static void press(int code) {
        M.T.keyPressed(code);
        M.T.keyReleased(code);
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

    /** Clicks the row of the file browser that shows the entry, once it is listed. */
    public static void clickEntry(String name, Condition until) throws Exception {
        waitFor(() -> Arrays.asList(M.mc_array).contains(name));
        int x = Arrays.asList(M.mc_array).indexOf(name);
        click(60, 18 + 15 * (x + 1 - M.startposition + 1) + 7, until);
    }

    /** Opens My Computer from its desktop icon; it shows what it was last asked for. */
    public static void openMyComputer() throws Exception {
        click(20, 20, () -> M.activewindow == 4);
        waitFor(() -> M.mc_path.equals(M.mc_path2));
    }

    /** Opens the folder in My Computer: the click asks for it, the next frame lists it. */
    public static void enter(String folder) throws Exception {
        String path = M.mc_path + folder;
        clickEntry(folder, () -> M.mc_path2.equals(path));
        waitFor(() -> M.mc_path.equals(path));
    }

    /** Opens My Computer, goes Up to the roots, and opens the file at the path through the popup. */
    public static void open(String... path) throws Exception {
        openMyComputer();
        while (!M.mc_path.equals("")) {
            String up = M.mc_path.substring(0, M.mc_path.lastIndexOf('/', M.mc_path.length() - 2) + 1);
            click(6, 25, () -> M.mc_path2.equals(up));
            waitFor(() -> M.mc_path.equals(up));
        }
        for (int i = 0; i < path.length - 1; i++) {
            enter(path[i]);
        }
        clickEntry(path[path.length - 1], () -> M.popupisactive != 0);
        click(130, 151, () -> M.popupisactive == 0);
    }

    /** The colour of the screen's pixel at x, y as 0xRRGGBB. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        M.I.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    public static Displayable current() {
        return Display.getDisplay(FW.fw).getCurrent();
    }

    /** The command with the label on the screen that holds the commands, or null. */
    public static Command command(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector<?> list;
        try {
            list = (Vector<?>) commands.invoke(FW.CD);
        } catch (InvocationTargetException changing) {
            // MicroEmulator copies the list unlocked, and it was changing
            return null;
        }
        for (Object c : list) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    /** Presses the soft key once the screen offers its two commands: the left one chooses the first. */
    public static void softKey(int key, String first, String second) throws Exception {
        waitFor(() -> command(first) != null && command(second) != null);
        press(key);
    }

    /** Chooses the command with the label, as the phone's menu does. */
    public static void choose(String label) throws Exception {
        waitFor(() -> command(label) != null);
        FW.fw.commandAction(command(label), FW.CD);
    }

    /** Writes a file into the phone's file system, e.g. "c/docs/note.txt". */
    public static void write(String path, byte[] data) throws Exception {
        File f = new File(System.getProperty("user.home"), ".microemulator/filesystem/" + path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }
}
