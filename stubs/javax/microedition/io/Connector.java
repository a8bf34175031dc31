// Stand-in for javax.microedition.io.Connector (CLDC 1.1 Generic Connection Framework), as the Meteoroid
// J2ME runtime provides it: "sms://..." opens the billing SMS channel (com.a.a.bu.SmsChannel), which never
// delivers unless a test allows it. No other scheme is served.
package javax.microedition.io;

import java.io.IOException;

import com.a.a.bu.SmsChannel;

public class Connector {
    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        if (name.startsWith("sms://")) {
            return new SmsChannel(name);
        }
        throw new IOException("no connection for " + name);
    }
}
