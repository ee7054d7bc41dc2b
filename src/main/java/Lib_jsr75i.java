/*
 * Reads text files and lists the file system's roots through the JSR-75 file API. open_file stores
 * its connection in the static fc, and read_file and close_file then work on that connection, so
 * they must come after a successful open_file. Each of open_file and close_file reports 1 for
 * success and 0 for failure.
 */
import java.io.DataInputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class Lib_jsr75i {

    public static FileConnection fc;

    /**
     * The roots of the file system in one string, separated by '|', e.g. "c/|e/".
     */
    public static String get_roots() {

        // A '|' goes only between roots, so a phone with no roots gives "".
        StringBuffer roots = new StringBuffer();
        Enumeration e = FileSystemRegistry.listRoots();
        while (e.hasMoreElements()) {
            if (roots.length() > 0) {
                roots.append('|');
            }
            roots.append((String) e.nextElement());
        }
        return roots.toString();
    }

    public static int open_file(String FileName) {

        try {
            fc = (FileConnection) Connector.open("file://" + FileName, Connector.READ);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The whole file opened by open_file, read as UTF-8 text; "" on failure.
     */
    public static String read_file(String FileName) {

        try {
            // The buffer is sized from fileSize and readFully fills it completely. Any exception,
            // such as one from a missing file, makes the method return "".
            byte[] data = new byte[(int) fc.fileSize()];
            DataInputStream in = fc.openDataInputStream();
            in.readFully(data);
            in.close();
            // Decoding as UTF-8 keeps non-Latin text intact, as the Cyrillic note in FilesTest
            // checks.
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int close_file(String FileName) {

        try {
            fc.close();
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
