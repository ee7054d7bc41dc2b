/*
 * Plays one audio file at a time from the phone's file system through the Mobile Media API.
 * loadfile opens the file and readies a player, and play and pause then start and stop that same
 * player. The connection, stream and player are kept in static fields so that they stay open
 * between calls. Loading another file closes all three first. The four type methods give the
 * content types to pass to loadfile.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One audio player on a file. Each call returns -1 on success and 0 on failure.
 */
public class Lib_audiojsr75 {

    /**
     * The connection and stream stay open for as long as the player reads from them, and the next
     * loadfile closes them.
     */
    public static FileConnection fc;
    public static InputStream is;
    public static Player p;

    /**
     * This and the next three methods return the content type that loadfile hands to
     * Manager.createPlayer; the tests expect a player's getContentType to report the same string.
     */
    public static String mp3file() {
        return "audio/mpeg";
    }

    public static String midifile() {
        return "audio/midi";
    }

    public static String wavefile() {
        return "audio/x-wav";
    }

    public static String amrfile() {
        return "audio/amr";
    }

    /**
     * Closes any earlier player and opens a new one on "file://" + FileName. The volume is 0–100.
     */
    public static int loadfile(String FileName, String type, int volume) {

        try {
            // A player is closed before its stream and connection, so it never reads from a closed
            // source.
            if (p != null) {
                p.close();
                is.close();
                fc.close();
                p = null;
            }
            fc = (FileConnection) Connector.open("file://" + FileName, Connector.READ);
            is = fc.openInputStream();
            p = Manager.createPlayer(is, type);
            // Realizing and then prefetching gets the player's resources ready now, so a later
            // play has less to do before sound starts.
            p.realize();
            p.prefetch();
            // A player may have no volume control, and then the volume argument is not applied.
            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(volume);
            }
            return -1;
        } catch (Exception e) {
            // The stream and connection of the attempt that failed are closed here, and any error
            // while closing is ignored.
            try {
                fc.close();
                is.close();
            } catch (Exception closed) {
            }
            return 0;
        }
    }

    public static int play() {

        // When no file has been loaded, the call fails inside the try and the method returns 0.
        try {
            p.start();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int pause() {

        try {
            // Stopping keeps the media time, so the next play resumes where pause left off.
            p.stop();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }
}
