/*
 * Looks up theme art by a position index. Each getter names one typed array resource, reads the
 * resource id stored at that position, and then decodes it as a bitmap or loads it as a drawable.
 * All getters share the same private helpers, so every lookup opens and recycles its typed array
 * anew and nothing is cached. Positions are expected to be valid indexes into the named array.
 */
package dradeno.lock.screen.diamond.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import dradeno.lock.screen.diamond.R;

/**
 * The themes' art by position, from the typed arrays in res/values/themes_art.xml
 */
public class PinLockResources {

    private final Resources resources;

    public PinLockResources(Context context) {
        resources = context.getResources();
    }

    public Bitmap getFrameMask(int position) {
        return getBitmap(R.array.frame_masks, position);
    }

    public Bitmap getFrameOverlay(int position) {
        return getBitmap(R.array.frame_overlays, position);
    }

    public Bitmap getSinglePicShape1080(int position) {
        return getBitmap(R.array.single_pic_shapes_1080, position);
    }

    public Bitmap getSinglePicShape720(int position) {
        return getBitmap(R.array.single_pic_shapes_720, position);
    }

    public Bitmap getSinglePicShapeDefault(int position) {
        return getBitmap(R.array.single_pic_shapes_default, position);
    }

    public Bitmap getPhotoPinShape(int position) {
        return getBitmap(R.array.photo_pin_shapes, position);
    }

    public Bitmap getShapePinMask(int position) {
        return getBitmap(R.array.shape_pin_masks, position);
    }

    /**
     * The ten digit key images 0..9 of the shape at that position
     */
    public ArrayList<Bitmap> getShapePinKeyImages(int position) {
        ArrayList<Bitmap> keyImages = new ArrayList<Bitmap>();
        // Two levels: the entry at this position is itself the id of another typed array, whose
        // entries 0..9 are the digit images.
        int keysArray = getResourceId(R.array.shape_pin_key_images, position);
        for (int digit = 0; digit < 10; digit++) {
            // The list index equals the digit, so get(7) is the key image for 7.
            keyImages.add(getBitmap(keysArray, digit));
        }
        return keyImages;
    }

    public Drawable getPinShapeBackground(int position) {
        return getDrawable(R.array.pin_shape_backgrounds, position);
    }

    public Drawable getPinButtonBackground(int position) {
        return getDrawable(R.array.pin_button_backgrounds, position);
    }

    public Drawable getSinglePicKeyBackground(int position) {
        return getDrawable(R.array.single_pic_key_backgrounds, position);
    }

    public Drawable getShapePinKeyBackground(int position) {
        return getDrawable(R.array.shape_pin_key_backgrounds, position);
    }

    private int getResourceId(int arrayId, int position) {
        TypedArray array = resources.obtainTypedArray(arrayId);
        // A position with no resource reference gives id 0.
        int resourceId = array.getResourceId(position, 0);
        // Recycled right after its single read; the id is a plain int and stays valid.
        array.recycle();
        return resourceId;
    }

    private Bitmap getBitmap(int arrayId, int position) {
        // Every call decodes a new bitmap, so callers that need the same image twice decode it
        // twice.
        return BitmapFactory.decodeResource(resources, getResourceId(arrayId, position));
    }

    private Drawable getDrawable(int arrayId, int position) {
        return resources.getDrawable(getResourceId(arrayId, position));
    }
}
