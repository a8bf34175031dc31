package unnamed;

// The viewport: the part of the world shown on screen, its bounds, and the shake offset.
public final class Screen
{
    public int viewX;
    public int viewY;
    public int width;
    public int height;
    public int maxX;
    public int maxY;
    public int offsetX;
    public int offsetY;
    public SpriteDrawer drawer;
    private int boundX;
    private int boundY;
    private int boundWidth;
    private int boundHeight;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // maxX is the largest viewX that keeps the view inside the bounds. For example, bounds at
        // x 0 with width 480 and a view width of 240 give maxX 240.
        maxX = boundX + boundWidth - width;
        maxY = boundY + boundHeight - height;
    }

    public final void setBounds(int x, int y, int width, int height) {
        boundX = x;
        boundY = y;
        boundWidth = width;
        boundHeight = height;
        // Recomputes the limits from the current size, then re-clamps the current position against
        // them.
        setSize(this.width, this.height);
        moveTo(viewX, viewY);
    }

    public final void moveTo(int x, int y) {
        // The upper clamp runs first and the lower one last. When the view is larger than the
        // bounds, maxX falls below boundX and the view is pinned to boundX.
        viewX = x > maxX ? maxX : x;
        viewY = y > maxY ? maxY : y;
        if (viewX < boundX)
            viewX = boundX;
        if (viewY < boundY)
            viewY = boundY;
    }

    public final void scroll(int dx, int dy, int mapWidth, int mapHeight) {
        // Scrolling checks against the map size, not the bounds. A step that would leave the map
        // is dropped whole rather than clamped.
        if (viewX + dx >= 0 && viewX + dx + width <= mapWidth)
            viewX += dx;
        if (viewY + dy >= 0 && viewY + dy + height <= mapHeight)
            viewY += dy;
    }

    public final void setScroll(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final int toScreenX(int x) {
        return x - viewX + offsetX;
    }

    public final int toScreenY(int y) {
        return y - viewY + offsetY;
    }
}
