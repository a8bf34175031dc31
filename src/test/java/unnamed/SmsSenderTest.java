package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.a.a.bu.Contact;
import com.a.a.bu.SmsChannel;

public class SmsSenderTest {
    /**
     * Capacity 1, so a second callback in one test makes add throw.
     */
    private final ArrayBlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(1);

    private Boolean buy(String code) throws Exception {
        SmsSender sender = new SmsSender(new BooleanListener() {
            public void onStateChanged(boolean enabled) {
                results.add(enabled);
            }
        });
        sender.open("sms://");
        sender.send("10086", code, null);
        // Waits up to 5 seconds; null means the listener never reported.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @After
    public void channelBackToUnpaid() {
        // The deliver flag is static and outlives a test, so each test resets it; setDeliver also
        // clears lastDelivered.
        SmsChannel.setDeliver(false);
    }

    @Test
    public void billingChannelAnswersUnpaid() throws Exception {
        assertEquals(Boolean.FALSE, buy("200"));
        assertNull(SmsChannel.lastDelivered);
    }

    @Test
    public void deliveredMessageAnswersPaid() throws Exception {
        SmsChannel.setDeliver(true);
        assertEquals(Boolean.TRUE, buy("300"));
        Contact sent = (Contact) SmsChannel.lastDelivered;
        assertEquals("sms://10086", sent.getAddress());
        assertEquals("300", sent.getDisplayName());
    }
}
