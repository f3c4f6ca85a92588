/*
 * Downloads the thumbnail for a WeChat webpage share in the background. Then, on the main thread,
 * it either shares the page to a friend or to the timeline, or reports a failed share. The
 * background step leaves its result in thumbData, and onPostExecute decides from that field alone.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

class UrlImageDownloadTask extends AsyncTask
{
  /**
   * Raw downloaded bytes, passed to WeChat as the thumbnail without decoding or resizing.
   */
  byte[] thumbData;
  final ShareModule module;
  final String imageUrl;
  final ShareRet.ShareChannel channel;
  final String webpageUrl;
  final String title;
  final String description;

  UrlImageDownloadTask(ShareModule module, String imageUrl, ShareRet.ShareChannel channel, String webpageUrl, String title, String description)
  {
    this.module = module;
    this.imageUrl = imageUrl;
    this.channel = channel;
    this.webpageUrl = webpageUrl;
    this.title = title;
    this.description = description;
  }

  protected File downloadThumb(Object[] args)
  {
    try
    {
      // Any IOException leaves thumbData null, and onPostExecute then tells the game that the
      // share failed.
      this.thumbData = this.module.downloadImageBytes(this.imageUrl);
      this.module.reportEvent(0, "0", "", "requestWX_Download_Image");
    }
    catch (IOException e)
    {
      e.printStackTrace();
      this.module.reportEvent(-1, "-1", "downloadImageError", "requestWX_Download_Image");
    }
    return null;
  }

  @Override
  protected Object doInBackground(Object[] args)
  {
    return downloadThumb(args);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    if (this.thumbData == null)
    {
      // The failure goes through a new ShareCallbackProxy, so the game callback and reporting run
      // as they do for any other error.
      ShareRet ret = new ShareRet();
      ret.shareType = this.channel;
      ret.url = this.webpageUrl;
      ret.retCode = -1;
      ret.retMsg = "downloadImageError";
      new ShareCallbackProxy(this.module).onError(ret);
      return;
    }
    // Any channel other than the two webpage channels sends nothing and raises no callback.
    if (this.channel == ShareRet.ShareChannel.WXFriendURL)
    {
      this.module.wxShareSender.shareWebpage(this.thumbData, this.webpageUrl, this.title, this.description);
    }
    else if (this.channel == ShareRet.ShareChannel.WXTimeLineURL)
    {
      this.module.wxShareSender.shareWebpageToTimeline(this.thumbData, this.webpageUrl, this.title, this.description);
    }
  }
}
