/*
 * Handles the confirm button of the update dialog: it dismisses the popup, tries to open the store
 * page for this package, and one second later asks the splash screen to show the update dialog
 * again with the same forced flag.
 */
package kr.co.pelvatix.mobile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import kr.co.pelvatix.mobile.util.PopupHelper;

class RateAppListener implements View.OnClickListener {
    final SplashActivity splashActivity;
    final boolean        forced;

    RateAppListener(SplashActivity a, boolean forced) {
        this.splashActivity = a;
        this.forced = forced;
    }

    @Override
    public void onClick(View v) {
        PopupHelper.dismiss();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.pelvatix.mobile"));
        try {
            splashActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app is available; the dialog is shown again below.
        }
        // This runs whether or not the store opened, so on return the user meets the same dialog
        // again.
        new Handler().postDelayed(new RetryUpdateRunnable(this), 1000);
    }
}
