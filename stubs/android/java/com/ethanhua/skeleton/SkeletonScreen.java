/*
 * Stand-in for the skeleton-screen library (com.ethanhua.skeleton), which no registry on this build's
 * class path serves. Written from the app's callers: they keep the screen returned by show() and call
 * hide() once their data has arrived.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void hide();
}
