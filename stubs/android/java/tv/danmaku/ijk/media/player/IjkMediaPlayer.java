/*
 * Stand-in for ijkplayer's IjkMediaPlayer (the ijkplayer libraries are not on the build's class path):
 * only the option-category and log-level constants the app passes to the player options.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_SILENT = 8;

    private IjkMediaPlayer() {
    }
}
