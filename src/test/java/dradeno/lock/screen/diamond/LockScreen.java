/*
 * Robolectric helpers shared by the tests. They write preferences, start the lock screen service
 * with a chosen overlay permission and drain the main looper. They also read back the windows the
 * service added and the receivers it registered. A test's preference edits must be committed
 * before start, since the service is created inside it.
 */
package dradeno.lock.screen.diamond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import dradeno.lock.screen.diamond.receiver.TimeDateReceiver;
import dradeno.lock.screen.diamond.serviceUtils.NewLockscreenViewService;

/**
 * Test helper: writes the app's settings and starts the service the way Android does
 */
public class LockScreen {

    /**
     * Returns an editor; callers chain their puts and must commit for them to take effect.
     */
    public static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    public static ServiceController<NewLockscreenViewService> start(boolean overlayPermission) {
        // showsNothingWhenNotLocked starts the service without this flag and expects no window.
        settings().putBoolean("ISLOCK", true).commit();
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        ServiceController<NewLockscreenViewService> service =
                Robolectric.buildService(NewLockscreenViewService.class).create().startCommand(0, 1);
        // Runs whatever the start command posted to the main thread before this returns.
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
        // Throws IndexOutOfBoundsException when no window was added, so tests that expect none use
        // overlays() instead.
        return overlays().get(0);
    }

    public static boolean hasClockReceiver() {
        // Scans the receivers registered on the application; a TimeDateReceiver among them counts
        // as the clock receiver.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof TimeDateReceiver) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file:// URI of a one-colour photo, as the settings screens store it
     */
    public static String photo(String name, int color) throws IOException {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return "file://" + file.getAbsolutePath();
    }
}
