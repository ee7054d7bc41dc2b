/*
 * Tests the file browser, its popup menu, the picture and text viewers, PrintScreen and the JSR-75
 * helpers against files placed in the emulator's file system before boot. The folders under c hold
 * one file of each kind the browser tells apart, an empty folder and a folder with a single entry.
 * Tests that change shared state, such as the wallpaper, restore it. iconAt turns an entry's
 * position in M.mc_array into the screen row where its icon is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class FilesTest {

    /**
     * The emulator's file root, so that "c/docs/pic.png" here is "/c/docs/pic.png" on the phone.
     */
    static final String HOME = System.getProperty("user.home") + "/.microemulator/filesystem/";

    @BeforeClass
    public static void boot() throws Exception {
        // At 352x264 the picture is exactly twice 176x132, so the viewer halves it.
        BufferedImage pic = new BufferedImage(352, 264, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = pic.getGraphics();
        g.setColor(new java.awt.Color(0xC00000));
        g.fillRect(0, 0, 352, 264);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(pic, "png", png);
        Phone.write("c/docs/pic.png", png.toByteArray());
        Phone.write("c/docs/note.txt", "Привет, мир".getBytes("UTF-8"));
        Phone.write("c/docs/data.bin", new byte[5]);
        Phone.write("c/docs/tune.mid", new byte[0]);
        // An empty folder and a folder with one entry give findfirst its empty case and findnext
        // its after-the-last case.
        new File(HOME + "c/empty").mkdirs();
        Phone.write("c/one/only.txt", new byte[1]);
        Phone.boot();
    }

    static void closeMyComputer() throws Exception {
        Phone.click(163, 8, () -> M.activewindow == 0 && M.mycomputerisactive == 0);
    }

    static int iconAt(String name) {
        int x = java.util.Arrays.asList(M.mc_array).indexOf(name);
        // A row is 15 pixels high, below an 18-pixel top and one row for the up arrow. The entry
        // at index 0 with startposition 1 has its icon pixel at y = 18 + 15 × 1 + 5 = 38.
        return Phone.pixel(5, 18 + 15 * (x + 1 - M.startposition + 1) + 5);
    }

    @Test
    public void myComputerBrowsesScrollsAndMinimises() throws Exception {
        Phone.openMyComputer();
        // An empty path lists the roots, which are then the entries.
        assertEquals("", M.mc_path);
        assertTrue(java.util.Arrays.asList(M.mc_array).contains("e/"));
        Phone.enter("c/");
        Phone.enter("docs/");
        // Each kind of file gets its own icon colour.
        Phone.waitFor(() -> iconAt("pic.png") == 0x00AA00 && iconAt("tune.mid") == 0xFF8000
                && iconAt("data.bin") == 0x808080);

        // The arrows at (168, 196) and (168, 41) scroll the list by changing startposition.
        Phone.click(168, 196, () -> M.startposition == 4);
        Phone.click(168, 41, () -> M.startposition == 1);
        // The entry at (6, 25) goes up one folder.
        Phone.click(6, 25, () -> M.mc_path2.equals("c/"));
        Phone.waitFor(() -> iconAt("docs/") == 0xF0C800);
        Phone.click(6, 25, () -> M.mc_path2.equals(""));
        Phone.waitFor(() -> M.mc_path.equals("") && M.mc_array[0].endsWith("/"));

        // After minimising, the taskbar button at (67, 212) restores My Computer.
        Phone.click(140, 8, () -> M.activewindow == 0 && M.mycomputerisactive != 0);
        Phone.click(67, 212, () -> M.activewindow == 4);
        closeMyComputer();
    }

    @Test
    public void popupPropertiesShortcutAndCancel() throws Exception {
        Phone.openMyComputer();
        Phone.enter("c/");
        Phone.enter("docs/");

        Phone.clickEntry("data.bin", () -> M.popupisactive != 0);
        // (130, 196) in the popup closes it without acting.
        Phone.click(130, 196, () -> M.popupisactive == 0);

        Phone.clickEntry("data.bin", () -> M.popupisactive != 0);
        Phone.click(130, 166, () -> Phone.current() == FW.A);
        // Properties reports data.bin's five bytes in an alert.
        assertEquals("Размер файла: 5", FW.A.getString());
        Phone.choose("OK");
        Phone.waitFor(() -> Phone.current() == M.T);

        Phone.clickEntry("pic.png", () -> M.popupisactive != 0);
        // (130, 181) makes a desktop shortcut, whose icon then shows at (45, 75). Clicking it
        // opens the viewer as window 5.
        Phone.click(130, 181, () -> M.popupisactive == 0);
        closeMyComputer();
        Phone.waitFor(() -> Phone.pixel(45, 75) == 0xFFDC00);
        Phone.click(50, 80, () -> M.activewindow == 5);
        Phone.click(163, 8, () -> M.activewindow == 0 && M.viewerisactive == 0);
    }

    @Test
    public void pictureIsScaledAndBecomesTheWallpaper() throws Exception {
        // The wallpaper is saved so that closeViewerAndRestore can put it back.
        Image wallpaper = M.ifon;
        Phone.open("c/", "docs/", "pic.png");
        // The 352x264 picture is scaled to the screen's width of 176, which halves both sides.
        Phone.waitFor(() -> M.activewindow == 5 && M.ipic.getWidth() == 176 && M.ipic.getHeight() == 132);
        // The picture is centred, with black above it.
        Phone.waitFor(() -> Phone.pixel(88, 110) == 0xC00000 && Phone.pixel(88, 40) == 0);

        // (146, 189) makes the picture the wallpaper, and (30, 189) stretches it to the full
        // 176x220 screen.
        Phone.click(146, 189, () -> M.ifon == M.ipic);
        Phone.click(30, 189, () -> M.ifon.getWidth() == 176 && M.ifon.getHeight() == 220);
        closeViewerAndRestore(wallpaper);
    }

    static void closeViewerAndRestore(Image wallpaper) throws Exception {
        Phone.click(163, 8, () -> M.activewindow == 0);
        // The red wallpaper shows once the viewer is closed, and then the original is restored for
        // later tests.
        Phone.waitFor(() -> Phone.pixel(100, 150) == 0xC00000);
        M.ifon = wallpaper;
    }

    @Test
    public void textFileIsShownUntilClosed() throws Exception {
        Phone.open("c/", "docs/", "note.txt");
        Phone.waitFor(() -> Phone.current() == FW.F && "Просмотр файла".equals(FW.F.getTitle()));
        // The Cyrillic text survives the UTF-8 decoding in read_file.
        assertEquals("Привет, мир", ((StringItem) FW.F.get(M.id_string)).getText());
        Phone.choose("Закрыть");
        Phone.waitFor(() -> Phone.current() == M.T);
        closeMyComputer();
    }

    @Test
    public void printScreenSavesThePngThatWasTyped() throws Exception {
        Phone.click(20, 80, () -> M.activewindow == 2);
        // PrintScreen is in the control panel and asks for the path in a text field.
        Phone.click(80, 38, () -> Phone.current() == FW.F && "PrintScreen".equals(FW.F.getTitle()));
        TextField path = (TextField) FW.F.get(M.id_textfield1);
        assertEquals("c:/other/wm_screen.png", path.getString());
        path.setString("c/shot.png");
        Phone.choose("\u041e\u041a");
        // The typed path is kept in M.screenshots_path.
        Phone.waitFor(() -> "c/shot.png".equals(M.screenshots_path));
        Phone.click(163, 8, () -> M.activewindow == 0);

        // The old file is deleted so the checks read a new screenshot.
        new File(HOME + "c/shot.png").delete();
        M.lastcallok = 0;
        // Key code 49 is the 1 key, and lastcallok turns -1 when the save succeeds.
        Phone.hold(49, () -> M.lastcallok == -1);
        BufferedImage shot = ImageIO.read(new File(HOME + "c/shot.png"));
        assertEquals(176, shot.getWidth());
        assertEquals(220, shot.getHeight());
        int[] screen = new int[176 * 220];
        M.iscreen.getRGB(screen, 0, 176, 0, 0, 176, 220);
        // Every pixel must match M.iscreen, ignoring alpha, which the RGB PNG does not store.
        for (int i = 0; i < screen.length; i++) {
            assertEquals(screen[i] & 0xffffff, shot.getRGB(i % 176, i / 176) & 0xffffff);
        }
    }

    @Test
    public void emptyFolderLastEntryAndMissingFiles() {
        // An empty folder gives "" at once, and a folder with one entry gives "" after that entry.
        assertEquals("", Lib_jsr75ex.findfirst("c/empty/"));
        assertEquals("", Lib_jsr75ex.findnext());
        assertEquals("only.txt", Lib_jsr75ex.findfirst("c/one/"));
        assertEquals("", Lib_jsr75ex.findnext());

        // A missing picture gives a blank 1x1 image instead of an exception.
        assertEquals(1, Lib_imloadjsr75.loadimage("/c/missing.png").getWidth());
        Lib_jsr75i.open_file("/c/missing.txt");
        assertEquals("", Lib_jsr75i.read_file("/c/missing.txt"));
        // The default PrintScreen path cannot be written here, so save_png reports 0.
        assertEquals(0, Lib_png3.save_png(M.I, "c:/other/wm_screen.png"));
    }
}
