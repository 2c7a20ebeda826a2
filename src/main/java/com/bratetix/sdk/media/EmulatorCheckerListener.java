/*
 * A parameterless callback that fires whenever the emulator check reports a match.
 */
package com.bratetix.sdk.media;

/**
 * Told when the player finds itself running on an emulator.
 */
public interface EmulatorCheckerListener {
    void onRunningEmulator();
}
