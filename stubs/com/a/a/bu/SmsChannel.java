// Stand-in for the SMS message connection behind javax.microedition.io.Connector.open("sms://...")
// (WMA javax.wireless.messaging.MessageConnection, in this repo com.a.a.bu.MailChannel), as the Meteoroid
// J2ME runtime provides it. It is the game's billing channel: send never delivers, so every purchase
// answers unpaid, unless a test's own call to setDeliver(true) lets it deliver.
package com.a.a.bu;

import java.io.InterruptedIOException;
import java.util.Date;

public class SmsChannel implements MailChannel {
    private static boolean deliver;
    /** The last text message delivered (only while a test lets the channel deliver). */
    public static Contact lastDelivered;

    private final String url;

    public SmsChannel(String url) {
        this.url = url;
    }

    /** For tests only: whether send delivers (true) or fails (false, the default). */
    public static void setDeliver(boolean on) {
        deliver = on;
        lastDelivered = null;
    }

    public MailItem createItem(String type) {
        return compose(type, url);
    }

    public MailItem compose(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("unsupported message type " + type);
        }
        return new Text(address);
    }

    public void addListener(MailListener listener) {
    }

    /**
     * This always throws here, where a WMA MessageConnection's receive blocks until a message
     * arrives.
     */
    public MailItem receive() throws InterruptedIOException {
        throw new InterruptedIOException("no incoming messages");
    }

    public void send(MailItem item) throws InterruptedIOException {
        if (!deliver) {
            throw new InterruptedIOException("message not delivered");
        }
        lastDelivered = (Contact) item;
    }

    public int indexOf(MailItem item) {
        return 1;
    }

    public void close() {
    }

    /** A text message (WMA TextMessage): the display name is its text. */
    static final class Text implements Contact {
        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDisplayName() {
            return text;
        }

        public void setDisplayName(String name) {
            text = name;
        }
    }
}
