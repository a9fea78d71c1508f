/*
 * Draws its children normally until startShimmerAnimation is called. From then on, every frame
 * draws the children into an offscreen layer, paints a soft light gradient band over them and
 * schedules the next frame, so the band sweeps left to right without end.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that sweeps a light band across its children, over and over
 */
public class ShimmerFrameLayout extends FrameLayout {

    private static final int SWEEP_DURATION = 1500;

    private final Paint bandPaint = new Paint();
    private long shimmerStart = -1;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        shimmerStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shimmerStart < 0 || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The band is drawn over the children only where they have pixels
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Position within the current sweep, from 0 up to just under 1, repeating every 1500 ms.
        float progress = (SystemClock.uptimeMillis() - shimmerStart) % SWEEP_DURATION / (float) SWEEP_DURATION;
        float bandWidth = getWidth() / 3f;
        // The band starts fully off the left edge and ends fully off the right one. For a 300px
        // width the band is 100px; at 750 ms, progress 0.5 gives left = -100 + 0.5*400 = 100, so
        // the band covers 100..200.
        float left = -bandWidth + progress * (getWidth() + bandWidth);
        // Rebuilt each frame at the band's new place; the gradient's ends are fully transparent,
        // so the band fades out at both edges.
        bandPaint.setShader(new LinearGradient(left, 0, left + bandWidth, 0,
                new int[]{0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), bandPaint);
        canvas.restoreToCount(saveCount);
        // Requests the next frame unconditionally, so the sweep runs as long as the view is drawn.
        postInvalidateOnAnimation();
    }
}
