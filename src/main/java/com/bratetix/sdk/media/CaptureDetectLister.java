/*
 * A single callback that names each screen-recording app found, by label and by package.
 */
package com.bratetix.sdk.media;

/**
 * Told when a screen-recording app was found, with its label and package name.
 */
public interface CaptureDetectLister {
    void onCaptureDetected(String appName, String packageName);
}
