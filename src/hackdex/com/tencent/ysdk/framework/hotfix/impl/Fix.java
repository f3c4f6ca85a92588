package com.tencent.ysdk.framework.hotfix.impl;

/**
 * The hack dex's one class (asset ysdk_hackdex.jar, which FixManager loads before any patch). It is
 * kept out of the app's own classes, so the app's classes may be replaced by a patch's. The asset
 * is made from this file with javac --release 8 and dx --dex (com.jakewharton.android.repackaged:dalvik-dx).
 */
public class Fix {
}
