/*
 * Plays a 3GPP video file from the device file system, keeping the file connection, stream, player
 * and its video and volume controls in shared static fields. init_display must run before load,
 * since load binds the video output to the display object C that init_display creates. Every other
 * call then acts on the player or the controls that load set up. close_player releases the player,
 * then the stream and file, and clears the control references.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public class Lib_videocnv {

    public static FileConnection fc;
    public static InputStream is;
    public static VideoControl vc;
    public static VolumeControl ac;
    public static Player p;
    public static VCNV C;

    
    public static void init_display(int FullScreenMode) {

        boolean bool = false;

        C = new VCNV();
        FW.fw.display.setCurrent(C);
        C.setCommandListener(FW.fw);
        
        // Only 1 selects full screen; any other value leaves it off.
        if (FullScreenMode == 1) {
            bool = true;
        } else {
            bool = false;
        }

        C.setFullScreenMode(bool);  //true is full screen mode

    }


    /**
     * False when the file cannot be opened or played; then nothing of it stays open.
     */
    public static boolean load(String FileName) {
        try {

            String VideoUrl = "file:///" + FileName;

            fc = (FileConnection) Connector.open(VideoUrl, Connector.READ);
            is = fc.openInputStream();
            p = Manager.createPlayer(is, "video/3gpp");

            // Controls are fetched only after realize, because an unrealized player rejects
            // getControl.
            p.realize();   //switch to realized state
            vc = (VideoControl) p.getControl("VideoControl");
            ac = (VolumeControl) p.getControl("VolumeControl");
            // Video is drawn directly onto C, so init_display must have run first.
            vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, C);
            return true;
        } catch (Exception e) {
            // Any failure from opening the file to setting up the display lands here.
            close_player();
            return false;
        }

    }


    public static void set_fullscreen(int FullScreenMode) {

        boolean bool = false;
        if (FullScreenMode ==-1) {
            bool = false;
        }
        // Only 1 turns full screen on; -1 and every other value turn it off.
        if (FullScreenMode == 1) {
            bool = true;
        }

        try {
            vc.setDisplayFullScreen(bool);
        } catch (Exception e) {
        }
    }


    public static void set_location(int x, int y) {

        // Unlike set_size, errors are not caught here, and vc is null before load and after
        // close_player.
        vc.setDisplayLocation(x, y);

    }

    public static void set_size(int w, int h) {

        try {
            vc.setDisplaySize(w, h);

        } catch (Exception e) {
        }
    }

    public static void set_visible(int b) {

        boolean bool=false;

        // Only 1 shows the video; any other value hides it.
        if (b == 1) {
            bool = true;
        }
        if ( b==-1 ) {
            bool = false;
        }

        vc.setVisible(bool);
    }


    public static void start() {

        try {

            p.start();

        } catch (Exception e) {
        }
    }

    public static void stop() {
        try {

            p.stop();

        } catch (Exception e) {
        }
    }


    public static int get_src_width() {

        return vc.getSourceWidth();
        
    }

    public static int get_src_height() {

        return vc.getSourceHeight();

    }


    public static void set_volume(int volume) {

        // The volume level is passed straight through; VolumeControl clamps it to 0–100.
        ac.setLevel(volume);

    }


    public static void set_mute(int b) {

        boolean bool = false;

        if (b == -1) {
            bool = false;
        }
        if (b == 1) {
            bool = true;
        }
        
        ac.setMute(bool);
    }
    
    
   
    
       public static int get_duration() {
        
        // Duration is in microseconds, or -1 when unknown; anything above 2147483647 µs, about
        // 35.8 minutes, does not fit the int.
        return (int) p.getDuration();
        
    }
    
        
    public static int get_position() {
        
        // Media time is in microseconds, with the same int limit as get_duration.
        return (int) p.getMediaTime();
    }


    public static void close_player() {
        
        try {

            // All three steps share one try, so a failure in stop skips deallocate and close.
            p.stop();
            // release resources before closing; a closed player rejects further calls
            p.deallocate();
            p.close();
        } catch (Exception e) {
        }
        try {

            // The stream and file are closed after the player that reads from them, even when
            // the player could not be stopped or closed.
            is.close();
            fc.close();

            // The controls are cleared only when both closes succeed.
            vc = null;
            ac = null;

        } catch (Exception e) {
        }

    }
}
