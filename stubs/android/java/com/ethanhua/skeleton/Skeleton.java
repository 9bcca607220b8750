/*
 * Stand-in for the skeleton-screen library (com.ethanhua.skeleton), which no registry on this build's
 * class path serves. Written from the app's callers (mycourse/CourseFragment, notifications/
 * NotificationsFragment): a plain placeholder is shown while the data loads and hide() brings the real
 * list back. No shimmer is drawn.
 */
package com.ethanhua.skeleton;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    /** A RecyclerView shows copies of the item placeholder layout until hide(). */
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }

    /** Any other view is covered by the placeholder layout until hide(). */
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
