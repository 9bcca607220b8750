/*
 * Stand-in for GSYVideoPlayer's base player view (the GSYVideoPlayer library is not on the build's class
 * path). A plain player: a black FrameLayout with the title on top and a control row at the bottom
 * (start/pause, position bar, time, full screen), over the subclass's own layout (getLayoutId). The media
 * is played by the plain engine in GSYVideoManager; this view keeps the state, drives the engine from its
 * buttons and tells the VideoAllCallBack. Full screen puts a second player of the same class over the
 * whole window (cloneParams copies the state to it and back); getCurrentPlayer() is the one on screen.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL_MS = 500;

    protected Context mContext;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected String mTitle = "";
    protected boolean mCache;
    protected boolean mStartAfterPrepared = true;
    protected long mSeekOnStart;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;

    protected TextView mTitleTextView;
    protected TextView mBackButton;
    protected TextView mStartButton;
    protected TextView mFullscreenButton;
    protected TextView mTimeTextView;
    protected SeekBar mProgressBar;

    /** On the small player: the full-screen player while there is one. */
    private GSYBaseVideoPlayer mFullPlayer;
    /** On a full-screen player: the small player it came from. */
    private GSYBaseVideoPlayer mSmallPlayer;

    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mProgressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /** The subclass's layout, laid under the controls; 0 for none. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mBackButton = button(context, "\u2190");
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(mBackButton);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = button(context, "\u25B6");
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(1000);
        mTimeTextView = new TextView(context);
        mTimeTextView.setTextColor(Color.WHITE);
        mFullscreenButton = button(context, "\u25A2");
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(mStartButton);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(mTimeTextView);
        bottom.addView(mFullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreen();
                }
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreen();
                } else {
                    startWindowFullscreen(getContext());
                }
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) {
                    return;
                }
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mTitle, GSYBaseVideoPlayer.this);
                    } else {
                        mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, GSYBaseVideoPlayer.this);
                    }
                }
                getGSYVideoManager().seekTo(getGSYVideoManager().getDuration() * seekBar.getProgress() / seekBar.getMax());
                showProgress();
            }
        });
        showState();
    }

    private static TextView button(Context context, String label) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 12, 24, 12);
        return button;
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            getGSYVideoManager().releaseMediaPlayer();
        }
        mUrl = url;
        // The cache flag is only stored and copied between players; nothing here caches the media,
        // unlike GSYVideoPlayer, which plays through its local caching proxy when cacheWithPlay is
        // true.
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        mCurrentState = CURRENT_STATE_NORMAL;
        showState();
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        return (int) getGSYVideoManager().getCurrentPosition();
    }

    public int getDuration() {
        return (int) getGSYVideoManager().getDuration();
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** The player on screen: the full-screen one while there is one, else this. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    /** Prepares the media and plays it (when it is to start after preparing). */
    public void startPlayLogic() {
        prepareVideo();
    }

    /** Called once the media is prepared: moves to the start position and plays. */
    public void startAfterPrepared() {
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        getGSYVideoManager().start();
        mCurrentState = CURRENT_STATE_PLAYING;
        showState();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            mCurrentState = CURRENT_STATE_PAUSE;
            showState();
        }
    }

    /** Plays on after onVideoPause; the engine kept the position, so there is nothing to seek. */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            mCurrentState = CURRENT_STATE_PLAYING;
            showState();
        }
    }

    public void release() {
        getGSYVideoManager().releaseMediaPlayer();
        mCurrentState = CURRENT_STATE_NORMAL;
        showState();
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                if (mUrl == null || mUrl.isEmpty()) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
                    }
                    return;
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                }
                prepareVideo();
                break;
            case CURRENT_STATE_PLAYING:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                    }
                }
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    if (mIfCurrentIsFullscreen) {
                        mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
                    } else {
                        mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                    }
                }
                onVideoResume(false);
                break;
            default:
                break;
        }
    }

    protected void prepareVideo() {
        mCurrentState = CURRENT_STATE_PREPAREING;
        showState();
        getGSYVideoManager().prepare(mUrl, this);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        if (mStartAfterPrepared) {
            startAfterPrepared();
        }
    }

    @Override
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        showState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    @Override
    public void onError() {
        mCurrentState = CURRENT_STATE_ERROR;
        showState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        }
    }

    /** Shows a player of the same class over the whole window, playing on where this one is. */
    public void startWindowFullscreen(Context context) {
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(mContext);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the full-screen player", e);
        }
        full.mIfCurrentIsFullscreen = true;
        full.mSmallPlayer = this;
        mFullPlayer = full;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        getGSYVideoManager().setListener(full);
        full.showState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
    }

    /** On the full-screen player: goes back to the small player. */
    protected void clearFullscreen() {
        GSYBaseVideoPlayer small = mSmallPlayer;
        mProgressHandler.removeCallbacks(mProgressTask);
        ((ViewGroup) getParent()).removeView(this);
        cloneParams(this, small);
        small.mFullPlayer = null;
        getGSYVideoManager().setListener(small);
        small.showState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
        }
    }

    /** Copies the media, the state and the options from one player to the other. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mCache = from.mCache;
        to.mTitle = from.mTitle;
        to.mTitleTextView.setText(from.mTitle);
        to.mCurrentState = from.mCurrentState;
        to.mStartAfterPrepared = from.mStartAfterPrepared;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mProgressBar.setEnabled(from.mProgressBar.isEnabled());
    }

    private void showState() {
        mStartButton.setText(mCurrentState == CURRENT_STATE_PLAYING ? "\u275A\u275A" : "\u25B6");
        showProgress();
        mProgressHandler.removeCallbacks(mProgressTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mProgressHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void showProgress() {
        boolean hasMedia = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE;
        int position = hasMedia ? getCurrentPositionWhenPlaying() : 0;
        int duration = hasMedia ? getDuration() : 0;
        mProgressBar.setProgress(duration > 0 ? (int) ((long) position * mProgressBar.getMax() / duration) : 0);
        mTimeTextView.setText(time(position) + "/" + time(duration));
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mProgressHandler.removeCallbacks(mProgressTask);
    }
}
