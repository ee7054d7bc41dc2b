import java.util.Vector;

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
    public static volatile Command lastcommand;
    public static Form F;
    public static Alert A;
    // -1 while the MIDlet is paused, else 0.
    public static volatile int paused;
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public FW() {
        fw = this;
    }

    public void startApp() {
        paused = 0;
        if (M.T != null) {
            return;
        }
        display = Display.getDisplay(this);
        M.T = new M() {
            // A phone that shows a full-screen canvas may hand it the soft keys as key codes
            // instead of choosing its commands: then the left soft key chooses the first command
            // added and the right soft key the second.
            Vector commands = new Vector();

            public void addCommand(Command c) {
                commands.addElement(c);
                super.addCommand(c);
            }

            public void removeCommand(Command c) {
                commands.removeElement(c);
                super.removeCommand(c);
            }

            public void keyPressed(int k) {
                int i = k == SOFT_LEFT ? 0 : k == SOFT_RIGHT ? 1 : -1;
                if (i >= 0 && i < commands.size()) {
                    commandAction((Command) commands.elementAt(i), this);
                }
                super.keyPressed(k);
            }
        };
        M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
        M.G = M.I.getGraphics();
        M.T.setCommandListener(this);
        CD = M.T;
        display.setCurrent(M.T);
        new Thread(M.T).start();
    }

    public void pauseApp() {
        paused = -1;
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        lastcommand = c;
    }
}
