// Stand-in for javax.microedition.rms.RecordStoreException (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
