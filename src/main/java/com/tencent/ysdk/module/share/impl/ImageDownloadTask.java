/*
 * Downloads the share image for one share task off the main thread and records whether the
 * download worked. Then, on the main thread, it hands the file to the sender for the task's
 * channel. The background step writes the file field and the post-execute step reads it, so
 * AsyncTask's ordering of those two steps is what makes the handoff work.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.AsyncTask;

import com.tencent.ysdk.module.share.model.ShareParams;

import java.io.File;
import java.io.IOException;

class ImageDownloadTask extends AsyncTask
{
  File file;
  final ShareTaskInfo taskInfo;
  final ShareParams params;

  ImageDownloadTask(ShareTaskInfo task, ShareParams params)
  {
    this.taskInfo = task;
    this.params = params;
  }

  @Override
  protected Object doInBackground(Object[] args)
  {
    try
    {
      // On IOException the field stays null, so onPostExecute returns without sharing anything.
      this.file = ShareModule.downloadImageFile(this.taskInfo.module, this.params.imageUrl);
      this.taskInfo.module.reportEvent(0, "0", "", "requestWX_Download_Image");
    }
    catch (IOException e)
    {
      e.printStackTrace();
      this.taskInfo.module.reportEvent(-1, "-1", "downloadImageError", "requestWX_Download_Image");
    }
    this.taskInfo.imageFile.deleteOnExit();
    return null;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    super.onPostExecute(result);
    // If the file is missing or has vanished, nothing is sent and no share callback is raised
    // here.
    if ((this.file == null) || (!this.file.exists()))
      return;
    if (this.taskInfo.channel == ShareRet.ShareChannel.BBS)
    {
      this.taskInfo.module.bbsShareSender.shareImage(this.file, this.taskInfo.title, this.taskInfo.description, "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
    }
    else if (this.taskInfo.channel == ShareRet.ShareChannel.WXFriend)
    {
      this.taskInfo.module.wxShareSender.shareImage(this.file, this.taskInfo.title, this.taskInfo.description);
    }
    else if (this.taskInfo.channel == ShareRet.ShareChannel.WXTimeLine)
    {
      this.taskInfo.module.wxShareSender.shareImageToTimeline(this.file, this.taskInfo.title, this.taskInfo.description);
    }
  }
}
