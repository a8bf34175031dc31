// Stand-in for javax.microedition.midlet.MIDletStateChangeException (MIDP 2.0), thrown by MIDlet.startApp/destroyApp.
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
    public MIDletStateChangeException() {
    }

    public MIDletStateChangeException(String s) {
        super(s);
    }
}
