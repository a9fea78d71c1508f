/*
 * Robolectric tests for the polygon and heart PIN pads. On these pads the digit keys and their
 * photos are reached by child position in the layout, not by id. Both tests store code 0937 and
 * shape 1, then hand over to unlocksWithShapedKeys. That helper seeds a photo list, starts the
 * lock screen, and checks where key 0 sits at three screen widths. It also checks the key art, the
 * two photo slots, and the wrong, clear and right entry sequence. Whole bitmaps are compared with
 * Bitmap.sameAs.
 */
package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every test starts on a 720 dp wide screen. The 1080 and 540 dp cases switch qualifiers partway
 * through the helper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp")
public class ShapedPinTest {

    @Test
    public void polygonPin() throws Exception {
        LockScreen.settings().putBoolean("prf_set_polygon_shape_pin_lock", true).putString("prf_set_polygon_pin_code", "0937")
                .putInt("prf_selected_polygonpinlock_shape_position", 1).commit();
        // Each array holds left margin, top margin and width for key 0, at widths 720, 1080 and
        // 540.
        unlocksWithShapedKeys("POLYGON_URI_PATH_ARRAY", R.id.rel_polygon_Pinlayout, R.id.polygon_pin_code_delete,
                new int[]{R.id.polygon_pin_code_round1, R.id.polygon_pin_code_round2, R.id.polygon_pin_code_round3, R.id.polygon_pin_code_round4},
                new int[]{547, 823, 135}, new int[]{811, 1227, 210}, new int[]{410, 617, 75});
    }

    @Test
    public void heartPin() throws Exception {
        LockScreen.settings().putBoolean("prf_set_heart_shape_pin_lock", true).putString("prf_set_heart_pin_code", "0937")
                .putInt("prf_selected_heartpinlock_shape_position", 1).commit();
        unlocksWithShapedKeys("URI_PATH_ARRAY", R.id.rel_heart_Pinlayout, R.id.heart_pin_code_delete,
                new int[]{R.id.heart_pin_code_round1, R.id.heart_pin_code_round2, R.id.heart_pin_code_round3, R.id.heart_pin_code_round4},
                new int[]{288, 391, 135}, new int[]{431, 586, 200}, new int[]{215, 290, 75});
    }

    /**
     * Key 0's left, top and size at the screen widths 720, 1080 and 540 are given; shape 1 is chosen
     */
    private static void unlocksWithShapedKeys(String photoArray, int layoutId, int deleteId, int[] dotIds,
                                              int[] key0At720, int[] key0At1080, int[] key0At540) throws Exception {
        LockScreen.settings().putBoolean("prf_set_pin", true).commit();
        // The list is stored as <prefix>_size plus one <prefix>_<i> entry per item. The size is 2
        // but only entry 0 gets a photo, so slot 1 is expected to show nothing.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencename", Context.MODE_PRIVATE).edit()
                .putInt(photoArray + "_size", 2).putString(photoArray + "_0", LockScreen.photo("key0", Color.RED)).commit();
        LockScreen.start(true);
        ViewGroup layout = (ViewGroup) LockScreen.overlay().findViewById(layoutId);
        assertKey0At(layout, key0At720);
        // Each key's image is looked up by reflection, so digit 7 must equal
        // R.drawable.shape_pin_key_1_7. A missing field makes getField throw, which the method's
        // throws Exception passes up.
        for (int digit = 0; digit < 10; digit++) {
            ImageView key = key(layout, digit);
            assertTrue(bitmap(key).sameAs(art(R.drawable.class.getField("shape_pin_key_1_" + digit).getInt(null))));
            assertTrue(((BitmapDrawable) key.getBackground()).getBitmap().sameAs(art(R.drawable.shape_pin_key_bg_1)));
        }
        Bitmap photo = bitmap(photo(layout, 0));
        // A red pixel at (67, 67) and a transparent one at (5, 5) show that photo 0 is masked to
        // the key shape.
        assertEquals(Color.RED, photo.getPixel(67, 67));
        assertEquals(Color.TRANSPARENT, photo.getPixel(5, 5));
        Drawable noPhoto = photo(layout, 1).getDrawable();
        assertTrue(noPhoto == null || ((BitmapDrawable) noPhoto).getBitmap() == null);

        // 1, 2, 3 then 4 makes 1234, which is not 0937. The dots clear and the layout itself is
        // animated.
        press(layout, 1, 2, 3);
        assertDots(layout, dotIds, 3);
        press(layout, 4);
        assertDots(layout, dotIds, 0);
        assertNotNull(layout.getAnimation());
        // One digit followed by delete must leave the dots empty and the overlay still present.
        press(layout, 5);
        layout.findViewById(deleteId).performClick();
        assertDots(layout, dotIds, 0);
        assertEquals(1, LockScreen.overlays().size());
        // 0937 is the stored code, so the overlay list empties.
        press(layout, 0, 9, 3, 7);
        assertTrue(LockScreen.overlays().isEmpty());

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        LockScreen.start(true);
        assertKey0At((ViewGroup) LockScreen.overlay().findViewById(layoutId), key0At1080);
        RuntimeEnvironment.setQualifiers("w540dp-h960dp");
        LockScreen.start(true);
        // The 1080 overlay stays open, so this start adds a second one, and index 1 is the newest.
        assertKey0At((ViewGroup) LockScreen.overlays().get(1).findViewById(layoutId), key0At540);
    }

    // The service adds the ten photos, then the ten keys, after the layout's own views
    private static ImageView photo(ViewGroup layout, int digit) {
        // With 30 children, digit 3's photo is child 13 and its key is child 23.
        return (ImageView) layout.getChildAt(layout.getChildCount() - 20 + digit);
    }

    private static ImageView key(ViewGroup layout, int digit) {
        return (ImageView) layout.getChildAt(layout.getChildCount() - 10 + digit);
    }

    /**
     * Only left margin, top margin and width are checked. Height is not checked.
     */
    private static void assertKey0At(ViewGroup layout, int[] leftTopSize) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) key(layout, 0).getLayoutParams();
        assertEquals(leftTopSize[0], params.leftMargin);
        assertEquals(leftTopSize[1], params.topMargin);
        assertEquals(leftTopSize[2], params.width);
    }

    private static void press(ViewGroup layout, int... digits) {
        for (int digit : digits) {
            key(layout, digit).performClick();
        }
    }

    /**
     * Each dot's whole background bitmap must equal the full or empty resource. For full = 3, dots
     * 1 to 3 are full.
     */
    private static void assertDots(View layout, int[] dotIds, int full) {
        for (int i = 0; i < dotIds.length; i++) {
            Bitmap dot = ((BitmapDrawable) layout.findViewById(dotIds[i]).getBackground()).getBitmap();
            assertTrue("dot " + (i + 1), dot.sameAs(art(i < full ? R.drawable.pin_code_round_full : R.drawable.pin_code_round_empty)));
        }
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Decodes the resource again on every call. sameAs compares content, so a fresh bitmap still
     * matches.
     */
    private static Bitmap art(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
    }
}
