/*
 * A lazily created, process-wide singleton over the application context. It reads whether the
 * keyguard is secure and relays overlay-permission results from PermissionActivity to subscribers
 * of observePermission.
 */
package dradeno.lock.screen.diamond.utils;

import android.app.KeyguardManager;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Tells whether the device lock is secure and hands on the overlay permission results
 */
public class LockStateManager {

    private static LockStateManager instance;

    private final Context context;
    /**
     * A PublishSubject delivers only to current subscribers, so a result published before anyone
     * subscribes is lost.
     */
    private final PublishSubject<Boolean> permissionResults = PublishSubject.create();

    private LockStateManager(Context context) {
        // Keeps only the application context, so the singleton never holds on to the activity or
        // service that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance; later callers get the first one,
     * whatever context they pass.
     */
    public static synchronized LockStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockStateManager(context);
        }
        return instance;
    }

    public boolean isSecureLock() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    public Observable<Boolean> observePermission() {
        return permissionResults;
    }

    public void publishPermission(boolean granted) {
        permissionResults.onNext(granted);
    }
}
