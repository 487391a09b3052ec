/*
 * Runs each download on a cached thread pool, copying the url's body into targetFile. The listener
 * is called once, on that worker thread, with whether the copy finished, any error and whether it
 * was cancelled. Keyed requests are registered in a shared map, and cancelling removes the key. A
 * request counts as cancelled as soon as its key no longer maps to that same request object. A
 * request without a key cannot be cancelled.
 */
package com.pelrabex.vpn.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a url into a file on a background thread and tells the listener how it ended. A
 * download started with a key can be cancelled by that key.
 */
public final class FileDownloader {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps each key to the request that now owns it. A newer download under the same key replaces
     * the older one, which then counts as cancelled.
     */
    private static final Map<String, DownloadRequest<?>> running = new ConcurrentHashMap<>();

    public static class DownloadRequest<T> {
        public String url;
        public File targetFile;
        /**
         * Appends to what targetFile already holds, asking the server for the rest only.
         */
        public boolean resume;
        /**
         * Passed to setReadTimeout as int milliseconds; 0 means no read timeout.
         */
        public long readTimeout;
        public String key;
    }

    public interface DownloadListener<T> {
        void onFinished(DownloadRequest<T> request, boolean completed, Throwable e, boolean cancelled);
    }

    public static <T> void download(final DownloadRequest<T> request, final DownloadListener<T> listener) {
        if (request.key != null) {
            running.put(request.key, request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean completed = false;
                Throwable error = null;
                try {
                    completed = fetch(request);
                } catch (Throwable e) {
                    error = e;
                }
                // Read before the entry is removed. Afterwards, isActive would report every keyed
                // request as cancelled, even one that finished.
                boolean cancelled = !isActive(request);
                if (request.key != null) {
                    // The two-argument remove drops the entry only while it still holds this
                    // request, so a newer download under the same key stays registered.
                    running.remove(request.key, request);
                }
                // Runs on the pool thread, so a listener that touches views must post to the main
                // thread itself.
                listener.onFinished(request, completed, error, cancelled);
            }
        });
    }

    public static void cancelDownload(String key) {
        if (key != null) {
            running.remove(key);
        }
    }

    private static boolean isActive(DownloadRequest<?> request) {
        return request.key == null || running.get(request.key) == request;
    }

    /**
     * Returns true once the whole body is in targetFile, false when cancelled midway.
     */
    private static boolean fetch(DownloadRequest<?> request) throws IOException {
        File file = request.targetFile;
        file.getParentFile().mkdirs();
        // Example: with resume set and a 1000-byte file already present, start is 1000 and the
        // request asks for "bytes=1000-".
        long start = request.resume && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setReadTimeout((int) request.readTimeout);
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int code = connection.getResponseCode();
        // Codes of 400 and above surface as the listener's error, with completed false.
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + request.url);
        }
        InputStream in = connection.getInputStream();
        // Appends only when a range was requested and the server answered 206. A 200 reply carries
        // the whole body, so the file is overwritten from the start.
        OutputStream out = new FileOutputStream(file, start > 0 && code == HttpURLConnection.HTTP_PARTIAL);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                // Checked before each write, so a cancel takes effect at the next buffer; bytes
                // already written stay in the file.
                if (!isActive(request)) {
                    return false;
                }
                out.write(buffer, 0, length);
            }
            return true;
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
    }
}
