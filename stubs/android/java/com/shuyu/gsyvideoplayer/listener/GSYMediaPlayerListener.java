/*
 * Stand-in for GSYVideoPlayer's media-player listener (the GSYVideoPlayer library is not on the build's
 * class path): how the engine (GSYVideoManager) tells the player view what happened to the media.
 * Always called on the main thread.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onError();
}
