/*
 * Implements a draggable floating icon added to a WindowManager: touch-down starts a spin, moves
 * drag the window, and lifting either opens a close prompt when the icon is over the hit area or
 * snaps it to a screen edge chosen from the drop point, saving that position per logged-in
 * open_id. After a drop the image is dimmed at once and, a second later, slid half past the edge;
 * this deferred work goes through an IconHandler on SdkFramework looper 0, which calls back
 * dimIcon and hideToEdge. Red-dot markers are shown on the side facing the screen center.
 * setLayoutParams must be called before the first touch, because the touch handler and edge moves
 * write into those params.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.network.DeviceInfo;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.ui.DisplayUtil;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.IconStats;
import com.tencent.ysdk.module.icon.impl.IconUtils;
import com.tencent.ysdk.module.msgbox.impl.MessageBoxCache;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.event.StatEventType;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;
import java.util.Map;

public class IconView extends LinearLayout implements View.OnClickListener
{
	public volatile boolean isRunning = false;

	private int preDragX;
	private int preDragY;
	private View iconLayout;
	public ImageView iconImage;
	private ImageView redLeft;
	private ImageView redRight;
	private ImageView redUp;
	private ImageView redDown;
	/**
	 * Static, so every IconView shares the size read from the most recently inflated layout's
	 * params.
	 */
	public static int iconWidth;
	public static int iconHeight;
	/**
	 * Cached across instances; 0 means not yet found, so the lookup repeats until the system
	 * dimension resolves.
	 */
	private static int statusBarHeight;
	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;
	private float touchRawX;
	private float touchRawY;
	/**
	 * Touch-down point in screen coordinates, with y shifted by the status bar height exactly like
	 * touchRawY, so isDragged compares like values.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * Touch-down point relative to this view; subtracting it from raw coordinates keeps the view's
	 * corner at the same offset under the finger while dragging.
	 */
	private float downLocalX;
	private float downLocalY;

	private Animation rotateAnimation;
	private boolean rotating;

	private IconHitArea hitArea;

	Bitmap iconBitmap;

	View closePopView;
	private TextView stillCloseText, notCloseText;
	private CheckBox noMoreTipsBox;

	/**
	 * -1 means not yet read from MessageBoxCache; showCloseDialog loads each value once and then
	 * keeps the in-memory copy.
	 */
	int closeNoMoreTips = -1;
	int closeCount = -1;

	private WindowManager closeWindowManager;

	/**
	 * Messages run on SdkFramework looper 0, so hideToEdge and dimIcon execute on that looper's
	 * thread.
	 */
	Handler handler = new IconHandler(this, SdkFramework.getInstance().getLooper(0));

	public IconView(Context context)
	{
		super(context);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);

		iconLayout = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_layout"));
		iconImage = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon"));
		redLeft = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redl"));
		redRight = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redr"));
		redUp = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redu"));
		redDown = (ImageView) findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_icon_redd"));

		iconImage.setOnClickListener(this);

		iconWidth = iconLayout.getLayoutParams().width;
		iconHeight = iconLayout.getLayoutParams().height;

		initRotateAnimation();
	}

	private void updateLayoutParams(WindowManager.LayoutParams params)
	{
	}

	private void initRotateAnimation()
	{
		if (rotateAnimation == null)
		{
			// Spins from 359 to 0 degrees around the center every 800 ms; repeat count -1 keeps it
			// going until stopRotate clears it.
			rotateAnimation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(800);
			rotateAnimation.setRepeatCount(-1);
		}
	}

	private boolean isDragged()
	{
		// A move counts as a drag only after the finger travels more than 12 px on either axis
		// from the down point, so jitter during a tap does not move the window.
		return Math.abs(touchRawX - downRawX) > 12 || Math.abs(touchRawY - downRawY) > 12;
	}

	private int getSavedY()
	{
		// Positions are keyed by open_id, so each logged-in user gets a separately saved place.
		Object yObj = MessageBoxCache.get("YSDK_ICON_VIEW_Y" + UserApi.getInstance().getLoginRecord().open_id);

		if (yObj != null)
		{
			return ((Integer) yObj).intValue();
		}
		else
		{
			// With no saved value, falls back to the YSDK_ICON_LOCATION config (default 92)
			// converted to pixels.
			int height = Config.readConfig("YSDK_ICON_LOCATION", 92);
			height = DisplayUtil.toPixel(SdkFramework.getInstance().getContext(), height);
			Logger.logDebug("height:" + height);
			return height;
		}
	}

	private int getSavedX()
	{
		Object xObj = MessageBoxCache.get("YSDK_ICON_VIEW_X" + UserApi.getInstance().getLoginRecord().open_id);

		if (xObj != null)
		{
			return ((Integer) xObj).intValue();
		}
		else
		{
			return 0;
		}
	}

	private void updatePosition()
	{
		// Keeps the finger's offset inside the view: touchRawX 300 with downLocalX 40 puts the
		// window at x 260; y is lifted a further 60 px.
		layoutParams.x = (int) (touchRawX - downLocalX);
		layoutParams.y = (int) (touchRawY - downLocalY) - 60;
		int width = IconManager.getInstance().getScreenWidth();

		// Both branches move the window; outside the band 0 < x < screenWidth - 90 the spin is
		// also stopped.
		if (layoutParams.x > 0 && layoutParams.x < (width - 90))
		{
			updateLayoutParams(layoutParams);
			windowManager.updateViewLayout(this, layoutParams);
		}
		else
		{
			if (rotating)
			{
				stopRotate();
			}

			updateLayoutParams(layoutParams);

			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	/**
	 * 点击icon图，执行点击动画
	 */
	private void playClickAnimation()
	{
		RotateAnimation animation = new RotateAnimation(359f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(0);
		animation.setDuration(300);
		// Keeps the final rotation frame after the single 300 ms turn ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new ClickAnimationListener(this));
		iconImage.setAnimation(animation);
		iconImage.startAnimation(animation);
	}

	private int getStatusBarHeight()
	{
		if (statusBarHeight == 0)
		{
			// If the platform has no status_bar_height dimension the id is 0 and the cached height
			// stays 0.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return statusBarHeight;
	}

	private void showRedPoint()
	{
		int x = getIconX();
		int y = getIconY();
		int width = IconManager.getInstance().getScreenWidth();
		int height = IconManager.getInstance().getScreenHeight();
		// Screen halves decide the marker: x 0 on a 1080-wide screen is left, so redRight shows,
		// pointing toward the center.
		boolean isLeft = x < width / 2;
		boolean isUp = y < height / 2;

		// When pinned to the top (y 0) or bottom (y equal to screen height), the marker goes below
		// or above the icon instead.
		if (y == 0 || y == height)
		{
			if (isUp)
			{
				redRight.setVisibility(INVISIBLE);
				redLeft.setVisibility(INVISIBLE);
				redUp.setVisibility(INVISIBLE);
				redDown.setVisibility(VISIBLE);
			}
			else
			{
				redRight.setVisibility(INVISIBLE);
				redLeft.setVisibility(INVISIBLE);
				redDown.setVisibility(INVISIBLE);
				redUp.setVisibility(VISIBLE);
			}
		}
		else if (isLeft)
		{
			redUp.setVisibility(INVISIBLE);
			redLeft.setVisibility(INVISIBLE);
			redDown.setVisibility(INVISIBLE);
			redRight.setVisibility(VISIBLE);
		}
		else
		{
			redUp.setVisibility(INVISIBLE);
			redRight.setVisibility(INVISIBLE);
			redDown.setVisibility(INVISIBLE);
			redLeft.setVisibility(VISIBLE);
		}
	}

	final void dimIcon()
	{
		Animation alphaAnimation = new AlphaAnimation(1, 0.5f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		iconImage.startAnimation(alphaAnimation);
	}

	final void hideToEdge()
	{
		// View.setAlpha(float) exists from API 11, so older devices skip the half transparency.
		if (android.os.Build.VERSION.SDK_INT > 10)
		{
			iconImage.setAlpha(0.5f);
		}

		int x = getIconX();
		int y = getIconY();

		int width = IconManager.getInstance().getScreenWidth();
		int height = IconManager.getInstance().getScreenHeight();
		boolean isLeft = x < width / 2;
		boolean isUp = y < height / 2;

		Animation translateAnimation;
		// Slides 60% of the layout's own size past the edge: vertically when pinned to top or
		// bottom, otherwise left or right by screen half; fillAfter holds the offset until
		// clearLayoutAnimation runs on the next touch.
		if (y == 0 || y == height)
		{
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, isUp ? -0.6F : 0.6F);
		}
		else
		{
			translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, isLeft ? -0.6F : 0.6F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0F);
		}

		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);

		translateAnimation.setAnimationListener(new HideAnimationListener(this));
		iconLayout.startAnimation(translateAnimation);
	}

	private void showCloseDialog()
	{
		try
		{

			IconManager.getInstance().refreshState();

			// Restores the saved position into layoutParams only; the window itself is not re-laid
			// out here.
			layoutParams.x = getSavedX();
			layoutParams.y = getSavedY();

			// Both values load once from MessageBoxCache per open_id and become 0 when absent or
			// not an Integer.
			if (closeNoMoreTips == -1)
			{
				Object closeNoMoreTipsObj = MessageBoxCache
						.get("YSDK_ICON_CLOSE_NO_MORE_TIPS" + UserApi.getInstance().getLoginRecord().open_id);
				if (closeNoMoreTipsObj instanceof Integer)
				{
					closeNoMoreTips = (Integer) closeNoMoreTipsObj;
				}
				else
				{
					closeNoMoreTips = 0;
				}
			}
			if (closeCount == -1)
			{
				Object closeCountObj = MessageBoxCache.get("YSDK_ICON_CLOSE_COUNT" + UserApi.getInstance().getLoginRecord().open_id);
				if (closeCountObj instanceof Integer)
				{
					closeCount = (Integer) closeCountObj;
				}
				else
				{
					closeCount = 0;
				}
			}

			// 用户已选择不再提示时直接隐藏icon
			if (closeNoMoreTips == 1)
			{
				IconApi.getInstance().hideIcon();
				return;
			}
			else
			{
				// The popup view and its three child views are created on first use and reused on
				// later calls.
				if (closePopView == null)
				{
					closePopView = View
							.inflate(SdkFramework.getInstance().getContext(), ResourceUtil.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
				}

				// 上报字段
				HashMap<String, String> extMap = new HashMap<String, String>();

				if (stillCloseText == null)
				{
					stillCloseText = (TextView) closePopView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_still_close"));
				}
				if (notCloseText == null)
				{
					notCloseText = (TextView) closePopView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_not_close"));
				}
				if (noMoreTipsBox == null)
				{
					noMoreTipsBox = (CheckBox) closePopView.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_close_no_more_tips"));
				}

				// Once closeCount reaches 3 the no-more-tips checkbox is made visible, and the
				// report map records whether it was offered.
				if (closeCount >= 3)
				{
					noMoreTipsBox.setVisibility(VISIBLE);
					extMap.put("showNoTipsBox", "true");
					extMap.put("chooseNoTips", "false");
				}
				else
				{
					extMap.put("showNoTipsBox", "false");
					extMap.put("chooseNoTips", "null");
				}

				// All three listeners receive the same extMap instance, so any entry one of them
				// changes is seen by the others.
				stillCloseText.setOnClickListener(new StillCloseListener(this, extMap));

				notCloseText.setOnClickListener(new NotCloseListener(this, extMap));

				noMoreTipsBox.setOnCheckedChangeListener(new NoMoreTipsListener(this, extMap));

				if (closeWindowManager == null)
				{
					closeWindowManager = (WindowManager) SdkFramework.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
				}

				// Adding only while the popup has no parent keeps WindowManager from being handed
				// the same view twice; the exposure report is sent only on an actual add.
				if (closePopView.getParent() == null)
				{
					// 为popUpWindow准备LayoutParams
					WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					params.format = PixelFormat.TRANSLUCENT;
					closeWindowManager.addView(closePopView, params);

					// 上报
					StatReporter.report("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", null, System.currentTimeMillis(), true);
				}
			}
		}
		catch (Throwable e)
		{
			// Any failure while building or showing the prompt hides the icon and reports the
			// error instead of propagating it.
			IconApi.getInstance().hideIcon();
			StatReporter.reportError(null, e);
		}
	}

	public void refreshRedPoint()
	{
		boolean hasRed = IconStatus.getInstance().hasRedPoint();
		Log.d(IconUtils.TAG, "Icon updateViewRed point " + hasRed);
		if (hasRed)
		{
			showRedPoint();
		}
		else
		{
			redRight.setVisibility(INVISIBLE);
			redLeft.setVisibility(INVISIBLE);
			redUp.setVisibility(INVISIBLE);
			redDown.setVisibility(INVISIBLE);
		}
	}

	public void moveToEdge(int direction)
	{
		// The local height holds the screen width and width the screen height. Direction 1 sets x
		// to screen width minus the icon image width, 2 sets y to 0, 3 sets y to screen height,
		// any other value sets x to 0; the other coordinate keeps its drag value.
		int height = IconManager.getInstance().getScreenWidth();
		int width = IconManager.getInstance().getScreenHeight();
		switch (direction)
		{
		case 1:
			layoutParams.x = height - iconImage.getWidth();
			break;
		case 2:
			layoutParams.y = 0;
			break;
		case 3:
			layoutParams.y = width;
			break;
		default:
			layoutParams.x = 0;
			break;
		}

		// Saving both coordinates per open_id lets getSavedX and getSavedY restore this spot
		// later, as showCloseDialog does.
		MessageBoxCache.put("YSDK_ICON_VIEW_X" + UserApi.getInstance().getLoginRecord().open_id, new Integer(layoutParams.x));

		MessageBoxCache.put("YSDK_ICON_VIEW_Y" + UserApi.getInstance().getLoginRecord().open_id, new Integer(layoutParams.y));

		windowManager.updateViewLayout(this, layoutParams);

		if (android.os.Build.VERSION.SDK_INT > 10)
		{
			// Undoes the half transparency set by hideToEdge.
			iconImage.setAlpha(1f);
		}

		boolean hasRed = IconStatus.getInstance().hasRedPoint();
		Log.d(IconUtils.TAG, "Icon updateViewRed point " + hasRed);
		if (hasRed)
		{
			showRedPoint();
		}
		else
		{
			redRight.setVisibility(INVISIBLE);
			redLeft.setVisibility(INVISIBLE);
			redUp.setVisibility(INVISIBLE);
			redDown.setVisibility(INVISIBLE);
		}
	}

	public void setLayoutParams(WindowManager.LayoutParams params)
	{
		layoutParams = params;
	}

	public void setHitArea(IconHitArea outRange)
	{
		// A null argument is ignored and the previous hit area stays.
		if (outRange != null)
		{
			hitArea = outRange;
		}
	}

	public void loadIcon(String imageUrl)
	{
		if (TextUtils.isEmpty(imageUrl))
		{
			Logger.logWarn("YSDK_ICON_VIEW", "Icon URL is Empty can`t update");
			return;
		}

		// A bitmap already fetched by IconImageLoader is reused, so the network is hit only until
		// the first successful decode.
		if (iconBitmap != null)
		{
			iconImage.setImageBitmap(iconBitmap);
			return;
		}

		Thread t = null;

		if (!StringUtil.isEmpty(imageUrl))
		{
			t = new Thread(new IconImageLoader(this, imageUrl));
		}
		if (t != null)
		{
			t.start();
		}
	}

	public int getIconX()
	{
		if (layoutParams != null)
		{
			return layoutParams.x;
		}
		else
		{
			// Before setLayoutParams is called, the position comes from the saved cache instead.
			return getSavedX();
		}
	}

	public void scheduleHide(int deplay)
	{
		if (deplay > 0)
		{
			// A delay of 0 or less sends MSG_HIDE immediately instead.
			handler.sendEmptyMessageDelayed(IconHandler.MSG_HIDE, deplay);
		}
		else
		{
			handler.sendEmptyMessage(IconHandler.MSG_HIDE);
		}
	}

	public int getIconY()
	{
		if (layoutParams != null)
		{
			Logger.logDebug("y:" + layoutParams.y);
			return layoutParams.y;
		}
		else
		{
			return getSavedY();
		}
	}

	public void stopRotate()
	{
		iconImage.clearAnimation();
		rotating = false;
	}

	public void clearLayoutAnimation()
	{
		if (iconLayout.getAnimation() != null)
		{
			iconLayout.clearAnimation();
		}
	}

	public void scheduleShow()
	{
		// Queues MSG_DIM with no delay, so dimIcon fades the image to 50% alpha over 300 ms and
		// holds it there.
		handler.sendEmptyMessageDelayed(IconHandler.MSG_DIM, 0);
	}

	@Override
	public void onClick(View v)
	{
		IconStatus.getInstance().setClicked(false);
		playClickAnimation();
		IconStats.report("YSDK_Icon_CLICK_ICON", 0, "onClick", null, StatEventType.Click, "icon");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Cancels any held hide slide so the icon shows at its real window position while the
		// gesture runs.
		clearLayoutAnimation();

		touchRawX = ev.getRawX();
		// Raw y is shifted by the status bar height; downRawY gets the same shift below.
		touchRawY = ev.getRawY() - getStatusBarHeight();

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			iconImage.startAnimation(rotateAnimation);

			downLocalX = ev.getX();
			downLocalY = ev.getY();
			downRawX = ev.getRawX();
			downRawY = ev.getRawY() - getStatusBarHeight();

			// layoutParams must already be set here; the pre-drag position is kept for the move
			// report.
			preDragX = layoutParams.x;
			preDragY = layoutParams.y;

			// 停止自动隐藏
			handler.removeMessages(IconHandler.MSG_DIM);
			handler.removeMessages(IconHandler.MSG_HIDE);

			// 清除透明的动画
			if (android.os.Build.VERSION.SDK_INT > 10)
			{
				iconImage.setAlpha(1f);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (isDragged())
			{
				if (hitArea != null)
				{
					// Passes true to IconManager.updateHitArea during a drag; up and other actions
					// pass false.
					IconManager.getInstance().updateHitArea(hitArea, true);
				}

				updatePosition();
				// 更新点是否在icon内部
				int rawx = (int) ev.getRawX();
				int rawy = (int) ev.getRawY();
				int imagex = 0;
				int imagey = 0;
				int[] location = new int[2];
				iconImage.getLocationOnScreen(location);
				imagex = location[0];
				imagey = location[1];

				IconHitArea iconArea = hitArea;
				Rect rect = iconArea.getRect();
				// The touch counts as inside when either the finger or the icon image's top-left
				// screen corner lies in the hit rectangle.
				if (rect.contains(rawx, rawy) || rect.contains(imagex, imagey))
				{
					iconArea.setTouchInside(true);
				}
				else
				{
					iconArea.setTouchInside(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:

			stopRotate();
			// Dims right away; the slide-off hide is scheduled below after snapping.
			scheduleShow();

			int rawx = (int) ev.getRawX();
			int rawy = (int) ev.getRawY();
			int imagex = 0;
			int imagey = 0;
			int[] location = new int[2];
			iconImage.getLocationOnScreen(location);
			imagex = location[0];
			imagey = location[1];

			// 点击退出区域显示关闭提示框
			if (hitArea != null)
			{
				IconManager.getInstance().updateHitArea(hitArea, false);

				Rect rect = hitArea.getRect();
				if (rect.contains(rawx, rawy) || rect.contains(imagex, imagey))
				{
					// Dropping on the hit area opens the close prompt and skips snapping, hiding
					// and the move report.
					showCloseDialog();
					return super.onInterceptTouchEvent(ev);
				}
			}

			int dragWidth = IconManager.getInstance().getScreenWidth();
			int dragHeight = IconManager.getInstance().getScreenHeight();

			// Defaults to 2 (top). The icon's left x compared with half the screen width picks the
			// right or left branch; touchRawY against its distance to the bottom picks the upper
			// or lower part, and the branches may switch to a side or the bottom edge.
			int dragDirection = 2;

			// 分左右屏动画
			if (touchRawX - downLocalX > dragWidth / 2)
			{
				// 向右拖动
				// 判断拖动的落点
				if (touchRawY <= (dragHeight - touchRawY))
				{
					// 上半部判断
					if ((dragWidth - touchRawX) <= touchRawY
							|| DeviceInfo.getOrientation(SdkFramework.getInstance().getActivity()) == 1)
					{
						// Right half, upper part: the right edge wins when it is no farther than
						// the top, e.g. on 1080x1920 a touch at (1000, 500) with downLocalX 40
						// gives 960 > 540 and 80 <= 500, so direction 1.
						dragDirection = 1;
					}
				}
				else
				{
					// 下半部判断
					if ((dragWidth - touchRawX) > (dragHeight - touchRawY)
							&& DeviceInfo.getOrientation(SdkFramework.getInstance().getActivity()) != 1)
					{
						// Lower part: bottom (3) wins only when it is strictly nearer than the
						// right edge and getOrientation does not return 1.
						dragDirection = 3;
					}
					else
					{
						dragDirection = 1;
					}
				}

				// 贴到屏幕边缘
				moveToEdge(dragDirection);

				// 判断是否在右边退出区域
				if (touchRawX > dragWidth - 90 && touchRawX > rawx)
				{
					// Passing both right-exit checks hides at once and returns true, skipping the
					// delayed hide and the move report.
					scheduleHide(0);
					return true;
				}
			}
			else
			{
				// 向左拖动
				// 判断拖动的落点
				if (touchRawY <= (dragHeight - touchRawY))
				{
					// 上半部判断
					if (touchRawX <= touchRawY
							|| DeviceInfo.getOrientation(SdkFramework.getInstance().getActivity()) == 1)
					{
						// Mirrors the right half: the left edge (0) beats the top when touchRawX
						// is no larger than touchRawY, or when getOrientation returns 1.
						dragDirection = 0;
					}
				}
				else
				{
					// 下半部判断
					if (touchRawX > (dragHeight - touchRawY)
							&& DeviceInfo.getOrientation(SdkFramework.getInstance().getActivity()) != 1)
					{
						dragDirection = 3;
					}
					else
					{
						dragDirection = 0;
					}
				}
				// 贴到屏幕边缘
				moveToEdge(dragDirection);

				// 判断是否在左边退出区域
				if ((touchRawX - downLocalX) < 0)
				{
					// A drop that puts the icon's left side at a negative x hides it immediately.
					scheduleHide(0);
					return true;
				}
			}

			// Normal drop: the icon slides half off the edge after one second unless a new
			// touch-down removes the message first.
			scheduleHide(1000);

			Map<String, String> extMap = new HashMap<String, String>();
			// Reports the position before the drag and after snapping, each formatted as {x,y}.
			extMap.put("iconPrePosition", "{" + preDragX + "," + preDragY + "}");
			extMap.put("iconAftPosition", "{" + layoutParams.x + "," + layoutParams.y + "}");
			StatReporter.report("YSDK_Icon_Move_Icon", 0, "icon move", extMap, System.currentTimeMillis(), true);

			break;
		default:
			// Other actions, such as cancel, end the spin, dim, and pass false to updateHitArea
			// without snapping.
			stopRotate();
			scheduleShow();
			if (hitArea != null)
			{
				IconManager.getInstance().updateHitArea(hitArea, false);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
