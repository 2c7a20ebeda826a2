/*
 * Loads font files from the app's assets and keeps each loaded Typeface in a shared table so each
 * path is read once. setTypeface turns a short key into one of two asset file names, then applies
 * the cached font to a TextView while keeping the view's current style.
 */
package kr.co.pelvatix.mobile.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.Hashtable;

public class TypefaceManager {

    /**
     * The short keys setTypeface accepts, each paired with the asset file name it resolves to.
     */
    public static final String APPLE_SD_GOTHIC_NEO_MEDIUM = "apple_m";
    public static final String APPLE_SD_GOTHIC_NEO_MEDIUM_FILE_NAME = "AppleSDGothicNeoM.ttf";
    public static final String APPLE_SD_GOTHIC_NEO_REGULAR = "apple_r";
    public static final String APPLE_SD_GOTHIC_NEO_REGULAR_FILE_NAME = "AppleSDGothicNeoR.ttf";

    /**
     * Keyed by asset path and shared by every caller, and each access to it happens inside the
     * synchronized block in get.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            // A load that fails is never cached, so a later call tries the asset again. This call
            // returns null.
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                    cache.put(assetPath, t);
                }
                catch (Exception e) {
                    Log.e("Typefaces", "Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

    /**
     * Set Typeface to TextView
     *
     * if asset is AppleSDGothicNeoR.ttf or AppleSDGothicNeoM.ttf...
     * APPLE_SD_GOTHIC_NEO_REGULAR or APPLE_SD_GOTHIC_NEO_MEDIUM should be sent.
     * @param textView non null TextView
     * @param asset see description above
     */
    public static void setTypeface(TextView textView, String asset) {
        String font_string = null;

        // Only the two short keys are mapped. Passing a file name such as "AppleSDGothicNeoR.ttf"
        // directly does not match either branch.
        if (asset.equals(APPLE_SD_GOTHIC_NEO_REGULAR)) {
            font_string = APPLE_SD_GOTHIC_NEO_REGULAR_FILE_NAME;
        }
        else if (asset.equals(APPLE_SD_GOTHIC_NEO_MEDIUM)) {
            font_string = APPLE_SD_GOTHIC_NEO_MEDIUM_FILE_NAME;
        }

        Typeface tf = textView.getTypeface();

        // When the view already has a typeface, its style (for example bold) is passed on, so
        // changing the font keeps that weight or slant.
        if (tf == null) {
            textView.setTypeface(get(textView.getContext(), font_string));
        }
        else {
            textView.setTypeface(get(textView.getContext(), font_string), tf.getStyle());
        }
    }
}
