import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet implements CommandListener {

    public static FW fw;
    public Display display;
    // The screen that M adds its commands to.
    public static Displayable CD;
    // The last command chosen; M polls it from its own thread and clears it.
    public static volatile Command LC;
    public static Form F;
    public static Alert A;
    // -1 while the MIDlet is paused, else 0.
    public static volatile int MP;

    public FW() {
        fw = this;
    }

    public void startApp() {
        MP = 0;
        if (M.T != null) {
            return;
        }
        display = Display.getDisplay(this);
        M.T = new M();
        M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
        M.G = M.I.getGraphics();
        M.T.setCommandListener(this);
        CD = M.T;
        display.setCurrent(M.T);
        new Thread(M.T).start();
    }

    public void pauseApp() {
        MP = -1;
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        LC = c;
    }
}
