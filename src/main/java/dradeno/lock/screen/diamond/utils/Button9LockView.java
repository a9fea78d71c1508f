/*
 * Restyles the pattern view's nodes as filled rounded squares whose colour depends on whether the
 * node is linked.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The pattern view with round-cornered buttons as nodes
 */
public class Button9LockView extends Lock9View {

    public Button9LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set once here because drawNode below only changes the colour, never the style.
        nodePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawNode(Canvas canvas, float x, float y, float radius, boolean linked) {
        nodePaint.setColor(linked ? 0xFF26C6DA : 0xFF607D8B);
        // The square is 2*radius wide with corners of radius/3; a 25px radius gives a 50px square
        // with corners of about 8.3px.
        canvas.drawRoundRect(new RectF(x - radius, y - radius, x + radius, y + radius), radius / 3, radius / 3, nodePaint);
    }
}
