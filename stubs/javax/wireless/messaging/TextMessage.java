// Stand-in for the JSR-120 (Wireless Messaging API) TextMessage type.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
