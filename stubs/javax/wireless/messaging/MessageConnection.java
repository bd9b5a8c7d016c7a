// Stand-in for the JSR-120 (Wireless Messaging API) MessageConnection type. Types only: the
// host's Connector has no sms:// handler, so no connection of this type is ever opened and every
// send fails.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
