/*
 * Filled by ShareModule.shareBitmap with the module, the saved image file, the title and the
 * description.
 */
package com.tencent.ysdk.module.share.impl;

import java.io.File;

/** One share of a picture: where it goes, with its title and text. */
class ShareTaskInfo {
    ShareModule module;
    File imageFile;
    ShareRet.ShareChannel channel;
    String title;
    String description;
}
