/*
 * Checks the three pattern lock styles end to end on the service's window, and checks the linking
 * rules of Lock9View on its own. Each style test stores the pattern 14789 under its key and checks
 * that only its pattern layout is visible. It then enters a wrong pattern and finally the stored
 * one.
 */
package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradeno.lock.screen.diamond.utils.Lock9View;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    private static final int[] PATTERN_LAYOUTS = {R.id.rel_PatternLock, R.id.rel_ButtonPatternLock, R.id.rel_PhotoPatternLock};
    private static final int[] OTHER_LAYOUTS = {R.id.rel_main_layout, R.id.rel_singlePic_Layout, R.id.rel_photoPinLock,
            R.id.rel_polygon_Pinlayout, R.id.rel_heart_Pinlayout};

    @Test
    public void shapePattern() {
        unlocksWithStoredPattern("prf_set_shape_pattern_lock", "prf_shape_pattern_style",
                R.id.rel_PatternLock, R.id.lock_9_view, R.id.txtViewShapeWPattern);
    }

    @Test
    public void buttonPattern() {
        unlocksWithStoredPattern("prf_set_button_pattern_lock", "prf_button_pattern_style",
                R.id.rel_ButtonPatternLock, R.id.buttonlock_9_view, R.id.txtViewButtonWPattern);
    }

    @Test
    public void photoPattern() {
        unlocksWithStoredPattern("prf_set_photo_pattern_lock", "prf_photo_pattern_style",
                R.id.rel_PhotoPatternLock, R.id.Photolock_9_view, R.id.txtViewPhotoWPattern);
    }

    @Test
    public void linksEachNodeWithinReachOnce() {
        // A 300x300 layout gives 100px cells and a 25px reach, with node centres at 50, 150 and
        // 250 on each axis.
        Lock9View view = new Lock9View(RuntimeEnvironment.getApplication(), null);
        // layout triggers onSizeChanged, which places the nodes.
        view.layout(0, 0, 300, 300);
        final ArrayList<String> entered = new ArrayList<String>();
        view.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onPatternEntered(String tag) {
                entered.add(tag);
            }
        });

        // Between nodes 1 and 2, out of reach of both; back over 1 again
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // The down at (50,50) linked node 1; this point is 50px from nodes 1 and 2, beyond the
        // 25px reach.
        touch(view, MotionEvent.ACTION_MOVE, 100, 50);
        // Exactly node 5's centre, so 5 is linked.
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        // About 14px from node 1 and within reach, but 1 is already linked, so nothing is added.
        touch(view, MotionEvent.ACTION_MOVE, 60, 40);
        // About 7px from node 9's centre at (250,250), so 9 is linked.
        touch(view, MotionEvent.ACTION_MOVE, 255, 245);
        // The release reports 159.
        touch(view, MotionEvent.ACTION_UP, 255, 245);
        // A release that linked no node enters nothing
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // (100,100) is about 71px from nodes 1, 2, 4 and 5, so the path stays empty and no
        // callback fires.
        touch(view, MotionEvent.ACTION_UP, 100, 100);

        assertEquals(1, entered.size());
        assertEquals("159", entered.get(0));
    }

    private static void unlocksWithStoredPattern(String lockKey, String patternKey, int layout, int patternView, int status) {
        // Turns on the pin and this style's lock flag, and stores the pattern as the digit string
        // the view reports.
        LockScreen.settings().putBoolean("prf_set_pin", true).putBoolean(lockKey, true).putString(patternKey, "14789").commit();
        LockScreen.start(true);
        View overlay = LockScreen.overlay();
        // Among the three pattern layouts, exactly the chosen one is visible.
        for (int other : PATTERN_LAYOUTS) {
            assertEquals(other == layout, overlay.findViewById(other).getVisibility() == View.VISIBLE);
        }
        // Every non-pattern layout is hidden.
        for (int other : OTHER_LAYOUTS) {
            assertEquals(View.GONE, overlay.findViewById(other).getVisibility());
        }
        CustomViewPager pager = (CustomViewPager) overlay.findViewById(R.id.pager);
        View pattern = overlay.findViewById(patternView);
        TextView statusText = (TextView) overlay.findViewById(status);

        // Once a node is touched, the pager must no longer accept a swipe.
        touchNode(pattern, MotionEvent.ACTION_DOWN, 1);
        assertFalse(pages(pager));
        touchNode(pattern, MotionEvent.ACTION_MOVE, 2);
        // The up event does not link node 3, since only down and move link, so the entered pattern
        // is 12, which does not match.
        touchNode(pattern, MotionEvent.ACTION_UP, 3);
        // After a wrong entry the status shows an error, paging works again and the window stays.
        assertEquals("Wrong Pattern", statusText.getText().toString());
        assertTrue(pages(pager));
        assertEquals(1, LockScreen.overlays().size());
        // Two seconds later the status text is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", statusText.getText().toString());

        int[] stored = {1, 4, 7, 8, 9};
        for (int i = 0; i < stored.length; i++) {
            touchNode(pattern, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, stored[i]);
        }
        // Node 9 was already linked by the last move; the up only reports 14789, which matches and
        // removes the window.
        touchNode(pattern, MotionEvent.ACTION_UP, 9);
        assertTrue(LockScreen.overlays().isEmpty());
    }

    /**
     * Touches the centre of node 1..9 as laid out: three equal cells a side, centred in the view
     */
    private static void touchNode(View view, int action, int node) {
        // Same formula as Lock9View.onSizeChanged: for a 300x600 view, node 5 sits at (150,300).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float top = (view.getHeight() - cell * 3) / 2;
        touch(view, action, left + ((node - 1) % 3 + 0.5f) * cell, top + ((node - 1) / 3 + 0.5f) * cell);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are 0 and there is no history, so Lock9View checks only this
        // one point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean pages(CustomViewPager pager) {
        // The DOWN goes straight to the pager's onTouchEvent; CustomViewPager returns false
        // without calling ViewPager while paging is off, so the result shows the flag.
        boolean handled = pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The cancel ends any drag the DOWN may have started, so later checks start clean.
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        return handled;
    }
}
