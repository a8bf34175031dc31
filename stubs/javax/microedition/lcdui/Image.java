// Stand-in for javax.microedition.lcdui.Image (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// The host makes the images (org.meteoroid.core.BitmapImage, an android.graphics.Bitmap); this class stays
// free of Android types because Robolectric loads javax.* outside its sandbox, so it finds the host's class
// through the thread's context class loader, as J2ME runtimes find their protocol classes.
package javax.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public abstract class Image {
    private static final String MAKER = "org.meteoroid.core.BitmapImage";

    protected Image() {
    }

    /** A decoded PNG (or other platform image format); null when the data is no image. */
    protected abstract Image make(byte[] data, int offset, int length);

    /** A mutable image, white. */
    protected abstract Image make(int width, int height);

    /** An immutable image of ARGB pixels. */
    protected abstract Image make(int[] argb, int width, int height);

    private static Image maker() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            return (Image) Class.forName(MAKER, true, loader != null ? loader : Image.class.getClassLoader()).newInstance();
        } catch (Exception e) {
            // When the image class cannot be loaded, every factory here throws
            // IllegalStateException, which the MIDP Image factories do not throw.
            throw new IllegalStateException("no image support: " + e);
        }
    }

    /** Reads an image from the class path (an absolute name such as "/logo/cwa.png"). */
    public static Image createImage(String name) throws IOException {
        InputStream in = MIDPHelper.d(Image.class, name);
        if (in == null) {
            throw new IOException("no image " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        Image image = maker().make(out.toByteArray(), 0, out.size());
        if (image == null) {
            throw new IOException("cannot decode " + name);
        }
        return image;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        Image image = maker().make(data, offset, length);
        if (image == null) {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return image;
    }

    public static Image createImage(int width, int height) {
        return maker().make(width, height);
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = processAlpha ? rgb[i] : rgb[i] | 0xFF000000;
        }
        return maker().make(argb, width, height);
    }

    /** The Graphics of a mutable image; IllegalStateException for an immutable one. */
    public abstract Graphics getGraphics();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height);
}
