/*
 * Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (the GSYVideoPlayer library is not on the build's
 * class path): an activity with a detail player. initVideoBuilderMode() sets the player up with the
 * subclass's options; showFull() shows the player full screen.
 */
package com.shuyu.gsyvideoplayer;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends AppCompatActivity {
    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideoBuilderMode() {
        initVideo();
        getGSYVideoOptionBuilder().build(getGSYVideoPlayer());
    }

    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer(), getOrientationOption());
        getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFull();
            }
        });
    }

    public void showFull() {
        getGSYVideoPlayer().startWindowFullscreen(this);
    }

    public OrientationOption getOrientationOption() {
        return null;
    }
}
