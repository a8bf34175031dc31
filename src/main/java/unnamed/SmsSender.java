package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;

import com.a.a.bu.Contact;
import com.a.a.bu.MailChannel;
import com.a.a.bu.MailItem;

// Sends the purchase text message off the game thread and reports to the listener whether it was delivered.
public final class SmsSender implements Runnable
{
    private final BooleanListener listener;
    private MailChannel channel;
    private String number;
    private String text;

    public SmsSender(BooleanListener listener)
    {
        this.listener = listener;
    }

    // Opens the message channel; without one (no SMS service) every send reports failure.
    public final void open(String url) throws ClassNotFoundException
    {
        // Where the messaging API is absent this throws ClassNotFoundException to the caller. An
        // IOException from opening instead leaves channel null.
        Class.forName("com.a.a.bu.MailChannel");
        try {
            channel = (MailChannel) Connector.open(url);
        } catch (IOException e) {
            channel = null;
        }
    }

    public final void send(String number, String text, Object extra)
    {
        this.number = number;
        this.text = text;
        // number and text are fields that the new thread reads.
        new Thread(this).start();
    }

    public final void run()
    {
        boolean sent = false;
        // Without a channel, nothing is sent and the listener hears false.
        if (channel != null) {
            try {
                MailItem message = channel.compose(MailChannel.TEXT_MESSAGE, "sms://" + number);
                ((Contact) message).setDisplayName(text);
                channel.send(message);
                sent = true;
            } catch (Exception e) {
                sent = false;
            }
        }
        // Runs on the worker thread, once per send. Any exception from compose, the cast or send
        // reports false.
        listener.onStateChanged(sent);
    }
}
