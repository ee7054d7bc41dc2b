/*
 * Stand-in for JSR-120's javax.wireless.messaging.TextMessage: the member that SM calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
