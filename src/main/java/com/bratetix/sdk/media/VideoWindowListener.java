/*
 * The callback contract VideoWindowImpl reports to: it receives the holder and, on a change, the
 * new pixel format and size.
 */
package com.bratetix.sdk.media;

import android.view.SurfaceHolder;

/**
 * Told of the video surface's life by VideoWindowImpl.
 */
public interface VideoWindowListener {
    void onVideoSurfaceCreated(SurfaceHolder holder);

    void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onVideoSurfaceDestroyed(SurfaceHolder holder);
}
