/*
 * UI-thread runnable that sets the loader's view to the entry's clickBitmap, reading the
 * ClickImageLoader's fields directly.
 */
package com.tencent.ysdk.module.icon.impl.widget;

/** Puts a menu entry's clicked picture, once fetched, on its view (on the UI thread). */
class ClickImageApplier implements Runnable {
    private final ClickImageLoader loader;

    ClickImageApplier(ClickImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.view.setImageBitmap(loader.info.clickBitmap);
    }
}
