/*
 * Stand-in for the JSR-120 (Wireless Messaging API) type of the same name, which no package
 * registry serves: only the members the game calls.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();

    void setAddress(String address);
}
