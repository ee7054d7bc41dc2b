import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class S {

    /**
     * The character code at i, and 0 where i is outside s.
     */
    public static int charcode(String s, int i) {

        if (i < 0 || i >= s.length()) {
            return 0;
        }
        return s.charAt(i);
    }

    /**
     * An immutable copy of a region of the off-screen image M.I.
     */
    public static Image screenregion(int x, int y, int w, int h) {

        return Image.createImage(M.I, x, y, w, h, Sprite.TRANS_NONE);
    }
}
