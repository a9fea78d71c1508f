/*
 * Robolectric tests that check the three kinds of PIN pad on the lock screen: the regular pad with
 * button or shape styling, the pad drawn on a single photo, and the pad whose keys show photos.
 * Each test writes preferences through LockScreen.settings(), calls LockScreen.start(true) and
 * stores LockScreen.overlay() in the overlay field. entersCodes then runs the same wrong, clear
 * and right sequence on any pad, given its dot ids, the view expected to shake, its clear key and
 * two key lists. Images are compared only by their centre pixel, through centre and art.
 */
package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes decoded resources and drawables carry real pixels, and the centre and
 * getPixel comparisons depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinPadTest {

    /**
     * Dot ids run in order from first to fourth, because assertDots counts the first "full"
     * entries as filled.
     */
    private static final int[] DOTS = {R.id.pin_code_round1, R.id.pin_code_round2, R.id.pin_code_round3, R.id.pin_code_round4};
    private static final int[] SINGLE_PIC_DOTS = {R.id.singlepic_pin_code_round1, R.id.singlepic_pin_code_round2,
            R.id.singlepic_pin_code_round3, R.id.singlepic_pin_code_round4};
    private static final int[] PHOTO_PIN_DOTS = {R.id.photo_pin_code_round1, R.id.photo_pin_code_round2,
            R.id.photo_pin_code_round3, R.id.photo_pin_code_round4};

    /**
     * Shared by the helpers, so each test must set it before calling press, shown or entersCodes.
     * After a restart it still points at the old overlay unless it is reassigned, which is why the
     * later checks read LockScreen.overlay() directly.
     */
    private View overlay;

    @Test
    public void regularPin() {
        // Button style 3 is chosen, so the checks that follow expect pin_button_bg_3 behind the
        // keys and black key text.
        LockScreen.settings().putBoolean("prf_set_pin", true).putBoolean("prf_set_regular_pin_lock", true)
                .putString("prf_set_pin_code", "1234")
                .putBoolean("prf_is_set_button_pin_lock", true).putInt("prf_selected_pinlock_button_position", 3).commit();
        LockScreen.start(true);
        overlay = LockScreen.overlay();
        TextView one = (TextView) overlay.findViewById(R.id.one_button);
        assertEquals(art(R.drawable.pin_button_bg_3), centre(one.getBackground()));
        assertEquals(Color.BLACK, one.getCurrentTextColor());

        // 1239 differs from the stored 1234 only in its last digit, so the fourth press is what
        // triggers the rejection.
        entersCodes(DOTS, R.id.activity_login_pad_table_layout, R.id.login_access_code_delete,
                new int[]{R.id.one_button, R.id.two_button, R.id.three_button, R.id.nine_button},
                new int[]{R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button});

        // Shape style 1 replaces the button style, and the checks expect pin_shape_bg_1 and white
        // text instead.
        LockScreen.settings().putBoolean("prf_is_set_button_pin_lock", false)
                .putBoolean("prf_is_set_shape_pin_lock", true).putInt("prf_selected_pinlock_shape_position", 1).commit();
        // The right code has already removed the overlay, so this start builds a new one, and it
        // is read without the overlay field.
        LockScreen.start(true);
        TextView two = (TextView) LockScreen.overlay().findViewById(R.id.two_button);
        assertEquals(art(R.drawable.pin_shape_bg_1), centre(two.getBackground()));
        assertEquals(Color.WHITE, two.getCurrentTextColor());
    }

    /**
     * Pad width is checked at 720, 1080 and 540 dp screens. The expected values are 600, 900 and
     * 300.
     */
    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void singlePicturePin() throws Exception {
        LockScreen.settings().putBoolean("prf_set_pin", true).putBoolean("prf_pin_lock_single_photo", true)
                .putString("prf_set_single_photo_pin_code", "2580")
                .putInt("prf_selected_singlepic_pinlock_shape_position", 1)
                .putBoolean("prf_is_set_single_pic_pin_uri", true)
                .putString("prf_selected_single_pic_pin_uri", LockScreen.photo("single", Color.GREEN)).commit();
        LockScreen.start(true);
        overlay = LockScreen.overlay();
        assertEquals(600, overlay.findViewById(R.id.layout_PinLock).getLayoutParams().width);
        // A green centre at (300, 300) with a transparent pixel at (2, 2) shows that the photo is
        // masked to a shape, not drawn as a full square.
        Bitmap photo = shown(R.id.img_photo_mask);
        assertEquals(600, photo.getWidth());
        assertEquals(Color.GREEN, photo.getPixel(300, 300));
        assertEquals(Color.TRANSPARENT, photo.getPixel(2, 2));
        assertEquals(art(R.drawable.single_pic_key_bg_1), centre(overlay.findViewById(R.id.textView5).getBackground()));

        // Here the photo mask view itself is expected to shake. The right keys 2, 5, 8 and 0 match
        // the stored 2580.
        entersCodes(SINGLE_PIC_DOTS, R.id.img_photo_mask, R.id.img_Clear_pin,
                new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4},
                new int[]{R.id.textView2, R.id.textView5, R.id.textView8, R.id.textView0});

        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
        LockScreen.start(true);
        assertEquals(900, LockScreen.overlay().findViewById(R.id.layout_PinLock).getLayoutParams().width);
        RuntimeEnvironment.setQualifiers("w540dp-h960dp");
        LockScreen.start(true);
        // The 1080 overlay was never unlocked, so this start adds a second overlay, and get(1)
        // reads the newest one.
        assertEquals(300, LockScreen.overlays().get(1).findViewById(R.id.layout_PinLock).getLayoutParams().width);
    }

    @Test
    public void photoPin() throws Exception {
        LockScreen.settings().putBoolean("prf_set_pin", true).putBoolean("prf_pin_lock_photo", true)
                .putString("prf_set_photo_pin_code", "1357")
                .putInt("prf_sel_normal_pin_img_shape_position", 0).putInt("prf_sel_pressed_pin_img_shape_position", 1)
                .putString("prf_selected_uri_normal_pin", LockScreen.photo("normal", Color.BLUE))
                .putString("prf_selected_uri_pressed_pin", LockScreen.photo("pressed", Color.RED)).commit();
        LockScreen.start(true);
        overlay = LockScreen.overlay();
        Bitmap normal = shown(R.id.one_button_img);
        assertEquals(Color.BLUE, normal.getPixel(60, 60));
        assertEquals(Color.TRANSPARENT, normal.getPixel(10, 10));
        View key = overlay.findViewById(R.id.one_button_img);
        // The arguments are downTime, eventTime, action, x, y and metaState. The pressed photo
        // uses shape 1, which covers (10, 10) in red, while the normal shape 0 leaves that pixel
        // transparent.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Color.RED, shown(R.id.one_button_img).getPixel(10, 10));
        // Lifting the touch puts the blue normal photo back.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Color.BLUE, shown(R.id.one_button_img).getPixel(60, 60));

        // The even digits 2468 are the wrong code, and the odd digits 1357 are the right one.
        entersCodes(PHOTO_PIN_DOTS, R.id.login_pad_table_layout, R.id.txt_Clear,
                new int[]{R.id.two_button_img, R.id.four_button_img, R.id.six_button_img, R.id.eight_button_img},
                new int[]{R.id.one_button_img, R.id.three_button_img, R.id.five_button_img, R.id.seven_button_img});
    }

    /**
     * A wrong code fills the dots, then clears them and shakes the pad; the clear key clears; the right code unlocks
     */
    private void entersCodes(int[] dots, int shaken, int clearKey, int[] wrongKeys, int[] rightKeys) {
        press(wrongKeys[0], wrongKeys[1], wrongKeys[2]);
        assertDots(dots, 3);
        // The fourth wrong key completes a code that does not match, so all dots empty and the
        // shaken view has an animation set.
        press(wrongKeys[3]);
        assertDots(dots, 0);
        assertNotNull(overlay.findViewById(shaken).getAnimation());
        // One correct key followed by clear must leave every dot empty and the overlay still
        // shown.
        press(rightKeys[0], clearKey);
        assertDots(dots, 0);
        assertEquals(1, LockScreen.overlays().size());
        press(rightKeys);
        assertTrue(LockScreen.overlays().isEmpty());
    }

    private void press(int... keys) {
        for (int key : keys) {
            overlay.findViewById(key).performClick();
        }
    }

    /**
     * With full = 3, dots 1 to 3 must match pin_code_round_full and dot 4 must match
     * pin_code_round_empty. Failure messages number the dots from 1.
     */
    private void assertDots(int[] dots, int full) {
        for (int i = 0; i < dots.length; i++) {
            int expected = art(i < full ? R.drawable.pin_code_round_full : R.drawable.pin_code_round_empty);
            assertEquals("dot " + (i + 1), expected, centre(overlay.findViewById(dots[i]).getBackground()));
        }
    }

    /**
     * Throws ClassCastException if the image is not a BitmapDrawable.
     */
    private Bitmap shown(int imageView) {
        return ((BitmapDrawable) ((ImageView) overlay.findViewById(imageView)).getDrawable()).getBitmap();
    }

    /**
     * For a 600 by 600 bitmap this reads pixel (300, 300). Two images that share a centre colour
     * will pass as equal.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The resource is wrapped in a BitmapDrawable only so that centre can be reused on it.
     */
    private static int art(int drawable) {
        return centre(new BitmapDrawable(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable)));
    }
}
