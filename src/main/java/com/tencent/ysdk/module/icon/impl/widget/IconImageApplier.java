/*
 * UI-thread runnable that sets the icon view's image to the bitmap stored on that same view, which
 * it reaches through the IconImageLoader.
 */
package com.tencent.ysdk.module.icon.impl.widget;

/** Puts the icon's picture, once fetched, on its view (on the UI thread). */
class IconImageApplier implements Runnable {
    private final IconImageLoader loader;

    IconImageApplier(IconImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.iconView.iconImage.setImageBitmap(loader.iconView.iconBitmap);
    }
}
