/*
 * A broadcast receiver bound to two text views that rewrites them with the current time and date,
 * through DateTimeUpdater, on every broadcast it gets.
 */
package dradeno.lock.screen.diamond.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import dradeno.lock.screen.diamond.utils.DateTimeUpdater;

/**
 * Writes the time and date again on each clock tick
 */
public class TimeDateReceiver extends BroadcastReceiver {

    private final TextView timeText;
    private final TextView dateText;

    public TimeDateReceiver(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh updater per broadcast holds only the two views, so nothing is kept between
        // ticks.
        new DateTimeUpdater(timeText, dateText).update();
    }
}
