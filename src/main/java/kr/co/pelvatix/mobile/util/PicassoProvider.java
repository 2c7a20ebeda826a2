package kr.co.pelvatix.mobile.util;

import android.content.Context;

import com.squareup.picasso.Picasso;
import okhttp3.OkHttpClient;
import kr.co.pelvatix.mobile.AppConfig;

public class PicassoProvider {
    private static Picasso sslPicasso;

    public static Picasso getPicasso(Context context) {
        Picasso result;

        // This path builds one Picasso on first use, sharing HttpClients' cached client, and reuses it. The
        // other path returns the global singleton.
        if(AppConfig.THIS_DEVICE_IS_SSLHandshakeException) {
            synchronized (PicassoProvider.class) {
                if (sslPicasso == null) {
                    OkHttpClient okHttpClient = HttpClients.generateDefaultOkHttp(0);

                    sslPicasso = new Picasso.Builder(context)
                            .downloader(new PicassoDownloader(okHttpClient))
                            .build();
                }
                result = sslPicasso;
            }
        } else {
            result = Picasso.with(context);
        }

        return result;
    }
}
