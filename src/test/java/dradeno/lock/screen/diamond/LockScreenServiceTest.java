/*
 * Drives the lock screen service under Robolectric and checks its window. The tests cover which
 * page and layouts it shows for the stored settings, and that it stays hidden when locking is off.
 * They also check that it unlocks by paging when no pin is set, that it waits for the overlay
 * permission granted through PermissionActivity, and that destroying it removes both its window
 * and its clock receiver.
 */
package dradeno.lock.screen.diamond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import dradeno.lock.screen.diamond.activity.PermissionActivity;
import dradeno.lock.screen.diamond.serviceUtils.NewLockscreenViewService;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Test
    public void showsSlideScreenOverPasscodePage() {
        LockScreen.settings().putBoolean("prf_set_pin", true).commit();
        LockScreen.start(true);

        // With prf_set_pin the pager opens on page 1 and holds rel_main_layout and txt_Shimmer,
        // and the background image already has a drawable.
        assertEquals(1, LockScreen.overlays().size());
        CustomViewPager pager = (CustomViewPager) LockScreen.overlay().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.rel_main_layout));
        assertNotNull(pager.findViewById(R.id.txt_Shimmer));
        assertNotNull(((ImageView) LockScreen.overlay().findViewById(R.id.imgview_main_background)).getDrawable());
    }

    @Test
    public void showsNothingWhenNotLocked() {
        ShadowSettings.setCanDrawOverlays(true);
        // Built directly, not through LockScreen.start, so ISLOCK is never written.
        Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);

        assertTrue(LockScreen.overlays().isEmpty());
    }

    @Test
    public void slidingToEmptyPageUnlocksWithoutPin() {
        ServiceController<NewLockscreenViewService> service = LockScreen.start(true);
        CustomViewPager pager = (CustomViewPager) LockScreen.overlay().findViewById(R.id.pager);
        // Without prf_set_pin, rel_main_layout is not inside the pager.
        assertNull(pager.findViewById(R.id.rel_main_layout));

        // Switching to page 0 is the same move a swipe makes.
        pager.setCurrentItem(0);
        LockScreen.idle();

        assertTrue(LockScreen.overlays().isEmpty());
        // The service stops itself with the id of the only start command it received, 1 from
        // LockScreen.start.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(service.get()).getStopSelfId());
    }

    @Test
    public void asksForOverlayPermissionThenShows() {
        // Permission is denied at start, then a second start command arrives with id 2; no window
        // is added yet.
        LockScreen.start(false).startCommand(0, 2);
        LockScreen.idle();
        assertTrue(LockScreen.overlays().isEmpty());

        // The service launched PermissionActivity instead.
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        ActivityController<PermissionActivity> activity =
                Robolectric.buildActivity(PermissionActivity.class, permission).create();
        // The settings intent that PermissionActivity asked a result for; granting before
        // delivering the result makes Settings.canDrawOverlays return true in onActivityResult.
        ShadowActivity.IntentForResult settings = shadowOf(activity.get()).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // No window is added during onActivityResult itself; it appears only after the main looper
        // runs its queued work.
        assertTrue(LockScreen.overlays().isEmpty());
        LockScreen.idle();

        assertEquals(1, LockScreen.overlays().size());
        // The activity finishes once it has handled the result.
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void destroyRemovesOverlayAndClockReceiver() {
        // With prf_is_set_datetime set, a TimeDateReceiver is expected to be registered once both
        // commands have run.
        LockScreen.settings().putBoolean("prf_is_set_datetime", true).commit();
        ServiceController<NewLockscreenViewService> service = LockScreen.start(true).startCommand(0, 2);
        LockScreen.idle();
        assertTrue(LockScreen.hasClockReceiver());

        // Destroy must undo both the window and the receiver registration.
        service.destroy();

        assertTrue(LockScreen.overlays().isEmpty());
        assertFalse(LockScreen.hasClockReceiver());
    }
}
