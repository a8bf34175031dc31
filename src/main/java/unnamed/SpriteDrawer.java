/*
 * Draws images through the MIDP Graphics in renderer, converting world coordinates to screen
 * coordinates with bounds' toScreenX and toScreenY. drawInWorld converts a destination point and
 * passes it to drawFlipped. drawIfVisible tests the image's box against the view rectangle in
 * bounds and calls drawImage only on overlap. Both fields must be set before any draw call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteDrawer
{
    public Graphics    renderer;
    public Screen bounds;
      
    public final void drawImage(final Image image, final int x, final int y, final int flip, final int anchor)
    {
        renderer.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flip, x, y, anchor);
    }
    
    public final void drawInWorld(final Image image, final int sx, final int sy, final int swidth, final int sheight, final int transform, final int dx, final int dy)
    {
        drawFlipped(image, sx, sy, swidth, sheight, transform, bounds.toScreenX(dx), bounds.toScreenY(dy));
    }

    public final void drawFlipped(final Image image, final int sx, final int sy, final int swidth, final int sheight, final int transform, final int dx, final int dy)
    {
        // transform takes the MIDP Sprite codes 0 to 7, and the anchor is always 20, TOP|LEFT.
        // Each case shifts the point so the source region's top-left pixel lands at (dx, dy)
        // whatever the rotation or mirror. For example, transform 3 with a 16x8 region at (100,
        // 50) draws from (84, 42). Codes 4 to 7 turn the region by 90 degrees, so their shifts
        // swap width and height. Other codes draw nothing.
        switch (transform)
        {
        case 0:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx,          dy,           20);
            break;
        case 4:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx,          dy,           20);
            break;
        case 3:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx - swidth, dy - sheight, 20);
            break;
        case 1:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx,          dy - sheight, 20);
            break;
        case 7:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx - sheight, dy - swidth,  20);
            break;
        case 6:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx,          dy - swidth,  20);
            break;
        case 2:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx - swidth, dy,           20);
            break;
        case 5:
            renderer.drawRegion(image, sx, sy, swidth, sheight, transform, dx - sheight, dy,           20);
            break;
        default:
            break;
        }
    }
    
    public final void drawIfVisible(final Image image, final int dx, final int dy, final int transform, final int anchor)
    {
        boolean draw;
        // The box is in world coordinates. Transforms below 4 use the image's own width and height
        // from (dx, dy). Transform 5 with anchor 10 places the box left of dx and centred on dy.
        // All other cases use the swapped size from (dx, dy).
        if (transform < 4)
        {
            draw = ResourceStore.overlaps(dx, dy, dx + image.getWidth(), dy + image.getHeight(), bounds.viewX, bounds.viewY, bounds.viewX + bounds.width, bounds.viewY + bounds.height);
        }
        else if (transform == 5 && anchor == 10)
        {
            draw = ResourceStore.overlaps(dx - image.getHeight(), dy - (image.getWidth() >> 1), dx, dy + (image.getWidth() >> 1), bounds.viewX, bounds.viewY, bounds.viewX + bounds.width, bounds.viewY + bounds.height);
        }
        else
        {
            draw = ResourceStore.overlaps(dx, dy, dx + image.getHeight(), dy + image.getWidth(), bounds.viewX, bounds.viewY, bounds.viewX + bounds.width, bounds.viewY + bounds.height);
        }
        if (draw)
        {
            drawImage(image, bounds.toScreenX(dx), bounds.toScreenY(dy), transform, anchor);
        }
    }
}
