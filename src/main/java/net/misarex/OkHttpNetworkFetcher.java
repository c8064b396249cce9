package net.misarex;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import okhttp3.Call;

public final class OkHttpNetworkFetcher implements Downloader {
    private final Call.Factory callFactory;

    public OkHttpNetworkFetcher(okhttp3.OkHttpClient client) {
        this.callFactory = client;
        client.cache();
    }

    @Override
    public Downloader.Response load(Uri imageUri, int fetchFlags) throws java.io.IOException {
        okhttp3.CacheControl cacheControl = null;
        // Flags of 0 send the request with no Cache-Control override.
        if (fetchFlags != 0) {
            if (NetworkPolicy.isOfflineOnly(fetchFlags)) {
                // FORCE_CACHE answers only from the cache, never the network.
                cacheControl = okhttp3.CacheControl.FORCE_CACHE;
            } else {
                okhttp3.CacheControl.Builder cacheBuilder = new okhttp3.CacheControl.Builder();
                // noCache makes the client revalidate with the server; noStore keeps the response
                // out of the cache.
                if (!NetworkPolicy.shouldReadFromDiskCache(fetchFlags)) {
                    cacheBuilder.noCache(); }
                if (!NetworkPolicy.shouldWriteToDiskCache(fetchFlags)) {
                    cacheBuilder.noStore(); }
                cacheControl = cacheBuilder.build();
            }
        }
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(imageUri.toString());
        if (cacheControl != null) {
            requestBuilder.cacheControl(cacheControl); }
        okhttp3.Response response = callFactory.newCall(requestBuilder.build()).execute();
        int code = response.code();
        // Any status of 300 or above, unfollowed redirects included, closes the body and throws
        // with the code.
        if (code >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(code + " " + response.message(), fetchFlags, code);
        } else {
            boolean fromCache = response.cacheResponse() != null;
            okhttp3.ResponseBody body = response.body();
            // The body is left open; the caller owns the stream and must close it. contentLength
            // is -1 when unknown.
            return new Downloader.Response(body.byteStream(), fromCache, body.contentLength());
        }
    }

    @Override
    public void shutdown() {
        // The client is the caller's, so its cache is left open.
    }
}
