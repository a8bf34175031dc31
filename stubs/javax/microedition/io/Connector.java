// Stand-in for javax.microedition.io.Connector (CLDC 1.1 Generic Connection Framework), as the Meteoroid
// J2ME runtime provides it: "sms://..." opens the billing SMS channel com.a.a.bu.SmsChannel, which never
// delivers unless a test allows it. No other scheme is served. The channel class is found through the
// thread's context class loader, as J2ME runtimes find their protocol classes (and because Robolectric
// loads javax.* outside its sandbox).
package javax.microedition.io;

import java.io.IOException;

public class Connector {
    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        if (!name.startsWith("sms://")) {
            // Here this is a plain IOException, where CLDC throws ConnectionNotFoundException.
            throw new IOException("no connection for " + name);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Class channel = Class.forName("com.a.a.bu.SmsChannel", true, loader != null ? loader : Connector.class.getClassLoader());
            return (Connection) channel.getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
        } catch (Exception e) {
            throw new IOException("cannot open " + name + ": " + e);
        }
    }
}
