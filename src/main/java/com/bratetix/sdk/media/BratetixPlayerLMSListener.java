/*
 * A single callback that carries each learning-record report sent and the reply received.
 */
package com.bratetix.sdk.media;

/**
 * Receives the LMS (learning record) reports of the player, request and response.
 */
public interface BratetixPlayerLMSListener {
    void onLMS(String request, String response);
}
