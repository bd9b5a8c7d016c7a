// Stand-in for the JSR-120 (Wireless Messaging API) Message type: no served package has it.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);

    String getAddress();
}
