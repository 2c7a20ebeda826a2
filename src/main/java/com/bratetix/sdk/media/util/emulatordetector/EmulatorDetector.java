/*
 * Returns true when any one of the build property tests matches; the Context argument is not read.
 */
package com.bratetix.sdk.media.util.emulatordetector;

import android.content.Context;
import android.os.Build;

/**
 * Looks for the names emulator images give themselves in the build fingerprint, model, maker,
 * brand and product.
 */
public class EmulatorDetector {

    public boolean isEmulator(Context context) {
        // Brand and device must both start with "generic" for that test to count, while every
        // other test is enough on its own.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
