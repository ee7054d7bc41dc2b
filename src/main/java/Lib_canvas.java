/*
 * Scales an image to any size by copying, for each target pixel, the source pixel at its
 * proportional position.
 */
import javax.microedition.lcdui.Image;

public class Lib_canvas {

    /**
     * A w x h copy of img, scaled by nearest neighbour.
     */
    public static Image resize_image(Image img, int w, int h) {

        int sw = img.getWidth();
        int sh = img.getHeight();
        int[] src = new int[sw * sh];
        int[] dst = new int[w * h];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Integer division picks the source pixel. For 352x264 scaled to 176x132, the
                // target pixel (10, 5) takes source (20, 10).
                dst[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(dst, w, h, true);
    }
}
