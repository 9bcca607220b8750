/*
 * Stand-in for GSYVideoPlayer's Exo2 player manager (the GSYVideoPlayer/ExoPlayer libraries are not on
 * the build's class path): only named as the chosen kind of player; the stand-in has one plain engine.
 */
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
