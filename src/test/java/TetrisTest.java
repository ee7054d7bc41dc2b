import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class TetrisTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    /** From the welcome screen on the game's icon, to a running game. */
    static void startFromIcon() throws Exception {
        Phone.click(50, 50, () -> Phone.pixel(2, 2) == 0xFFFFFF);
        assertEquals(0, M.gamerunning);
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.waitFor(() -> M.gamerunning != 0);
    }

    /** The right soft key quits the game, and again at game over, where the left one is Play. */
    static void quitToDesktop() throws Exception {
        Phone.softKey(FW.SOFT_RIGHT, "Pause", "Quit");
        Phone.softKey(FW.SOFT_RIGHT, "Play", "Quit");
        Phone.waitFor(() -> Phone.pixel(120, 214) == Phone.TASKBAR);
    }

    @Test
    public void pieceMovesTurnsFallsPausesAndQuits() throws Exception {
        startFromIcon();
        Phone.softKey(FW.SOFT_LEFT, "Pause", "Quit");
        Phone.waitFor(() -> M.gamepaused != 0);
        int y = M.blocky;
        Thread.sleep(700);
        assertEquals(y, M.blocky);
        Phone.softKey(FW.SOFT_LEFT, "Pause", "Quit");
        Phone.waitFor(() -> M.blocky < y);

        int x = M.blockx;
        Phone.press(Phone.key(Canvas.LEFT));
        Phone.waitFor(() -> M.blockx == x - 1);
        int[][] before = copy(M.block);
        Phone.press(Phone.key(Canvas.UP));
        Phone.waitFor(() -> !java.util.Arrays.deepEquals(before, M.block));
        int y2 = M.blocky;
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.waitFor(() -> M.blocky < y2);
        quitToDesktop();

        // from the start menu; Play starts a new game after game over
        Phone.click(20, 212, () -> M.startisactive != 0);
        Phone.click(50, 154, () -> Phone.pixel(2, 2) == 0xFFFFFF);
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.waitFor(() -> M.gamerunning != 0);
        Phone.softKey(FW.SOFT_RIGHT, "Pause", "Quit");
        Phone.softKey(FW.SOFT_LEFT, "Play", "Quit");
        quitToDesktop();
    }

    @Test
    public void fullRowsTurnsAtTheWallAndGameOver() throws Exception {
        startFromIcon();
        Phone.softKey(FW.SOFT_LEFT, "Pause", "Quit");
        Phone.waitFor(() -> M.gamepaused != 0);

        // two full bottom rows are cleared and counted; the fifth line speeds the fall
        for (int x = 0; x < 10; x++) {
            M.gamefield[x][0] = 1;
            M.gamefield[x][1] = 1;
        }
        M.gamefield[0][2] = 2;
        M.score = 4;
        M.gamespeeddelay = 500;
        M.removefulllines();
        assertEquals(6, M.score);
        assertEquals(450, M.gamespeeddelay);
        assertEquals(2, M.gamefield[0][0]);
        assertEquals(0, M.gamefield[0][1]);
        assertEquals(0, M.gamefield[1][0]);

        // a turn that would cross the left wall is undone
        M.block = new int[4][4];
        for (int y = 0; y < 4; y++) {
            M.block[1][y] = 3;
        }
        M.blockx = -1;
        M.blocky = 5;
        int[][] upright = copy(M.block);
        M.rotateleft();
        assertArrayEquals(upright, M.block);

        // a new piece that cannot enter ends the game
        for (int x = 0; x < 9; x++) {
            for (int y = 3; y < 15; y++) {
                M.gamefield[x][y] = 1;
            }
        }
        Phone.softKey(FW.SOFT_LEFT, "Pause", "Quit");
        Phone.softKey(FW.SOFT_RIGHT, "Play", "Quit");
        Phone.waitFor(() -> Phone.pixel(120, 214) == Phone.TASKBAR);
    }

    static int[][] copy(int[][] a) {
        int[][] c = new int[a.length][];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i].clone();
        }
        return c;
    }
}
