import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas that Lib_videocnv shows video on.
 */
public class VCNV extends Canvas {

    protected void paint(Graphics g) {

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
