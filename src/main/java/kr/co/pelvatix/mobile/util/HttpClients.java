/*
 * Hands out shared OkHttp clients, keeping one per setting of
 * AppConfig.THIS_DEVICE_IS_SSLHandshakeException, which is read on every call. Each client is
 * built on its first request, stored in a static field and returned to every later caller.
 * Settings passed after that first build have no effect until destroyClient clears both fields.
 * Each built client gets its own CookieManager that accepts every cookie, so all users of a client
 * share its cookies, and those cookies are lost when the client is rebuilt.
 */
package kr.co.pelvatix.mobile.util;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import kr.co.pelvatix.mobile.AppConfig;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClients {
    private static OkHttpClient defaultClient;
    private static OkHttpClient trustAllClient;

    /**
     * Drops both cached clients, so the next generateDefaultOkHttp call builds a fresh one with an
     * empty cookie store.
     */
    public static void destroyClient() {
        defaultClient = null;
        trustAllClient = null;
    }

    /**
     * timeoutSecond is read only when the flag is set and no client is cached yet; the other path
     * always uses 20 seconds.
     */
    public static OkHttpClient generateDefaultOkHttp(int timeoutSecond) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClient result = null;

        if (AppConfig.THIS_DEVICE_IS_SSLHandshakeException) {
            if (trustAllClient == null) {
                try {
                    // Use the platform's default trust manager to validate certificate chains
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);

                    X509TrustManager trustManager = null;
                    for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            trustManager = (X509TrustManager) tm;
                            break;
                        }
                    }

                    // If the factory yields no X509TrustManager, the socket factory is left unset
                    // and OkHttp's own TLS setup is used.
                    if (trustManager != null) {
                        // Install the default trust manager
                        SSLContext sslContext = SSLContext.getInstance("SSL");

                        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

                        // Create an ssl socket factory with the default trust manager
                        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    }
                } catch (Exception e) {
                    // Any failure in the TLS setup is only printed, and the client is still built,
                    // without a custom socket factory.
                    e.printStackTrace();
                }

                // Non-positive timeouts fall back to 20: 0 gives a 20 s connect timeout, while 5
                // gives 5 s.
                builder.connectTimeout((timeoutSecond > 0) ? timeoutSecond : 20, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true);

                final CookieManager cookieManager = new CookieManager();
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                builder.cookieJar(new JavaNetCookieJar(cookieManager));

                result = builder.build();
                trustAllClient = result;
            } else {
                result = trustAllClient;
            }
        } else if (defaultClient == null) {
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);

            final CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            builder.cookieJar(new JavaNetCookieJar(cookieManager));

            result = builder.build();
            defaultClient = result;
        } else {
            result = defaultClient;
        }

        return result;
    }
}
