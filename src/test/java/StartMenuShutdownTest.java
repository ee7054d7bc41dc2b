import org.junit.Test;

/** The start menu's Выключение shuts down; the MIDlet ends, so this class has its test JVM to itself. */
public class StartMenuShutdownTest {

    @Test
    public void shutDownFromTheStartMenu() throws Exception {
        ShutdownTest.shutsDown(() -> {
            Phone.click(20, 212, () -> M.startisactive != 0);
            Phone.click(50, 174, () -> Phone.pixel(120, 214) != Phone.TASKBAR);
            return true;
        });
    }
}
