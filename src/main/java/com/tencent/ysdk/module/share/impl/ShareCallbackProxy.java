/*
 * Sits between the share channels and the game's callback. Every outcome is forwarded to the
 * module's registered callback and then reported once. If ShareResultReporter accepts the result,
 * it is sent with code 0 for success or -1 otherwise. If not, a panel-callback stats event is
 * built from the module's currentShareRet rather than from the ret argument, so that field must
 * describe the share in progress.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.icon.impl.IconStats;
import com.tencent.ysdk.module.share.ShareCallBack;

import java.util.HashMap;

class ShareCallbackProxy
  implements ShareCallBack
{
  final ShareModule module;

  ShareCallbackProxy(ShareModule module)
  {
    this.module = module;
  }

  @Override
  public void onCancel(ShareRet ret)
  {
    if (this.module.shareCallBack != null)
      this.module.shareCallBack.onCancel(ret);
    else
      Logger.error("YSDK_SHARE", "Share Call Back not reg!");
    // Reporting through ShareResultReporter ends the method, so the stats event below is skipped
    // for that result.
    if (ShareResultReporter.shouldReport(ret))
    {
      ShareResultReporter.report(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
      return;
    }
    // Exceptions here, such as from a null currentShareRet, are swallowed after the game callback
    // has already run, so nothing escapes to the caller.
    try
    {
      HashMap map = new HashMap();
      map.put("shareChannel", this.module.currentShareRet.shareType.name());
      map.put("isScreenCap", String.valueOf(this.module.currentShareRet.isFromCap));
      map.put("extInfo", this.module.currentShareRet.extInfo);
      map.put("shareResult", "CANCEL");
      IconStats.reportEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onError(ShareRet ret)
  {
    if (this.module.shareCallBack != null)
      this.module.shareCallBack.onError(ret);
    else
      Logger.error("YSDK_SHARE", "Share Call Back not reg!");
    if (ShareResultReporter.shouldReport(ret))
    {
      ShareResultReporter.report(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
      return;
    }
    try
    {
      HashMap map = new HashMap();
      map.put("shareChannel", this.module.currentShareRet.shareType.name());
      map.put("isScreenCap", String.valueOf(this.module.currentShareRet.isFromCap));
      map.put("extInfo", this.module.currentShareRet.extInfo);
      // Code and message come from currentShareRet; for example, retCode -1 with message
      // downloadImageError gives "Error code:-1 Error msg:downloadImageError".
      map.put("shareResult", "Error code:" + this.module.currentShareRet.retCode + " Error msg:" + this.module.currentShareRet.retMsg);
      IconStats.reportEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onSuccess(ShareRet ret)
  {
    // Only the success path logs the full result before forwarding it.
    Logger.debug("YSDK_SHARE", ret.toString());
    if (this.module.shareCallBack != null)
      this.module.shareCallBack.onSuccess(ret);
    else
      Logger.error("YSDK_SHARE", "Share Call Back not reg!");
    if (ShareResultReporter.shouldReport(ret))
    {
      ShareResultReporter.report(0, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
      return;
    }
    try
    {
      HashMap map = new HashMap();
      map.put("shareChannel", this.module.currentShareRet.shareType.name());
      map.put("shareResult", "SUCCESS");
      map.put("isScreenCap", String.valueOf(this.module.currentShareRet.isFromCap));
      map.put("extInfo", this.module.currentShareRet.extInfo);
      IconStats.reportEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click", map);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
