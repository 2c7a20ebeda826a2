/*
 * A single-method callback that hands the caller each play request together with the response it
 * got.
 */
package com.bratetix.sdk.media;

/**
 * Receives the play callback messages of the storage, request and response.
 */
public interface BratetixPlayerCallbackListener {
    void onCallbackMessage(String request, String response);
}
