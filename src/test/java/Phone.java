import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
                for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    if (java.util.Arrays.toString(t.getValue()).contains("M.R(")) {
                        System.err.println("R THREAD " + t.getKey().getState() + " " + java.util.Arrays.toString(t.getValue()).replace(",", "\n"));
                    }
                }
                throw new AssertionError("timed out: window " + M.activewindow + ", pointer " + M.cursorx + "," + M.cursory
                        + ", key " + M.KP + ", lock " + M.lockall + ", path " + M.mc_path + " " + M.mc_path2 + " "
                        + java.util.Arrays.asList(M.mc_array).subList(0, 5) + ", screen " + current());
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

    /** Opens My Computer and the file at the path through the popup's Открыть. */
    public static void open(String... path) throws Exception {
        openMyComputer();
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

    /** The commands on the screen that holds them, as the soft keys offer them. */
    public static List<Command> commands() throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        List<Command> list = new ArrayList<>();
        for (Object c : ((Vector<?>) commands.invoke(FW.CD)).toArray()) {
            list.add((Command) c);
        }
        return list;
    }

    public static boolean offers(String label) throws Exception {
        for (Command c : commands()) {
            if (c.getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Chooses the command with the label, as a soft key does. */
    public static void choose(String label) throws Exception {
        waitFor(() -> offers(label));
        for (Command c : commands()) {
            if (c.getLabel().equals(label)) {
                FW.fw.commandAction(c, FW.CD);
                return;
            }
        }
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
