/*
 * Supplies images for Html.fromHtml. It returns an empty placeholder drawable at once and
 * downloads the image over HTTP in an AsyncTask. When the download ends, the placeholder gets its
 * bounds and the loaded drawable as its delegate, and the view is invalidated so it redraws.
 * Images span the full AppUtils.m_width, and their height follows the image's aspect ratio.
 */
package kr.co.pelvatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.io.InputStream;

import kr.co.pelvatix.mobile.AActivity;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.HttpClients;
import kr.co.pelvatix.mobile.util.Logger;

public class UrlImageGetter implements Html.ImageGetter {

    /**
     * onPostExecute casts this to Activity, so it is expected to be one.
     */
    Context context;
    View view;

    public UrlImageGetter(View view, Context context) {
        this.context = context;
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder has no delegate yet, so it draws nothing until its task finishes.
        DelegatingBitmapDrawable drawable = new DelegatingBitmapDrawable();
        // One task runs for each image source in the HTML.
        new ImageDownloadTask(drawable).execute(source);
        return drawable;
    }

    //AsyncTask to download images
    public class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
        DelegatingBitmapDrawable target;

        public ImageDownloadTask(DelegatingBitmapDrawable target) {
            this.target = target;
        }

        private InputStream downloadStream(String sUrl) {
            OkHttpClient client = HttpClients.generateDefaultOkHttp(20);
            Request request = new Request.Builder().url(sUrl).build();

            InputStream input = null;
            try {
                // A blocking execute is used because this runs in doInBackground. On an
                // IOException the stream stays null.
                input = client.newCall(request).execute().body().byteStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return input;
        }

        private Drawable fetchDrawable(String urlString) {
            try {
                InputStream is = downloadStream(urlString);
                // Any failure here, such as a null stream giving no drawable, lands in the catch
                // and yields null.
                Drawable drawable = Drawable.createFromStream(is, "src");

                // img tag width image의 ratio 유지하면서 크기 지정
                float ratio = (drawable.getIntrinsicWidth() == 0) ? 1.0f : drawable.getIntrinsicHeight() / (float)drawable.getIntrinsicWidth();

                Logger.debug("URLImageParser", "ImageGetterAsyncTask, fetchDrawable, ratio = " + ratio + ", Utils.m_width = " + AppUtils.m_width);
                // With m_width 1080 and a 400x300 image, the ratio is 300/400 = 0.75, so the
                // height is 810 and the image is scaled to 1080x810.
                int height = (int)(AppUtils.m_width * ratio);

                Logger.debug("URLImageParser", "ImageGetterAsyncTask, fetchDrawable, height = " + height);

                /**
                 * If the image is smaller than the screen size, it gets stretched on the application
                 */
                System.out.printf("ratio=%f, height=%d, width=%d\n", ratio, height, AppUtils.m_width);

                drawable.setBounds(0, 0, AppUtils.m_width, height);
                return drawable;
            }
            catch (Exception e) {
                Logger.debug("URLImageParser", "ImageGetterAsyncTask, fetchDrawable, Exception!!!");
                return null;
            }
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Only the first source is used, which matches getDrawable passing exactly one.
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // img tag width image의 ratio 유지하면서 크기 지정
            float ratio = (result == null || result.getIntrinsicWidth() == 0) ? 1.0f : result.getIntrinsicHeight() / (float)result.getIntrinsicWidth();

            // The ratio is recomputed on the UI thread. For a null result it is 1, so the empty
            // placeholder takes an m_width by m_width square.
            int height = (int)(AppUtils.m_width * ratio);
            System.out.printf("ratio=%f, height=%d, width=%d\n", ratio, height, AppUtils.m_width);

            /**
             * Set the correct bound according to the result from HTTP call
             */
            target.setBounds(0, 0, AppUtils.m_width, height);
            /**
             * Change the reference of the current drawable to the result
             * from the HTTP call
             */
            target.delegate = result;
            if (result == null) {
                Logger.debug("URLImageParser", "ImageGetterAsyncTask, onPostExecute, drawable is NULL~!!!");
            }
            /**
             * Redraw the image by invalidating the container
             */
            UrlImageGetter.this.view.invalidate();

            Activity activity = (Activity)context;
            // Only AActivity instances are told to refresh their notice text. Other activities
            // just get the redraw.
            if (activity instanceof AActivity) {
                AActivity aActivity = (AActivity)activity;
                aActivity.setNoticeText();
            }
        }
    }
}
