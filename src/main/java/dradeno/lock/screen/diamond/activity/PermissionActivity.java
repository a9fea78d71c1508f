/*
 * Opens the system overlay-permission screen for this package as soon as it is created. On return
 * it checks the real permission state, reports a grant to the shared LockStateManager, and closes
 * itself either way.
 */
package dradeno.lock.screen.diamond.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import dradeno.lock.screen.diamond.utils.LockStateManager;

/**
 * Asks the user for the overlay permission, and tells LockStateManager once it is granted
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_OVERLAY_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            // The result code is not used; the permission is read back from the system, since that
            // state is what decides whether overlays can be added.
            if (Settings.canDrawOverlays(this)) {
                LockStateManager.getInstance(this).publishPermission(true);
            }
            // Finishes whether or not the grant happened; a refusal publishes nothing.
            finish();
        }
    }
}
