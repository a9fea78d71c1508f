/*
 * Restyles the pattern view's nodes as squares with a fill that depends on the linked state and a
 * constant border.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The pattern view with framed photo tiles as nodes
 */
public class PhotoLock9View extends Lock9View {

    public PhotoLock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawNode(Canvas canvas, float x, float y, float radius, boolean linked) {
        // Two passes over the same square: a fill coloured by linked state, then a border stroke
        // whose width is the radius/6 set in onSizeChanged. Style and colour are reset on each
        // call because the second pass leaves the paint as a stroke.
        nodePaint.setStyle(Paint.Style.FILL);
        nodePaint.setColor(linked ? 0xFFFFB300 : 0xFF8D6E63);
        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, nodePaint);
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setColor(0xFFFFFFFF);
        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, nodePaint);
    }
}
