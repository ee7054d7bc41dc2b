import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Lib_jsr75ex {

    public static Enumeration list;

    /**
     * Lists the folder and returns its first entry (a folder's name ends in '/'), or "" for an
     * empty or unreadable folder.
     */
    public static String findfirst(String path) {

        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            list = fc.list();
            fc.close();
        } catch (Exception e) {
            list = null;
        }
        return findnext();
    }

    /**
     * The next entry of the listing made by findfirst, and "" after the last.
     */
    public static String findnext() {

        if (list == null || !list.hasMoreElements()) {
            return "";
        }
        return (String) list.nextElement();
    }

    public static int file_size(String path) {

        try {
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            int size = (int) fc.fileSize();
            fc.close();
            return size;
        } catch (Exception e) {
            return -1;
        }
    }
}
