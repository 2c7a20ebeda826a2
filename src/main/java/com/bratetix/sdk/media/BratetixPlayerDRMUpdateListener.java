/*
 * Callbacks around one DRM refresh: start, then each request with its response, then completion.
 */
package com.bratetix.sdk.media;

/**
 * Follows a DRM refresh of downloaded contents started by updateDownloadDRMInfo.
 */
public interface BratetixPlayerDRMUpdateListener {
    void onDRMUpdateStart();

    void onDRMUpdateComplete();

    void onDRMUpdateProcess(String request, String response);
}
