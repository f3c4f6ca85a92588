package com.xx.commom.glide.request.target;

import android.graphics.drawable.Drawable;

import com.xx.commom.glide.request.transition.Transition;

/**
 * Stand-in for Glide's SimpleTarget: receives the loaded image on the main thread; a failed load
 * hands the error drawable (if one was set) to onLoadFailed, which by default ignores it.
 */
public abstract class SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    public void onLoadFailed(Drawable errorDrawable) {
    }
}
