/*
 * Click handler that passes its stored URL to askDownload on the context, which must implement
 * DownloadListener or the cast fails; a null URL makes clicks do nothing.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.view.View;

public class DownloadClickListener implements View.OnClickListener {
    private Context context = null;
    private String url = null;

    public DownloadClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        DownloadListener activity = (DownloadListener)this.context;
        if (url != null) {
            activity.askDownload(context, url);
        }
    }
}
