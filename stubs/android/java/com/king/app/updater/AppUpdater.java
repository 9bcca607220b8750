/*
 * Stand-in for the app-update library (com.king.app.updater), which no public registry serves.
 * Downloads the given URL into the app's cache folder on a background thread and reports progress and
 * the finished file on the main thread. Installing the package is the system's work and is not done.
 */
package com.king.app.updater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.king.app.updater.callback.AppUpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each start() runs one download on a new thread into the same cache file, posting progress after
 * every read and onFinish once the stream ends.
 */
public class AppUpdater {
    private final Context context;
    private final String url;
    private AppUpdateCallback callback;

    private AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public AppUpdater setUpdateCallback(AppUpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(context.getCacheDir(), "update.apk");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                long total = conn.getContentLength();
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long progress = done;
                        main.post(() -> {
                            if (callback != null) {
                                callback.onProgress(progress, total, true);
                            }
                        });
                    }
                }
                main.post(() -> {
                    if (callback != null) {
                        callback.onFinish(file);
                    }
                });
            } catch (Exception e) {
                // A failed download is only logged here, and the callback is told nothing of it.
                Log.e("AppUpdater", "download failed: " + url, e);
            }
        }).start();
    }

    public static class Builder {
        private String url;

        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, url);
        }
    }
}
