/*
 * Stand-in for GSYVideoPlayer's Exo cache manager (the GSYVideoPlayer/ExoPlayer libraries are not on
 * the build's class path): only named as the chosen kind of cache; the stand-in caches nothing.
 */
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
