/*
 * Stand-in for GSYVideoPlayer's GSYVideoPlayer (the GSYVideoPlayer library is not on the build's class
 * path): the player type whose state constants the app reads; the work is in GSYBaseVideoPlayer.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public GSYVideoPlayer(Context context) {
        super(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
