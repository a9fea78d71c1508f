/*
 * Produces bitmaps for the lock screen: the fixed background drawable, and user photos cut to a
 * shape mask, optionally with a frame overlay drawn over the cut-out.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import dradeno.lock.screen.diamond.R;

/**
 * Loads the lock screen background and cuts photos to masks and frames
 */
public class BitmapProcessor {

    private final Context context;

    public BitmapProcessor(Context context) {
        this.context = context;
    }

    public Bitmap loadBackground() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_background);
    }

    /**
     * The photo scaled to the mask's size, kept only where the mask is opaque
     */
    public static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (photo == null) {
            return null;
        }
        // The output takes the mask's size, not the photo's, and the mask must be non-null.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The photo is stretched to fill the whole mask rect and its aspect ratio is not kept: a
        // 40x40 photo on a 200x300 mask becomes 200x300. Filtering softens the scaling.
        canvas.drawBitmap(photo, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint();
        // DST_IN keeps the photo's pixels multiplied by the mask's alpha, so transparent mask
        // areas become transparent and opaque ones keep the photo.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        return result;
    }

    /**
     * The masked photo with the frame's overlay drawn on top
     */
    public static Bitmap applyFrame(Bitmap photo, Bitmap mask, Bitmap overlay) {
        Bitmap result = applyMask(photo, mask);
        // A null photo gives a null result, which is passed through without drawing the frame.
        if (result != null) {
            // The overlay is stretched to the result's size, which is the mask's size, and drawn
            // with default source-over blending.
            new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        }
        return result;
    }
}
