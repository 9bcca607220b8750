/*
 * Keeps a static list of registered activities so they can all be closed together. addActivity
 * skips duplicates, and removeActivity drops one entry. finish() finishes every activity not
 * already finishing and then empties the list.
 */
package com.allanix.jtwx.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理: 记录所有存活的Activity, 退出程序时一起结束
 */
public class ActivityController {
    /**
     * A static list shared across the whole process, which holds each activity until it is removed
     * or cleared.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // contains() keeps each activity in the list only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // 结束所有Activity
    public static void finish() {
        // The loop runs over a copy, so the list can change while activities finish without
        // breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared even for activities skipped because they were already finishing.
        activities.clear();
    }
}
