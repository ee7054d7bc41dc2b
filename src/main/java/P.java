import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One player on a resource of the MIDlet's jar. Each call returns -1 on success and 0 on failure.
 */
public class P {

    public static Player p;

    public static int load(String resource, String type) {

        try {
            p = Manager.createPlayer(P.class.getResourceAsStream(resource), type);
            p.realize();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int setloopcount(int loopCount) {

        try {
            p.setLoopCount(loopCount);
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int play() {

        try {
            p.start();
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }
}
