import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class DesktopTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void desktopComesUp() throws Exception {
        System.out.println("screen " + M.I.getWidth() + "x" + M.I.getHeight() + " cursor " + M.cursorx + "," + M.cursory);
        long t = System.nanoTime();
        Phone.moveTo(20, 20);
        System.out.println("moved in " + (System.nanoTime() - t) / 1000000 + " ms to " + M.cursorx + "," + M.cursory);
        assertEquals(0x008080, Phone.pixel(100, 100));
    }
}
