// Part of the stand-in for the Meteoroid J2ME runtime: javax.microedition.lcdui.Graphics drawing onto an
// android.graphics.Bitmap through android.graphics.Canvas.
package org.meteoroid.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapGraphics extends Graphics {
    private final android.graphics.Canvas canvas;
    private final Paint paint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint imagePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private int color;
    private Font font;
    private int tx, ty;
    private int clipX, clipY, clipW, clipH;

    public BitmapGraphics(Bitmap bitmap) {
        canvas = new android.graphics.Canvas(bitmap);
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        imagePaint.setFilterBitmap(false);
        canvas.save();
        setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
        font = Font.getDefaultFont();
    }

    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        paint.setColor(0xFF000000 | color);
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font f) {
        font = f == null ? Font.getDefaultFont() : f;
    }

    public Font getFont() {
        return font;
    }

    public void translate(int x, int y) {
        tx += x;
        ty += y;
        canvas.translate(x, y);
    }

    public int getTranslateX() {
        return tx;
    }

    public int getTranslateY() {
        return ty;
    }

    public void setClip(int x, int y, int w, int h) {
        canvas.restore();
        canvas.save();
        clipX = x + tx;
        clipY = y + ty;
        clipW = w;
        clipH = h;
        canvas.clipRect(clipX, clipY, clipX + w, clipY + h);
        canvas.translate(tx, ty);
    }

    public void clipRect(int x, int y, int w, int h) {
        int x1 = Math.max(clipX, x + tx);
        int y1 = Math.max(clipY, y + ty);
        int x2 = Math.min(clipX + clipW, x + tx + w);
        int y2 = Math.min(clipY + clipH, y + ty + h);
        setClip(x1 - tx, y1 - ty, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    public int getClipX() {
        return clipX - tx;
    }

    public int getClipY() {
        return clipY - ty;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
    }

    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0) {
            return;
        }
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2 || y1 == y2) {
            // MIDP lines include both end points
            fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
        } else {
            canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
            fillRect(x2, y2, 1, 1);
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * The anchor is not checked. VCENTER and invalid combinations, which MIDP rejects with
     * IllegalArgumentException, draw at the baseline here.
     */
    public void drawString(String str, int x, int y, int anchor) {
        Paint p = textPaint;
        p.setTextSize(font.getHeight());
        p.setColor(0xFF000000 | color);
        if ((anchor & HCENTER) != 0) {
            x -= font.stringWidth(str) / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= font.stringWidth(str);
        }
        if ((anchor & TOP) != 0) {
            y -= p.ascent();
        } else if ((anchor & BOTTOM) != 0) {
            y -= p.descent();
        }
        canvas.drawText(str, x, y, p);
    }

    /**
     * There is no anchor check, while MIDP throws IllegalArgumentException for BASELINE or an
     * invalid anchor.
     */
    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(((BitmapImage) img).bitmap, anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor), imagePaint);
    }

    /**
     * There is no bounds check, while MIDP throws IllegalArgumentException when the region extends
     * past the source image.
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor) {
        // affine map of the region point (u, v) to the destination box: p = a*u + b*v + c, q = d*u + e*v + f
        float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
        switch (transform) {
            case 0: a = 1; e = 1; break;                         // TRANS_NONE
            case 1: a = 1; e = -1; f = h; break;                 // TRANS_MIRROR_ROT180
            case 2: a = -1; c = w; e = 1; break;                 // TRANS_MIRROR
            case 3: a = -1; c = w; e = -1; f = h; break;         // TRANS_ROT180
            case 4: b = 1; d = 1; break;                         // TRANS_MIRROR_ROT270
            case 5: b = -1; c = h; d = 1; break;                 // TRANS_ROT90
            case 6: b = 1; d = -1; f = w; break;                 // TRANS_ROT270
            case 7: b = -1; c = h; d = -1; f = w; break;         // TRANS_MIRROR_ROT90
            default: throw new IllegalArgumentException("transform " + transform);
        }
        int dw = transform < 4 ? w : h;
        int dh = transform < 4 ? h : w;
        int x = anchorX(xDest, dw, anchor);
        int y = anchorY(yDest, dh, anchor);
        values[0] = a; values[1] = b; values[2] = c + x - a * xSrc - b * ySrc;
        values[3] = d; values[4] = e; values[5] = f + y - d * xSrc - e * ySrc;
        values[6] = 0; values[7] = 0; values[8] = 1;
        matrix.setValues(values);
        canvas.save();
        canvas.clipRect(x, y, x + dw, y + dh);
        canvas.drawBitmap(((BitmapImage) src).bitmap, matrix, imagePaint);
        canvas.restore();
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int row = 0; row < h; row++) {
            System.arraycopy(rgbData, offset + row * scanlength, pixels, row * w, w);
            if (!processAlpha) {
                for (int i = row * w; i < row * w + w; i++) {
                    pixels[i] |= 0xFF000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(bitmap, x, y, imagePaint);
        bitmap.recycle();
    }

    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        }
        if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return x;
    }

    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        if ((anchor & BOTTOM) != 0) {
            return y - h;
        }
        return y;
    }
}
