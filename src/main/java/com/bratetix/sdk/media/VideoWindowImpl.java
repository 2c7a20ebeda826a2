/*
 * Bridges a SurfaceView's holder callbacks to a VideoWindowListener. The constructor keeps the
 * view, init() registers this object as the holder's callback, and each surface event is then
 * passed to whatever listener is set at that moment.
 */
package com.bratetix.sdk.media;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The video window of a SurfaceView. Once init() has run, the holder's surface callbacks are
 * handed on to the listener.
 */
public class VideoWindowImpl implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private VideoWindowListener mListener;

    public VideoWindowImpl(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setListener(VideoWindowListener listener) {
        mListener = listener;
    }

    /**
     * Surface events before init() are not seen, and a surface that already exists when init()
     * runs is not reported again.
     */
    public void init() {
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no listener set, events are dropped, not queued for a later listener.
        if (mListener != null) {
            mListener.onVideoSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSurfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mListener != null) {
            mListener.onVideoSurfaceDestroyed(holder);
        }
    }
}
