/*
 * Formats the present moment twice, as 24-hour hours and minutes and as a weekday, day and month
 * line, and sets the two strings on the views it was given.
 */
package dradeno.lock.screen.diamond.utils;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time and date into two views
 */
public class DateTimeUpdater {

    private final TextView timeText;
    private final TextView dateText;

    public DateTimeUpdater(TextView timeText, TextView dateText) {
        this.timeText = timeText;
        this.dateText = dateText;
    }

    public void update() {
        // One Date serves both lines, so they always describe the same instant.
        Date now = new Date();
        // Names and digits follow the device's default locale at the time of the call.
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        dateText.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
