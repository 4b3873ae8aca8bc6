package com.dalmeria.sdk.resource;

import com.dalmeria.sdk.filecache.FullScreenAdRenderer;
import com.dalmeria.sdk.thread.MainThreadHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The creative cache that download.ResourceLoader builds for an AdLoader: downloads creatives into its media folder. */
public final class ResourceCache {

    public final CacheConfig config;
    /** The downloads under way, by URL. */
    public final Map<String, ProgressCallback> pending = new ConcurrentHashMap<>();

    public ResourceCache(CacheConfig config) {
        this.config = config;
    }

    /**
     * Downloads url into the media folder, under the URL's file name less its extension (a file
     * already there is not fetched again), telling the callback its progress on the main thread.
     */
    public void load(Object source, String url, final ProgressCallback callback) throws CoroutineGuard {
        File file = fileFor(url);
        if (file.exists()) {
            post(callback, file.length(), file.length());
            return;
        }
        pending.put(url, callback);
        File part = new File(config.mediaDir, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.timeout.getTimeoutMillis());
            connection.setReadTimeout(config.timeout.getTimeoutMillis());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CoroutineGuard(connection.getResponseCode(), "creative download: HTTP " + connection.getResponseCode(), null);
            }
            long total = connection.getContentLengthLong();
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (current < total) {
                        post(callback, current, total);
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            post(callback, current, total > 0 ? total : current);
        } catch (IOException e) {
            part.delete();
            throw new CoroutineGuard(e instanceof SocketTimeoutException ? 702 : 700, e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The file in the media folder that holds the creative at url. */
    public File fileFor(String url) {
        String name = FullScreenAdRenderer.sanitize(url);
        return new File(config.mediaDir, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
    }

    /** A download ended, well or not. */
    public void onDownloadFinished(ProgressCallback callback, String url) {
        pending.remove(url, callback);
    }

    private static void post(final ProgressCallback callback, final long current, final long total) {
        MainThreadHolder.init();
        MainThreadHolder.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(current, total);
            }
        });
    }
}
