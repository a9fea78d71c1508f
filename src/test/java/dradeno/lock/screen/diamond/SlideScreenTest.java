/*
 * Robolectric tests for the slide screen overlay: the clock and date texts, the owner's name with
 * its shimmer and tint, and the framed owner photo. A separate test calls
 * BitmapProcessor.applyMask on bitmaps built by hand. Time texts are accepted for the current or
 * the previous minute, so a minute boundary during the test cannot fail it. Fonts are checked only
 * for being monospace.
 */
package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import dradeno.lock.screen.diamond.utils.BitmapProcessor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideScreenTest {

    @Test
    public void clockShowsNowAndFollowsTicks() {
        // A single colour code is expected on both the time and the date.
        LockScreen.settings().putBoolean("prf_is_set_datetime", true)
                .putInt("prf_set_color_code", Color.GREEN)
                .putString("prf_set_date_font_name", "fonts/DejaVuSansMono.ttf").commit();
        LockScreen.start(true);
        TextView time = (TextView) LockScreen.overlay().findViewById(R.id.txtview_time);
        TextView date = (TextView) LockScreen.overlay().findViewById(R.id.txtview_date);

        assertTrue(isNow(time.getText(), "HH:mm"));
        assertTrue(isNow(date.getText(), "EEEE, d MMMM"));
        assertEquals(Color.GREEN, time.getCurrentTextColor());
        assertEquals(Color.GREEN, date.getCurrentTextColor());
        assertTrue(isMonospace(date.getPaint()));

        // The texts are overwritten here, so the checks after the tick can only pass if the tick
        // made the app write them again.
        time.setText("--:--");
        date.setText("");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        LockScreen.idle();
        assertTrue(isNow(time.getText(), "HH:mm"));
        assertTrue(isNow(date.getText(), "EEEE, d MMMM"));
    }

    @Test
    public void nameAndPhotoFrame() throws Exception {
        LockScreen.settings().putString("prf_set_dis_lock_name", "Alice")
                .putInt("prf_set_name_color", Color.RED)
                .putString("prf_set_name_font_style", "fonts/DejaVuSansMono.ttf")
                .putString("prf_selected_uri", LockScreen.photo("owner", Color.BLUE))
                .putInt("prf_selected_frame_position", 1).commit();
        LockScreen.start(true);
        View slide = LockScreen.overlay();

        TextView name = (TextView) slide.findViewById(R.id.txt_Shimmer);
        assertEquals("Alice", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
        assertTrue(isMonospace(name.getPaint()));
        // The name colour must also tint img_back_lock with a SRC_ATOP filter.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) slide.findViewById(R.id.img_back_lock)).getColorFilter());
        View shimmer = slide.findViewById(R.id.shimmerFrameLayout);
        // The shimmer is drawn before and after the main looper advances 700 ms. Different bitmaps
        // show that the sweep moves. createBitmap throws if the view has zero width or height.
        Bitmap sweepStart = drawn(shimmer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(sweepStart.sameAs(drawn(shimmer)));
        // This test never sets prf_is_set_datetime, and no clock receiver is expected.
        assertFalse(LockScreen.hasClockReceiver());

        // Diamond frame: the photo inside, the frame's rim on its edge, nothing in the corners
        Bitmap diamond = shownFrame(slide);
        // Frame position 1 is expected to put the photo in the centre, the given rim colour at
        // (10, 100), and a transparent corner at (30, 30).
        assertEquals(Color.BLUE, diamond.getPixel(100, 100));
        assertEquals(0xFFB0BEC5, diamond.getPixel(10, 100));
        assertEquals(Color.TRANSPARENT, diamond.getPixel(30, 30));

        LockScreen.settings().putInt("prf_selected_frame_position", 0).commit();
        LockScreen.start(true);
        Bitmap circle = shownFrame(LockScreen.overlays().get(1));
        assertEquals(Color.BLUE, circle.getPixel(100, 100));
        // Frame 0 fills (30, 30), unlike frame 1, which is what tells the two frames apart.
        assertNotEquals(Color.TRANSPARENT, circle.getPixel(30, 30));

        LockScreen.settings().remove("prf_selected_uri").commit();
        LockScreen.start(true);
        // Nothing was unlocked, so this is the third overlay. With no photo URI stored, the frame
        // view is hidden.
        assertEquals(View.GONE, LockScreen.overlays().get(2).findViewById(R.id.imageview_service_mask).getVisibility());
    }

    @Test
    public void maskKeepsScaledPhotoWhereOpaque() {
        // The photo is red on the left and green on the right. The mask is opaque black in its top
        // half only.
        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.RED);
        photo.setPixel(1, 0, Color.GREEN);
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }

        Bitmap masked = BitmapProcessor.applyMask(photo, mask);

        // The output takes the mask's 20 by 20 size. (1, 5) is red and (18, 5) is green, which
        // shows the photo was stretched across the mask. (1, 15) lies under the clear half of the
        // mask and must be transparent.
        assertEquals(20, masked.getWidth());
        assertEquals(20, masked.getHeight());
        assertEquals(Color.RED, masked.getPixel(1, 5));
        assertEquals(Color.GREEN, masked.getPixel(18, 5));
        assertEquals(Color.TRANSPARENT, masked.getPixel(1, 15));
    }

    private static Bitmap shownFrame(View overlay) {
        ImageView mask = (ImageView) overlay.findViewById(R.id.imageview_service_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        return ((BitmapDrawable) mask.getDrawable()).getBitmap();
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean isMonospace(Paint paint) {
        // "iiii" and "MMMM" measure the same width only in a fixed-width font.
        return paint.measureText("iiii") == paint.measureText("MMMM");
    }

    private static boolean isNow(CharSequence shown, String pattern) {
        String text = shown.toString();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // If the text was set at 10:59:59 and read at 11:00:00, the earlier minute matches.
        return text.equals(format.format(new Date())) || text.equals(format.format(new Date(System.currentTimeMillis() - 60000)));
    }
}
