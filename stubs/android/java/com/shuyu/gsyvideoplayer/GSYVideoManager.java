/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the GSYVideoPlayer library is not on the build's class
 * path), with a plain engine in place of ExoPlayer/ijkplayer. Preparing opens the media's URL (http(s)
 * through HttpURLConnection, file: URLs and plain paths as files) on a background thread and reads its
 * WAV header (RIFF/WAVE: the fmt chunk's byte rate and the data chunk's size give the duration); any
 * other media fails to prepare. While playing, the position advances with the main looper's clock
 * (SystemClock.uptimeMillis) from where it was up to the duration, and then the media completes.
 * Nothing is decoded or shown.
 */
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener listener;
    /** Counts prepares and releases, so that the answer of an earlier prepare is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private long duration;
    /** Position when playback last paused, started or was moved. */
    private long position;
    private long playingSince;
    private long pendingSeek = -1;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (listener != null) {
                listener.onAutoCompletion();
            }
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        // the plain engine has no decoder options to set
    }

    /** Opens the media; the listener hears onPrepared or onError on the main thread. */
    public void prepare(final String url, final GSYMediaPlayerListener listener) {
        releaseMediaPlayer();
        this.listener = listener;
        final int prepareGeneration = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long mediaDuration;
                try {
                    mediaDuration = readWavDurationMs(url);
                } catch (IOException | RuntimeException e) {
                    mediaDuration = -1;
                }
                final long result = mediaDuration;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepareGeneration != generation || GSYVideoManager.this.listener == null) {
                            return;
                        }
                        if (result < 0) {
                            GSYVideoManager.this.listener.onError();
                            return;
                        }
                        duration = result;
                        prepared = true;
                        if (pendingSeek >= 0) {
                            position = Math.min(pendingSeek, duration);
                            pendingSeek = -1;
                        }
                        GSYVideoManager.this.listener.onPrepared();
                    }
                });
            }
        }, "GSYVideoManager-prepare").start();
    }

    /** The player view that hears the media's events (it changes when the player goes full screen). */
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        mainHandler.removeCallbacks(completion);
    }

    /** Moves to msec; before the media is prepared, it is moved there once prepared. */
    public void seekTo(long msec) {
        if (!prepared) {
            pendingSeek = msec;
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        if (playing) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void releaseMediaPlayer() {
        generation++;
        mainHandler.removeCallbacks(completion);
        listener = null;
        prepared = false;
        playing = false;
        duration = 0;
        position = 0;
        pendingSeek = -1;
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completion);
        mainHandler.postDelayed(completion, duration - position);
    }

    private static long readWavDurationMs(String url) throws IOException {
        InputStream in;
        HttpURLConnection http = null;
        if (url.contains("://")) {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection) {
                http = (HttpURLConnection) connection;
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(url);
        }
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(in))) {
            if (!"RIFF".equals(readId(data))) {
                throw new IOException("not a RIFF file: " + url);
            }
            readIntLE(data);
            if (!"WAVE".equals(readId(data))) {
                throw new IOException("not a WAVE file: " + url);
            }
            long byteRate = 0;
            while (true) {
                String chunk = readId(data);
                long size = readIntLE(data) & 0xffffffffL;
                if ("fmt ".equals(chunk)) {
                    skipFully(data, 8); // format, channels, sample rate
                    byteRate = readIntLE(data) & 0xffffffffL;
                    skipFully(data, size - 12 + (size & 1));
                } else if ("data".equals(chunk)) {
                    if (byteRate == 0) {
                        throw new IOException("no fmt chunk before the data: " + url);
                    }
                    return size * 1000 / byteRate;
                } else {
                    skipFully(data, size + (size & 1));
                }
            }
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    private static String readId(DataInputStream data) throws IOException {
        byte[] id = new byte[4];
        data.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static int readIntLE(DataInputStream data) throws IOException {
        return Integer.reverseBytes(data.readInt());
    }

    private static void skipFully(DataInputStream data, long count) throws IOException {
        byte[] buffer = new byte[4096];
        while (count > 0) {
            int n = (int) Math.min(buffer.length, count);
            data.readFully(buffer, 0, n);
            count -= n;
        }
    }
}
