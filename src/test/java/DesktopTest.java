/*
 * Drives the emulated phone's desktop through clicks and key holds, then checks the static state
 * of M and pixels on the screen. boot starts the phone once for all tests and records where the
 * pointer starts. It also registers a listener on the emulator's messages, which the browser test
 * uses to see the URL handed to the phone. Each test closes what it opened so the next test starts
 * at the bare desktop, and controlPanelPointerAndSystem also puts back the first pointer image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class DesktopTest {

    /**
     * Read in boot, before any test moves the pointer.
     */
    static int startX, startY;
    /**
     * A copy-on-write list lets the emulator's thread add texts while a test reads them.
     */
    static List<String> messages = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        startX = M.cursorx;
        startY = M.cursory;
        Message.addListener((level, title, text, e) -> messages.add(text));
    }

    @Test
    public void desktopComesUpAndThePointerMoves() throws Exception {
        // The screen is 176x220, and the pointer starts at its centre, (88, 110).
        assertEquals(176 / 2, startX);
        assertEquals(220 / 2, startY);
        // waitFor polls, because M draws on its own thread.
        Phone.waitFor(() -> Phone.pixel(100, 150) == Phone.WALLPAPER && Phone.pixel(15, 15) == 0xFFDC00
                && Phone.pixel(5, 210) == 0x28A028);

        // the pointer stops at the screen's edges
        Phone.hold(Phone.key(Canvas.LEFT), () -> M.cursorx == 0);
        Phone.hold(Phone.key(Canvas.UP), () -> M.cursory == 0);
        // The pointer stops at x 175, the last of 176 columns, but at y 218 rather than 219.
        Phone.hold(Phone.key(Canvas.RIGHT), () -> M.cursorx == 175);
        Phone.hold(Phone.key(Canvas.DOWN), () -> M.cursory == 218);
        // Holding down once more must leave y at 218, and the sleep gives a move time to show.
        Phone.hold(Phone.key(Canvas.DOWN), () -> true);
        Thread.sleep(50);
        assertEquals(218, M.cursory);

        // resting on an icon shows its hint box
        Phone.moveTo(20, 20);
        // The hint box's colour appears just right of and below the pointer.
        Phone.waitFor(() -> Phone.pixel(M.cursorx + 11, M.cursory + 16) == 0xF4F2F2);
    }

    @Test
    public void startMenuOpensMyComputerAndCloses() throws Exception {
        // (20, 212) is the start button on the taskbar.
        Phone.click(20, 212, () -> M.startisactive != 0);
        // This spot closes the start menu without opening a window, so activewindow stays 0.
        Phone.click(50, 194, () -> M.startisactive == 0);
        assertEquals(0, M.activewindow);

        Phone.click(20, 212, () -> M.startisactive != 0);
        // Choosing My Computer opens window 4 and closes the start menu. (163, 8) is a window's
        // close button.
        Phone.click(50, 134, () -> M.activewindow == 4 && M.mycomputerisactive != 0);
        assertEquals(0, M.startisactive);
        Phone.click(163, 8, () -> M.activewindow == 0 && M.mycomputerisactive == 0);
    }

    @Test
    public void controlPanelPointerAndSystem() throws Exception {
        // The control panel icon at (20, 80) opens window 2.
        Phone.click(20, 80, () -> M.activewindow == 2 && M.cpisactive != 0);

        Phone.click(20, 38, () -> M.activewindow == 3);
        // Choosing the second pointer image in window 3 sets M.ikursor.
        Phone.click(20, 68, () -> M.ikursor == M.imouse2);
        Phone.click(163, 8, () -> M.activewindow == 2);

        Phone.click(50, 38, () -> M.activewindow == 6);
        Phone.waitFor(() -> Phone.pixel(3, 25) == 0xFFFFFF);
        // (140, 8) minimises: activewindow drops to 0 while the system window stays open, and its
        // taskbar button at (84, 212) brings it back.
        Phone.click(140, 8, () -> M.activewindow == 0);
        assertTrue(M.cpsysinfoisactive != 0);
        Phone.click(84, 212, () -> M.activewindow == 6);
        Phone.click(163, 8, () -> M.activewindow == 2);

        Phone.click(163, 8, () -> M.activewindow == 0 && M.cpisactive == 0);
        // Putting the first pointer image back keeps the pixel checks of later tests valid.
        M.ikursor = M.imouse1;
    }

    @Test
    public void internetExplorerHandsTheUrlToThePhone() throws Exception {
        // The browser icon opens FW.F, and its first text field holds the URL.
        Phone.click(50, 20, () -> Phone.current() == FW.F && "Internet Explorer".equals(FW.F.getTitle()));
        ((TextField) FW.F.get(M.id_textfield1)).setString("http://example.org/");
        Phone.choose("\u041e\u041a");
        // The emulator reports the platform request as a message that contains the URL.
        Phone.waitFor(() -> messages.toString().contains("http://example.org/") && Phone.current() == M.T);

        // The list is cleared so that cancelling can be checked to add nothing.
        messages.clear();
        Phone.click(50, 20, () -> Phone.current() == FW.F && "Internet Explorer".equals(FW.F.getTitle()));
        Phone.choose("Отмена");
        Phone.waitFor(() -> Phone.current() == M.T);
        // The pause leaves time for a late message before the list is checked as empty.
        Thread.sleep(300);
        assertEquals("[]", messages.toString());
    }
}
