package com.xx.commom.glide;

import android.content.Context;

/**
 * Stand-in for the relocated Glide 4 image loader (an AAR, not on this class path), with the calls
 * the code makes: Glide.with(context).load(url)[.error(..).diskCacheStrategy(..).fitCenter()]
 * .into(view or target) / .preload(). The loading is done by RequestBuilder.
 */
public class Glide {

    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }
}
