import javax.microedition.lcdui.TextField;

public class FS {

    /**
     * Appends a text field to FW.F and returns its index.
     */
    public static int appendtextfield(String label, String text, int maxSize, int constraints) {

        return FW.F.append(new TextField(label, text, maxSize, constraints));
    }

    public static String textfieldstring(int index) {

        return ((TextField) FW.F.get(index)).getString();
    }
}
