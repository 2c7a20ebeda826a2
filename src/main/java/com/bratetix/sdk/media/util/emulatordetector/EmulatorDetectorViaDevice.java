/*
 * A static check that returns true when any hardware, board or product test matches; the Context
 * is unused.
 */
package com.bratetix.sdk.media.util.emulatordetector;

import android.content.Context;
import android.os.Build;

/**
 * Looks for the virtual hardware of emulator images: the goldfish and ranchu boards of the
 * Android emulator, VirtualBox based images and the sdk products.
 */
public class EmulatorDetectorViaDevice {

    public static boolean isEmulator(Context context) {
        // The tests are substring and prefix matches, so a product such as "sdk_gphone" matches
        // the "sdk" prefix.
        return Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.BOARD.contains("goldfish")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }
}
