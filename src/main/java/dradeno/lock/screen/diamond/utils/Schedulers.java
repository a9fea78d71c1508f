package dradeno.lock.screen.diamond.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;

/**
 * RxJava schedulers of the app
 */
public class Schedulers {

    private static final Scheduler MAIN_THREAD = io.reactivex.schedulers.Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
