package com.xx.commom.glide.request.transition;

/**
 * Stand-in for Glide's transition type: the stand-in animates nothing and hands null.
 */
public interface Transition<R> {
}
