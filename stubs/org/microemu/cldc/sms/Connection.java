/*
 * Stand-in for the operator's premium-SMS billing: the connection MicroEmulator opens for
 * Connector.open("sms://<number>") (it looks up org.microemu.cldc.<protocol>.Connection). No
 * SMS leaves the computer and no order is ever paid: every send fails with an IOException.
 * Only test code sets paid, to see the game's answer to a send that went through.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    public static boolean paid;

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return new Text(address);
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("unpaid: the billing stand-in sends nothing");
        }
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
