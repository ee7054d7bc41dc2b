import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Key 0 shuts down; the MIDlet ends, so this class has its test JVM to itself. */
public class ShutdownTest {

    /** The start-up sound played; the trigger plays the shut-down sound, shows the logo and ends. */
    static void shutsDown(Phone.Condition trigger) throws Exception {
        Phone.boot();
        Player startup = P.p;
        Phone.waitFor(() -> startup.getMediaTime() > 0);
        assertNotNull(MIDletBridge.getMIDletContext(FW.fw));

        trigger.holds();
        Phone.waitFor(() -> P.p != startup && P.p.getMediaTime() > 0);
        Phone.waitFor(() -> Phone.pixel(15, 15) == Phone.WALLPAPER && Phone.pixel(120, 214) == Phone.WALLPAPER);
        Phone.waitFor(() -> Phone.pixel(88, 110) == 0);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(FW.fw) == null);
    }

    @Test
    public void keyZeroShutsDown() throws Exception {
        shutsDown(() -> {
            Phone.hold(48, () -> Phone.pixel(120, 214) != Phone.TASKBAR);
            return true;
        });
    }
}
