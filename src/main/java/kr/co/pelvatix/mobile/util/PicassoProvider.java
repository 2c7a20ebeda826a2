package kr.co.pelvatix.mobile.util;

import android.content.Context;

import com.squareup.picasso.Picasso;
import okhttp3.OkHttpClient;
import kr.co.pelvatix.mobile.AppConfig;

public class PicassoProvider {
    public static Picasso getPicasso(Context context) {
        Picasso result;

        // This path builds a new Picasso on each call that shares HttpClients' cached client. The
        // other path returns the global singleton.
        if(AppConfig.THIS_DEVICE_IS_SSLHandshakeException) {
            OkHttpClient okHttpClient = HttpClients.generateDefaultOkHttp(0);

            result = new Picasso.Builder(context)
                    .downloader(new PicassoDownloader(okHttpClient))
                    .build();
        } else {
            result = Picasso.with(context);
        }

        return result;
    }
}
