// Part of the stand-in for the Meteoroid J2ME runtime: javax.microedition.lcdui.Image as an android.graphics.Bitmap.
package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapImage extends Image {
    final Bitmap bitmap;
    private final boolean mutable;

    /** The maker that javax.microedition.lcdui.Image asks for new images. */
    public BitmapImage() {
        this(null, false);
    }

    BitmapImage(Bitmap bitmap, boolean mutable) {
        this.bitmap = bitmap;
        this.mutable = mutable;
    }

    protected Image make(byte[] data, int offset, int length) {
        Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
        return b == null ? null : new BitmapImage(b, false);
    }

    protected Image make(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        return new BitmapImage(b, true);
    }

    protected Image make(int[] argb, int width, int height) {
        return new BitmapImage(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888), false);
    }

    public Graphics getGraphics() {
        if (!mutable) {
            throw new IllegalStateException("immutable image");
        }
        return new BitmapGraphics(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }
}
