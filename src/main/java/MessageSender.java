/** Sends one SMS on a thread and reports the result to the purchase flow. */
final class MessageSender
{
    private final PurchaseFlow flow;
    private String target = null;

    MessageSender(PurchaseFlow flow)
    {
        this.flow = flow;
    }

    final void setTarget(String target)
    {
        this.target = target;
    }

    final void send(String address, String message, String port)
    {
    }
}
