/*
 * Reads an ad from JSON once and keeps its fields fixed; missing keys give empty URLs and zero
 * times, because the opt methods fall back instead of throwing.
 */
package com.tencent.ysdk.module.ad.model;

import org.json.JSONObject;

/** An ad: its picture, the link it opens, and when it may show (epoch milliseconds). */
public class AdInfo {
    private final String actionUrl;
    private final String imageUrl;
    private final long startTime;
    private final long endTime;

    /**
     * json must not be null.
     */
    public AdInfo(JSONObject json) {
        actionUrl = json.optString("actionUrl");
        imageUrl = json.optString("imageUrl");
        startTime = json.optLong("startTime");
        endTime = json.optLong("endTime");
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
