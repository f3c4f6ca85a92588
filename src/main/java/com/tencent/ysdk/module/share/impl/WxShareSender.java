/*
 * Builds WeChat Open SDK share requests and sends them through the given IWXAPI. Image shares
 * decode a file, attach the full bitmap as the image, and attach as the thumbnail a PNG of a copy
 * scaled to at most 150 pixels on its longer side. Webpage shares take ready-made thumbnail bytes.
 * The friend and timeline variants differ only in the request's scene.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WxShareSender
{
  private IWXAPI api;

  public WxShareSender(IWXAPI api)
  {
    this.api = api;
  }

  private Bitmap loadBitmap(File file)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of the alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    return BitmapFactory.decodeFile(file.getPath(), options);
  }

  private byte[] toThumbData(Bitmap bitmap)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled once
    // encoded, so callers must not use it afterwards.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    bitmap.recycle();
    byte[] bytes = stream.toByteArray();
    try
    {
      stream.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bytes;
  }

  public void shareImage(File file, String title, String description)
  {
    Bitmap bitmap = loadBitmap(file);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // shrink the thumbnail so that its longer side is at most 150 pixels
    float scale = width > height ? width / 150.0F : height / 150.0F;
    // For 1920 x 1080 the scale is 12.8 and the thumbnail is 150 x 84; an image whose longer side
    // is 150 pixels or less keeps its size.
    if (scale > 1.0F)
    {
      width = (int)(width / scale);
      height = (int)(height / scale);
    }
    // The image object is created from the full bitmap before that bitmap is recycled below.
    WXImageObject imageObject = new WXImageObject(bitmap);
    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = imageObject;
    message.title = title;
    message.description = description;
    Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    // createScaledBitmap may return the source itself when the size is unchanged, so recycling is
    // skipped then and toThumbData recycles it instead.
    if (thumbBitmap != bitmap) bitmap.recycle();
    message.thumbData = toThumbData(thumbBitmap);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The tag is the prefix plus the current time in milliseconds, so two requests made in the
    // same millisecond share a tag.
    req.transaction = ("WXShare" + System.currentTimeMillis());
    req.message = message;
    // Scene 0 is the WeChat chat session; the timeline methods use 1.
    req.scene = 0;
    this.api.sendReq(req);
  }

  public void shareWebpage(byte[] thumbData, String webpageUrl, String title, String description)
  {
    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = webpageUrl;
    WXMediaMessage message = new WXMediaMessage(webpageObject);
    message.title = title;
    message.description = description;
    message.thumbData = thumbData;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = ("WXShare" + System.currentTimeMillis());
    req.message = message;
    req.scene = 0;
    this.api.sendReq(req);
  }

  public void shareImageToTimeline(File file, String title, String description)
  {
    Bitmap bitmap = loadBitmap(file);
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // shrink the thumbnail so that its longer side is at most 150 pixels
    float scale = width > height ? width / 150.0F : height / 150.0F;
    if (scale > 1.0F)
    {
      width = (int)(width / scale);
      height = (int)(height / scale);
    }
    WXImageObject imageObject = new WXImageObject(bitmap);
    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = imageObject;
    message.title = title;
    message.description = description;
    Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    if (thumbBitmap != bitmap) bitmap.recycle();
    message.thumbData = toThumbData(thumbBitmap);
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = ("WXShare" + System.currentTimeMillis());
    req.message = message;
    req.scene = 1;
    this.api.sendReq(req);
  }

  public void shareWebpageToTimeline(byte[] thumbData, String webpageUrl, String title, String description)
  {
    WXWebpageObject webpageObject = new WXWebpageObject();
    webpageObject.webpageUrl = webpageUrl;
    WXMediaMessage message = new WXMediaMessage(webpageObject);
    message.title = title;
    message.description = description;
    message.thumbData = thumbData;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = ("WXShare" + System.currentTimeMillis());
    req.message = message;
    req.scene = 1;
    this.api.sendReq(req);
  }
}
