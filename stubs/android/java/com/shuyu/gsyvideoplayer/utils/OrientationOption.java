/*
 * Stand-in for GSYVideoPlayer's OrientationOption (the GSYVideoPlayer library is not on the build's
 * class path): the tuning of screen-rotation detection; the stand-in uses none.
 */
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}
