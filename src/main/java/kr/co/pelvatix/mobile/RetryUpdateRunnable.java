/*
 * Re-shows the splash screen's update dialog, reusing the forced flag of the listener that posted
 * it.
 */
package kr.co.pelvatix.mobile;

class RetryUpdateRunnable implements Runnable {
    final RateAppListener rateAppListener;

    RetryUpdateRunnable(RateAppListener l) {
        this.rateAppListener = l;
    }

    @Override
    public void run() {
        rateAppListener.splashActivity.showUpdateDialog(rateAppListener.forced);
    }
}
