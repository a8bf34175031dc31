// Stand-in for javax.microedition.midlet.MIDlet (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// The host (org.meteoroid.core.MeteoroidActivity) creates the MIDlet, hands it its application
// properties and learns through notifyDestroyed that it has ended.
package javax.microedition.midlet;

import java.util.Hashtable;

public abstract class MIDlet {
    /** Set by the host: the application properties (JAD/manifest attributes) and what to run on exit. */
    private Hashtable hostProperties = new Hashtable();
    private Runnable hostOnDestroyed;

    /**
     * There is no check here, while the MIDP constructor throws SecurityException unless the
     * application manager is creating the MIDlet.
     */
    protected MIDlet() {
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    public final String getAppProperty(String key) {
        return (String) hostProperties.get(key);
    }

    public final void notifyDestroyed() {
        Runnable r = hostOnDestroyed;
        if (r != null) {
            r.run();
        }
    }

    // ---- host side (not MIDP API) ----

    /** Gives the MIDlet its properties and exit action, then calls startApp. */
    public static void start(MIDlet m, Hashtable properties, Runnable onDestroyed) throws MIDletStateChangeException {
        m.hostProperties = properties;
        m.hostOnDestroyed = onDestroyed;
        m.startApp();
    }

    public static void pause(MIDlet m) {
        m.pauseApp();
    }

    public static void destroy(MIDlet m) throws MIDletStateChangeException {
        m.destroyApp(true);
    }
}
