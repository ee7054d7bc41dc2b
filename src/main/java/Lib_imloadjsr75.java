import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

public class Lib_imloadjsr75 {

    /**
     * The picture in the file; a blank 1x1 image, like M's nil, where it can't be read.
     */
    public static Image loadimage(String FileName) {

        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + FileName, Connector.READ);
            InputStream is = fc.openInputStream();
            Image img = Image.createImage(is);
            is.close();
            fc.close();
            return img;
        } catch (Exception e) {
            return Image.createImage(1, 1);
        }
    }
}
