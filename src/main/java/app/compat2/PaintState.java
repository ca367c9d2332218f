/*
 * Snapshots a Paint's color, style and stroke width when constructed, so that restore can write
 * those three back after drawing has changed them; no other property is saved.
 */
package app.compat2;

import android.graphics.Paint;

public class PaintState {

    private final Paint paint;
    private final int color;
    private final Paint.Style style;
    private final float strokeWidth;

    public PaintState(Paint paint) {
        this.paint = paint;
        this.color = paint.getColor();
        this.style = paint.getStyle();
        this.strokeWidth = paint.getStrokeWidth();
    }
    
    public void restore() {
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
    }
}
