package com.bratetix.sdk.media;

/**
 * The view a forensic watermark would be drawn on. MediaPlayer.setForensicWatermarkView ignores it.
 */
public class ForensicWatermarkView {
}
