package app.viewtree;

/**
 * Where a view is and how big, in pixels.
 */
public class FrameRect {
    public final int x;
    public final int y;
    public final int w;
    public final int h;

    public FrameRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
