// Stand-in for javax.microedition.io.Connection (CLDC 1.1 Generic Connection Framework).
package javax.microedition.io;

import java.io.IOException;

public interface Connection {
    void close() throws IOException;
}
