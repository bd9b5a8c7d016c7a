import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS and reports to the purchase flow: sendFinished(true) when it went out, false when
 * it did not. Opening a connection may block on a permission question, so the send runs on its
 * own thread and the frame thread keeps painting "发送中，请稍等".
 */
final class MessageSender implements Runnable
{
    private final PurchaseFlow flow;
    /** The scheme the address goes to, "sms://". */
    private String target = null;
    private String url = null;
    private String text = null;

    MessageSender(PurchaseFlow flow)
    {
        this.flow = flow;
    }

    final void setTarget(String target)
    {
        this.target = target;
    }

    /** Sends text to address, at port when one is given. */
    final void send(String address, String message, String port)
    {
        this.url = this.target + address + (port == null ? "" : ":" + port);
        this.text = message;
        new Thread(this).start();
    }

    public final void run()
    {
        boolean sent = false;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(this.url);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(this.url);
            message.setPayloadText(this.text);
            connection.send(message);
            sent = true;
        } catch (Exception e) {
            // No SMS service (the host has no sms:// handler) or a refused send: unpaid.
            System.out.println("SMS not sent: " + e);
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
        this.flow.sendFinished(sent);
    }
}
