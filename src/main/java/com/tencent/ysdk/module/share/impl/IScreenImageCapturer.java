/*
 * Implemented by the game; capture returns the current screen as a Bitmap.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** The game gives the SDK a picture of its screen to share. */
public interface IScreenImageCapturer {
    Bitmap capture();
}
