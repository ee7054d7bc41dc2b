import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text SMS at a time on its own thread. issending() is -1 while a message is under way,
 * wassent() is -1 when the last one went and 0 when it failed.
 */
public class SM implements Runnable {

    public static volatile int sending;
    public static volatile int sent;
    public static String url;
    public static String text;

    public static int send(String address, String message) {

        if (sending != 0) {
            return 0;
        }
        url = address;
        text = message;
        sent = 0;
        sending = -1;
        new Thread(new SM()).start();
        return -1;
    }

    public static int issending() {
        return sending;
    }

    public static int wassent() {
        return sent;
    }

    public void run() {

        try {
            MessageConnection mc = (MessageConnection) Connector.open(url);
            TextMessage tm = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
            tm.setPayloadText(text);
            mc.send(tm);
            mc.close();
            sent = -1;
        } catch (Exception e) {
            sent = 0;
        }
        sending = 0;
    }
}
