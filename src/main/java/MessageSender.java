/*
 * Sends a prepared text message over a connection the caller supplies; an IOException from the
 * send goes to the caller.
 */
import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MessageSender {
    
    /**
     * Created by SmsPurchaseMenu's static initialiser.
     */
    static MessageSender instance;
    boolean muted;
    int sentCount;

    MessageSender() {
    }

    public final void setMuted(boolean flag) {
        // Stores the opposite of flag, and sendMessage passes the current value, so every send
        // flips muted.
        muted = !flag;
    }

    public final void sendMessage(MessageConnection connection, TextMessage message) throws IOException {
        setMuted(muted);
        connection.send(message);
    }
}
