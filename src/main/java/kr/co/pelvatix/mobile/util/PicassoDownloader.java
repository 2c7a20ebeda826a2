package kr.co.pelvatix.mobile.util;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

public class PicassoDownloader implements Downloader {
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private final Call.Factory client;
    private final Cache cache;


    /** Create a downloader with a new client caching in the default cache directory. */
    public PicassoDownloader(Context context) {
        this(getCacheDirectory(context));
    }


    /**
     * Create a downloader using the default cache directory and the specified size for storage.
     *
     * @param maxSize The size limit for the cache.
     */
    public PicassoDownloader(Context context, long maxSize) {
        this(getCacheDirectory(context), maxSize);
    }


    /**
     * Create a download using the supplied client. This will not attempt to configure
     * the cache on the client!
     *
     * @param client The client for requests, which has a cache configured
     */
    public PicassoDownloader(OkHttpClient client) {
        // The cache is taken from the client so shutdown can close it. It is null when the client
        // has none.
        this.client = client;
        this.cache = client.cache();
    }


    /**
     * Create a download using the supplied call factory.
     *
     * You are responsible for manually configuring the cache instance.
     * If you don't want to worry about manual work, you can always go with
     * {@link #PicassoDownloader(Context)} or {@link #PicassoDownloader(Context, long)} constructors.
     *
     * @param client The call factory, which executes requests
     */
    public PicassoDownloader(Call.Factory client) {
        // No cache is tracked here, so shutdown leaves any cache behind this factory open.
        this.client = client;
        this.cache = null;
    }


    /** Create a downloader with a new client caching in the specified directory,
     * sized from the space of its file system.
     *
     * @param cacheDir The directory in which the cache should be stored.
     */
    public PicassoDownloader(File cacheDir) {
        this(cacheDir, computeCacheSize(cacheDir));
    }


    /**
     * Create a downloader using the specified cache directory and size for storage.
     *
     * @param cacheDir The directory in which the cache should be stored.
     * @param maxSize The size limit for the cache.
     */
    public PicassoDownloader(File cacheDir, long maxSize) {
        this(buildClient(cacheDir, maxSize));
    }


    private static OkHttpClient buildClient(File cacheDir, long maxSize) {
        Cache cache;
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        cache = new Cache(cacheDir, maxSize);

        okBuilder.cache(cache);

        return okBuilder.build();
    }


    private static File getCacheDirectory(Context context) {
        // If the directory cannot be created, StatFs rejects the path and computeCacheSize falls
        // back to the 5 MiB minimum.
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");

        if(!cache.exists()) {
            cache.mkdirs();
        }

        return cache;
    }


    /** Create the default cache using Picasso's logic. */
    public static Cache createDefaultCache(Context context) {
        File cacheDir = getCacheDirectory(context);
        return new Cache(cacheDir, computeCacheSize(cacheDir));
    }


    /**
     * Sizes the cache at 2% of the file system's total size, clamped to 5–50 MiB. A 16 GiB volume
     * gives about 328 MiB, capped to 50 MiB; a 128 MiB one gives 2.56 MiB, raised to 5 MiB.
     */
    private static long computeCacheSize(File cacheDir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(cacheDir.getAbsolutePath());
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min/max size for the disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }


    @Override public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;

        // A policy of 0 sends no cache header, leaving the normal HTTP caching rules in force.
        if(0 != networkPolicy) {
            if(NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // Forcing the cache makes OkHttp answer 504 when nothing is cached, and the status
                // check below turns that into a ResponseException.
                cacheControl = CacheControl.FORCE_CACHE;
            }
            else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if(!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if(!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder().url(uri.toString());

        if(null != cacheControl) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();

        // Any status of 300 or above counts as an error. The body is closed first to release the
        // connection.
        if(responseCode >= 300) {
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // Cache response is only null when the response comes fully from the network. Both completely
        // cached and conditionally cached responses will have a non-null cache response.
        boolean fromCache = response.cacheResponse() != null;

        ResponseBody responseBody = response.body();
        // The caller owns the stream and must close it. The length is -1 when the server does not
        // send one.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }


    @Override public void shutdown() {
        if(null != cache) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
