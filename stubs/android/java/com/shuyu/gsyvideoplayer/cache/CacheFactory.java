/*
 * Stand-in for GSYVideoPlayer's CacheFactory (the GSYVideoPlayer library is not on the build's class
 * path). The stand-in's engine reads the media header directly and caches nothing.
 */
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    public static void setCacheManager(Class<?> cacheManager) {
        // nothing is cached
    }
}
