/*
 * Stand-in for the phone's SMS network, which MicroEmulator 2.0.4 lacks. MicroEmulator opens
 * "sms://" URLs through this class; each message sent is delivered by printing its number and
 * text on standard output.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        String address = name.substring(name.indexOf("://") + 3);
        int port = address.indexOf(':');
        connection.number = port < 0 ? address : address.substring(0, port);
        if (connection.number.length() == 0) {
            throw new IllegalArgumentException("no number in " + name);
        }
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) {
        System.out.println("SMS to " + number + ": " + ((Text) msg).text);
    }

    public void close() {
    }

    private static class Text implements TextMessage {

        private String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
