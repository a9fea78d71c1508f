package dradeno.lock.screen.diamond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dradeno.lock.screen.diamond.serviceUtils.NewLockscreenViewService;

/**
 * Test helper: writes the app's settings and starts the service the way Android does
 */
public class LockScreen {

    public static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    public static ServiceController<NewLockscreenViewService> start(boolean overlayPermission) {
        settings().putBoolean("ISLOCK", true).commit();
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        ServiceController<NewLockscreenViewService> service =
                Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        idle();
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<View> overlays() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    public static View overlay() {
        return overlays().get(0);
    }
}
