/*
 * Extends the standard GSY video player with its own layout, a disabled progress bar and a
 * count-down label. When a newly prepared video starts and the hosting MainActivity has its
 * fullScreen flag set, the player clicks its own full-screen button. When the library clones
 * parameters from one player to another, the shared second timer in RunningContext is restarted.
 * That timer then refreshes the target player's label once a second with the RunningContext count
 * down.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class TrafficSchoolVideoPlayer extends StandardGSYVideoPlayer {
    private TextView countDownInfo;
    private boolean paused;
    /**
     * Read from the application once, when the player is constructed; the label is refreshed only
     * while leader is 1 and compatibility is 0.
     */
    Integer leader = JtwxApplication.getInstance().getLeader();
    Integer compatibility = JtwxApplication.getInstance().getCompatibility();

    public TrafficSchoolVideoPlayer(Context context) {
        super(context);
    }

    public TrafficSchoolVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_traffic_school;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Disabling the progress bar keeps the user from dragging it to a new position in the
        // video.
        mProgressBar.setEnabled(false);
        countDownInfo = findViewById(R.id.count_down_info);
        countDownInfo.setVisibility(View.VISIBLE);
    }

    /*
        if the user chose full screen, a newly prepared video
        switches to full screen as well
     */
    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        // mContext must be a MainActivity or the cast throws; the isIfCurrentIsFullscreen check
        // keeps the click from toggling an already full-screen player back out.
        if (((MainActivity) mContext).fullScreen && !getCurrentPlayer().isIfCurrentIsFullscreen()) {
            getCurrentPlayer().getFullscreenButton().performClick();
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        TrafficSchoolVideoPlayer sf = (TrafficSchoolVideoPlayer) from;
        TrafficSchoolVideoPlayer st = (TrafficSchoolVideoPlayer) to;
        if (st.countDownInfo != null && sf.countDownInfo != null) {
            // Cancelling and purging the old timer before installing a new one keeps repeated
            // clones from stacking several refresh tasks.
            RunningContext.getCountDownTimer2().cancel();
            RunningContext.getCountDownTimer2().purge();
            RunningContext.setCountDownTimer2(new Timer());
            // refresh the count down shown on the target player once a second
            RunningContext.getCountDownTimer2().schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, which must not touch views, so the text
                    // change is posted to the label's UI thread.
                    st.countDownInfo.post(new Runnable() {
                        @Override
                        public void run() {
                            // The label changes only while the target player is actually playing,
                            // so a paused player keeps showing its last value.
                            if (st.getCurrentState() == CURRENT_STATE_PLAYING && leader == 1 && compatibility == 0) {
                                st.countDownInfo.setText(String.valueOf(RunningContext.getCountDown()));
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void setCountDownInfo(TextView countDownInfo) {
        this.countDownInfo = countDownInfo;
    }

    public TextView getCountDownInfo() {
        return countDownInfo;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
