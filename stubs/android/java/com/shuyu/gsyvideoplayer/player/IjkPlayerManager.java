/*
 * Stand-in for GSYVideoPlayer's IjkPlayerManager (the GSYVideoPlayer/ijkplayer libraries are not on the
 * build's class path): only the log-level switch the app sets. The plain engine writes no native log.
 */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    public static void setLogLevel(int logLevel) {
        // the plain engine has no native log to quiet
    }
}
