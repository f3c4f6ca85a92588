/*
 * Share panel shown as a full-screen overlay through the WindowManager, with one button per
 * channel and a screenshot preview. The constructor inflates the layout and wires clicks. show2
 * attaches the view, sizes the icons and sets the BBS logo. Any click reports the chosen channel
 * to the listener and removes the panel. The shown flag ties show2 and dismiss together, so a
 * repeated show2 is ignored until dismiss clears it.
 */
package com.tencent.ysdk.module.share.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.ui.DisplayUtils;
import com.tencent.ysdk.libware.ui.res.ResourceUtils;

public class SharePanelView extends RelativeLayout
  implements View.OnClickListener
{
  private TextView qzoneButton;
  private TextView qqButton;
  private TextView wxButton;
  private TextView wxTimeLineButton;
  /**
   * Package-visible so the logo loader can post back to the UI thread through it.
   */
  TextView bbsButton;
  private SharePanelListener listener;
  private LinearLayout buttonContainer;
  private Context context;
  private boolean bbsVisible;
  private WindowManager windowManager;
  private boolean shown = false;
  /**
   * Holds the bitmap that LogoLoadTask downloads for the BBS button; while it is set, loadLogo
   * reuses it instead of fetching again.
   */
  Bitmap screenshot;
  private ImageView screenshotView;
  private final String panelViewLayoutName = "com_tencent_ysdk_share_panel_view";
  private final String panelViewLandLayoutName = "com_tencent_ysdk_share_panel_view_land";
  private final String containerName = "com_tencent_ysdk_container";
  private final String bbsName = "com_tencent_ysdk_bbs";
  private final String wxName = "com_tencent_ysdk_wx";
  private final String wxTimeLineName = "com_tencent_ysdk_wx_time_line";
  private final String qqName = "com_tencent_ysdk_qq";
  private final String qzoneName = "com_tencent_ysdk_qzone";
  private final String screenshotName = "com_tencent_ysdk_screenshot";

  public SharePanelView(Context context)
  {
    super(context);
    this.context = context;
    initViews();
    bindListeners();
  }

  private void initViews()
  {
    // The landscape layout is inflated whatever the orientation, so every id looked up below must
    // exist in it for the casts and bindListeners to work.
    LayoutInflater.from(this.context).inflate(ResourceUtils.getLayoutId("com_tencent_ysdk_share_panel_view_land"), this);
    this.buttonContainer = ((LinearLayout)findViewById(ResourceUtils.getId("com_tencent_ysdk_container")));
    this.bbsButton = ((TextView)findViewById(ResourceUtils.getId("com_tencent_ysdk_bbs")));
    this.wxButton = ((TextView)findViewById(ResourceUtils.getId("com_tencent_ysdk_wx")));
    this.wxTimeLineButton = ((TextView)findViewById(ResourceUtils.getId("com_tencent_ysdk_wx_time_line")));
    this.qqButton = ((TextView)findViewById(ResourceUtils.getId("com_tencent_ysdk_qq")));
    this.qzoneButton = ((TextView)findViewById(ResourceUtils.getId("com_tencent_ysdk_qzone")));
  }

  private void bindListeners()
  {
    this.bbsButton.setOnClickListener(this);
    this.wxButton.setOnClickListener(this);
    this.wxTimeLineButton.setOnClickListener(this);
    this.qqButton.setOnClickListener(this);
    this.qzoneButton.setOnClickListener(this);
    // The panel itself also listens, so a tap on the background reaches onClick and dismisses the
    // panel.
    setOnClickListener(this);
  }

  private void showSharingToast()
  {
    Toast.makeText(this.context, "正在分享...", 1).show();
  }

  private void resizeIcons()
  {
    try
    {
      // All five icons share one 54 dp square, converted to pixels for this display.
      int size = DisplayUtils.dip2px(getContext(), 54.0F);
      Rect bounds = new Rect(0, 0, size, size);
      // Index 1 of getCompoundDrawables is the top drawable. A button without one throws here, the
      // catch skips the remaining resizes, and those buttons keep their drawable's own size.
      Drawable bbsDrawable = this.bbsButton.getCompoundDrawables()[1];
      bbsDrawable.setBounds(bounds);
      this.bbsButton.setCompoundDrawables(null, bbsDrawable, null, null);
      Drawable wxDrawable = this.wxButton.getCompoundDrawables()[1];
      wxDrawable.setBounds(bounds);
      this.wxButton.setCompoundDrawables(null, wxDrawable, null, null);
      Drawable wxTimeLineDrawable = this.wxTimeLineButton.getCompoundDrawables()[1];
      wxTimeLineDrawable.setBounds(bounds);
      this.wxTimeLineButton.setCompoundDrawables(null, wxTimeLineDrawable, null, null);
      Drawable qqDrawable = this.qqButton.getCompoundDrawables()[1];
      qqDrawable.setBounds(bounds);
      this.qqButton.setCompoundDrawables(null, qqDrawable, null, null);
      Drawable qzoneDrawable = this.qzoneButton.getCompoundDrawables()[1];
      qzoneDrawable.setBounds(bounds);
      this.qzoneButton.setCompoundDrawables(null, qzoneDrawable, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void loadLogo()
  {
    if (this.bbsButton == null)
      return;
    // A logo loaded during an earlier show is applied at once, sized like the other icons.
    if (this.screenshot != null)
    {
      BitmapDrawable drawable = new BitmapDrawable(this.screenshot);
      int size = DisplayUtils.dip2px(this.bbsButton.getContext(), 54.0F);
      drawable.setBounds(new Rect(0, 0, size, size));
      this.bbsButton.setCompoundDrawables(null, drawable, null, null);
      return;
    }
    // the logo is fetched in the background and applied once it has arrived
    new Thread(new LogoLoadTask(this)).start();
  }

  private WindowManager getWindowManager()
  {
    if (this.windowManager == null)
      this.windowManager = ((WindowManager)SdkFramework.getInstance().getContext().getSystemService("window"));
    return this.windowManager;
  }

  public void show2()
  {
    if (this.shown)
      return;
    this.windowManager = getWindowManager();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(1002);
    // Width and height of -1 are MATCH_PARENT, so the overlay covers the screen; format -3 is
    // PixelFormat.TRANSLUCENT.
    params.width = -1;
    params.height = -1;
    params.format = -3;
    // A view that already has a parent cannot be added again, so in that case its layout is only
    // updated.
    if (getParent() == null)
      this.windowManager.addView(this, params);
    else
      this.windowManager.updateViewLayout(this, params);
    // resizeIcons and loadLogo run only on a show that passes the shown guard, that is, once per
    // attach until dismiss resets the flag.
    resizeIcons();
    loadLogo();
    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)this.buttonContainer.getLayoutParams();
    this.buttonContainer.setLayoutParams(containerParams);
    setVisibility(View.VISIBLE);
    // Taking focus lets the overlay receive input events.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    setClickable(true);
    this.shown = true;
  }

  public void setScreenshot(Bitmap bitmap)
  {
    try
    {
      // The preview view is looked up on every call; a null or recycled bitmap returns early and
      // leaves the previous image in place.
      this.screenshotView = ((ImageView)findViewById(ResourceUtils.getId("com_tencent_ysdk_screenshot")));
      if ((bitmap == null) || (bitmap.isRecycled()))
        return;
      this.screenshotView.setImageBitmap(bitmap);
      int height = bitmap.getHeight();
      int width = bitmap.getWidth();
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.screenshotView.getLayoutParams();
      int orientation = this.context.getResources().getConfiguration().orientation;
      // portrait shows the preview larger than landscape
      double divisor = orientation == 1 ? 1.5D : 2.5D;
      // Orientation 1 is portrait, so a 1080 x 1920 screenshot becomes 720 x 1280; in landscape,
      // 1920 x 1080 divided by 2.5 gives 768 x 432.
      params.height = (int)(height / divisor);
      params.width = (int)(width / divisor);
      this.screenshotView.setLayoutParams(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setListener(SharePanelListener listener)
  {
    this.listener = listener;
  }

  public void setBbsVisible(boolean visible)
  {
    this.bbsVisible = visible;
    // 0 is VISIBLE and 8 is GONE, so a hidden BBS button also gives up its space in the row.
    this.bbsButton.setVisibility(visible ? 0 : 8);
  }

  public void dismiss()
  {
    this.windowManager = getWindowManager();
    this.windowManager.removeView(this);
    // Clearing the flag lets the next show2 attach the panel again.
    this.shown = false;
  }

  @Override
  public void onClick(View view)
  {
    // With no listener, clicks do nothing at all, including on the background, so the panel stays
    // on screen.
    if (this.listener == null)
      return;
    if (view == this.bbsButton)
      this.listener.onBbsClick();
    else if (view == this.wxButton)
      this.listener.onWxClick();
    else if (view == this.wxTimeLineButton)
      this.listener.onWxTimeLineClick();
    else if (view == this.qqButton)
      this.listener.onQqClick();
    else if (view == this.qzoneButton)
      this.listener.onQzoneClick();
    // a click on the panel background only closes the panel
    if (view != this)
      showSharingToast();
    // Every click that gets this far, whether on a channel button or the background, closes the
    // panel.
    dismiss();
  }

  /**
   * Receives which channel button was pressed; onClick calls it before the panel is removed.
   */
  public static abstract interface SharePanelListener
  {
    public abstract void onBbsClick();

    public abstract void onWxClick();

    public abstract void onWxTimeLineClick();

    public abstract void onQqClick();

    public abstract void onQzoneClick();
  }
}
