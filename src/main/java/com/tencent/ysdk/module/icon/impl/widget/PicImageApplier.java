package com.tencent.ysdk.module.icon.impl.widget;

/** Puts a menu entry's picture, once fetched, on its view (on the UI thread). */
class PicImageApplier implements Runnable {
    private final PicImageLoader loader;

    PicImageApplier(PicImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.view.setImageBitmap(loader.info.picBitmap);
    }
}
