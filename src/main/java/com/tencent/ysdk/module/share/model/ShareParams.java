/*
 * A plain holder; imageUrl starts null and is never checked here.
 */
package com.tencent.ysdk.module.share.model;

/** What to share from the web: the picture's address. */
public class ShareParams {
    public String imageUrl;
}
