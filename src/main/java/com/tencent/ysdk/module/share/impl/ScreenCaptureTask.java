/*
 * Captures the screen in the background and, on the main thread, passes the bitmap to the share
 * module as a screenshot share titled with the app's name. A failed capture becomes a null result
 * and an error log rather than an exception.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.apk.ApkUtils;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconStats;

class ScreenCaptureTask extends AsyncTask
{
  final ShareModule module;

  ScreenCaptureTask(ShareModule module)
  {
    this.module = module;
  }

  protected Bitmap captureScreen(Object[] params)
  {
    Bitmap bitmap;
    try
    {
      bitmap = this.module.screenCapturer.capture();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.error("YSDK_SHARE", "获取屏幕Bitmap异常");
      bitmap = null;
    }
    return bitmap;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return captureScreen(params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    if ((result == null) || (!(result instanceof Bitmap)))
    {
      Logger.error("YSDK_SHARE", "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
      return;
    }
    IconStats.reportEvent("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
    // Set before shareBitmap is called, so the module's shared state marks this share as a screen
    // capture.
    this.module.fromCapture = true;
    this.module.shareBitmap((Bitmap)result, ApkUtils.getAppName(SdkFramework.getInstance().getApplicationContext()), "游戏截图", this.module.fromCapture, "SDKcaptureImg");
  }
}
