/*
 * Opens a URI through the app's ContentResolver and decodes the stream into a bitmap. It logs and
 * returns null when the stream cannot be opened or read.
 */
package dradeno.lock.screen.diamond.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the user's images from content:// and file:// URIs
 */
public class UriHelper {

    public static Bitmap loadBitmap(Uri uri) {
        try {
            // AppState.init must already have run, since the resolver comes from the stored
            // context.
            InputStream in = AppState.getContext().getContentResolver().openInputStream(uri);
            try {
                // decodeStream returns null for data it cannot decode, so callers see null for
                // both kinds of failure.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            Log.e("UriHelper", "Cannot load " + uri, e);
            return null;
        }
    }
}
