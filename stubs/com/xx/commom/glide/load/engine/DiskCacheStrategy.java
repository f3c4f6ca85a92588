package com.xx.commom.glide.load.engine;

/**
 * Stand-in for Glide's disk cache choice: RESOURCE keeps the fetched image in the app's cache
 * directory, so later loads of the same URL (also after a restart) do not fetch it again.
 */
public enum DiskCacheStrategy {
    /**
     * Only RESOURCE exists here; Glide also has ALL, NONE, DATA and AUTOMATIC.
     */
    RESOURCE
}
