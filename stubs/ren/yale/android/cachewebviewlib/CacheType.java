/*
 * Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib, an AAR): how its cache
 * answers. NORMAL leaves resources to the web view's own HTTP cache; FORCE serves static
 * resources from the disk cache once they have been fetched.
 */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL, FORCE
}
