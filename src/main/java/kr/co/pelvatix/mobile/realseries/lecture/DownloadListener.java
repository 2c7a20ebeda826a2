/*
 * Callback asked to offer a download of a URL within a context.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;

public interface DownloadListener {
    public void askDownload(Context c, String url);
}
