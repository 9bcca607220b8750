/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (the GSYVideoPlayer library is not on the build's
 * class path): keeps the orientation state the app sets. It does not turn the screen itself (the
 * activity would be recreated, as the manifest does not handle orientation changes); full screen is
 * the player's own full-window view.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private boolean enable = true;
    private int isLand;
    private int screenType;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer, OrientationOption orientationOption) {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
