/*
 * Static thread pools shared by the whole app: submitTask and excuteTask run work on a fixed pool
 * of 5 threads, scheduleTask delays work on a scheduled pool of 3, and a public single-thread
 * executor runs tasks one at a time in order. The pools are created at class load and never shut
 * down here.
 */
package com.allanix.jtwx.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    // 定时任务线程池
    private static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(3);
    // 定长线程池
    private static ExecutorService fixedSizePool = Executors.newFixedThreadPool(5);

    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public static <E, T extends Callable<E>> Future<E> submitTask(T task) {
        return fixedSizePool.submit(task);
    }
    /**
     * The returned Future yields null on success, since a Runnable has no result.
     */
    public static <T extends Runnable> Future submitTask(T task) {
        return fixedSizePool.submit(task);
    }

    public static void excuteTask(Runnable runnable){
        fixedSizePool.execute(runnable);
    }

    public static <E, T extends Callable<E>> Future<E> scheduleTask(T task, long delay, TimeUnit unit) {
        return scheduledPool.schedule(task, delay, unit);
    }

    public static <T extends Runnable> Future scheduleTask(T task, long delay, TimeUnit unit) {
        return scheduledPool.schedule(task, delay, unit);
    }
}
