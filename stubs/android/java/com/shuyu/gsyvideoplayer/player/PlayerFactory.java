/*
 * Stand-in for GSYVideoPlayer's PlayerFactory (the GSYVideoPlayer library is not on the build's class
 * path). The stand-in has one plain engine (GSYVideoManager), whichever player kind is chosen.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static void setPlayManager(Class<?> playManager) {
        // one plain engine plays everything
    }
}
