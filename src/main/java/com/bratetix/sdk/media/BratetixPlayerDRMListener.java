/*
 * Two callbacks: the raw DRM request and response text from the storage, and a numeric DRM state
 * for one given content.
 */
package com.bratetix.sdk.media;

import com.bratetix.sdk.media.content.BratetixContent;

/**
 * Receives the DRM exchanges of the storage and the DRM state of a downloaded content.
 */
public interface BratetixPlayerDRMListener {
    void onDRM(String request, String response);

    void onDRMInfo(BratetixContent content, int infoCode);
}
