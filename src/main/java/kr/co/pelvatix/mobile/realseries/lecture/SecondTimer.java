/*
 * Counts whole seconds from zero and reports each value on the main thread until a maximum is
 * passed. A java.util.Timer fires once a second on its own thread and only posts tickRunnable to a
 * main-looper Handler, so counting, pausing and listener calls all happen on the main thread.
 * Pausing keeps the ticks coming but freezes the count; stop cancels the timer and reports the
 * final count.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.pelvatix.mobile.util.Logger;

public class SecondTimer {
    private final String tag = SecondTimer.class.getSimpleName();
    private final int stepSecond = 1;
    private final int defaultMaxSecond = 60;
    private final int periodMillis = 1000;
    private Timer timer;
    private TimerTask timerTask;
    private TimerListener listener;
    private int currentSecond;
    /**
     * Read on every tick, so a change takes effect on the next tick.
     */
    private int maxSecond = defaultMaxSecond;
    private boolean running = false;
    private boolean paused = false;
    private Handler handler;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug(tag, "maxSecond " + maxSecond + ", currentSecond " + currentSecond);
            // With maxSecond 60, ticks report 0 through 60, the count then reaches 61, and the
            // next tick stops the timer with onTimerStop(61).
            if (maxSecond < currentSecond) {
                stop();
            }

            // Without running set, a tick neither reports nor counts.
            if (!running) {
                return;
            } else {
                if (listener != null) {
                    listener.onTimerSecondChanged(currentSecond);
                }
            }

            // While paused, the same second is reported again on every tick.
            if (!paused) {
                currentSecond += stepSecond;
            }
        }
    };

    public SecondTimer(TimerListener listener) {
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Timer threads must not touch views, so the task only hands the tick to the main thread.
     */
    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(tickRunnable);
            }
        };
    }

    /**
     * Cancels without reporting or resetting running; since both fields end up null, a later start
     * creates a fresh Timer.
     */
    public void clear() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public int getMaxSecond() {
        return maxSecond;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setMaxSecond(int maxSecond) {
        this.maxSecond = maxSecond;
    }

    /**
     * The first tick runs at once and reports 0. If a Timer still exists it is kept rather than
     * scheduled twice, so a repeated start only resets the count.
     */
    public void start() {
        currentSecond = 0;
        running = true;
        paused = false;
        if (timerTask == null) {
            timerTask = createTimerTask();
        }
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, periodMillis);
        }
    }

    /**
     * Reports the count at the moment of stopping, even when start was never called.
     */
    public void stop() {
        running = false;
        clear();
        if (listener != null) {
            listener.onTimerStop(currentSecond);
        }
    }

    public interface TimerListener {
        void onTimerSecondChanged(int second);

        void onTimerStop(int second);
    }
}
