/*
 * Fetches the app's logo for the share panel on a worker thread. If it decodes, the logo is stored
 * on the panel and LogoApplyTask is posted to the BBS button so that it runs on the UI thread.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.framework.SdkFramework;

import java.net.URL;

class LogoLoadTask
  implements Runnable
{
  final SharePanelView panel;

  LogoLoadTask(SharePanelView panel)
  {
    this.panel = panel;
  }

  @Override
  public void run()
  {
    try
    {
      String logoUrl = "https://ysdkwebs.qq.com/iconshare/query_icon_logo/?appid=" + SdkFramework.getInstance().getAppId();
      Bitmap bitmap = BitmapFactory.decodeStream(new URL(logoUrl).openStream());
      if (bitmap != null)
      {
        this.panel.screenshot = bitmap;
        this.panel.bbsButton.post(new LogoApplyTask(this));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
