// Stand-in for javax.microedition.enhance.MIDPHelper of the Meteoroid J2ME runtime: opens a resource of
// the game's jar (here: the class path).
package javax.microedition.enhance;

import java.io.InputStream;

public final class MIDPHelper {
    private MIDPHelper() {
    }

    /** The class-path resource named by an absolute path such as "/datas/a.thumb"; null when absent. */
    public static InputStream d(Class clazz, String name) {
        InputStream in = clazz.getResourceAsStream(name);
        if (in == null) {
            in = MIDPHelper.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
        }
        return in;
    }
}
