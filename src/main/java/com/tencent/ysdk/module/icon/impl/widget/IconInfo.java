/*
 * Holds one icon entry parsed from a JSON response: jump target, title, unique id, the image URLs
 * for the unclicked and clicked states, and red-dot flags. loadImage picks the clicked or
 * unclicked image and either sets a cached bitmap directly or starts a ClickImageLoader or
 * PicImageLoader thread, which fills clickBitmap or picBitmap so later calls skip the download.
 * refreshNewState recomputes the red-dot flag from the stored id and lastTs.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.impl.IconUtils;

import org.json.JSONObject;

public class IconInfo
{
	private String jmpUrl = ""; // 点击跳转后的url
	String picUrl = ""; // 哈气状态图片
	private String title = ""; // 标题
	private String uniqId = ""; // 唯一id

	String clickPicUrl = ""; // 点击状态下的图片

	private boolean isNew = false;
	private boolean isShow = false;

	private String id; // IconInfo数据唯一标识
	private String lastTs;

	Bitmap picBitmap = null;
	Bitmap clickBitmap = null;

	public IconInfo(JSONObject jsRsp)
	{
		// Without uniq_id nothing is parsed, so the URLs and title stay empty while id and lastTs
		// stay null.
		if (jsRsp.has("uniq_id"))
		{
			// getString throws on a missing key, so parsing stops at the first absent required
			// field; earlier fields keep their values, e.g. a missing title leaves jmpUrl and
			// picUrl set but title and uniqId empty.
			try
			{
				jmpUrl = jsRsp.getString("jmp_url");
				picUrl = jsRsp.getString("pic_url");
				title = jsRsp.getString("title");
				uniqId = jsRsp.getString("uniq_id");

				if (jsRsp.has("click_pic_url"))
				{
					clickPicUrl = jsRsp.getString("click_pic_url");
				}

				JSONObject redPoint;
				if (jsRsp.has("red_point"))
				{
					redPoint = jsRsp.getJSONObject("red_point");
					if (redPoint.has("show_me"))
					{
						isShow = redPoint.getInt("show_me") > 0;
					}
					if (redPoint.has("has_red"))
					{
						isNew = redPoint.getInt("has_red") > 0;
					}

					// id and last_ts are read only when has_red is positive, and empty values are
					// skipped, so both fields can remain null.
					if (isNew)
					{
						if (redPoint.has("id"))
						{
							String idTmp = redPoint.getString("id");
							if (!TextUtils.isEmpty(idTmp))
								id = idTmp;
						}

						if (redPoint.has("last_ts"))
						{
							String lastTsTmp = redPoint.getString("last_ts");
							if (!TextUtils.isEmpty(lastTsTmp))
								lastTs = lastTsTmp;
						}
					}
				}
			}
			catch (Exception e)
			{
				Logger.logError(e.getStackTrace().toString());
				e.printStackTrace();
			}
		}
		else
		{
			Logger.logDebug("mUniqId is not exist");
		}
	}

	public void loadImage(ImageView view, boolean clicked)
	{
		if (clicked)
		{
			// 如果用户点击过，显示click固定ui
			if (clickBitmap != null)
			{
				view.setImageBitmap(clickBitmap);
			}
			else
			{
				// 加载固定的点击图
				if (StringUtil.isEmpty(getClickPicUrl()))
				{
					return;
				}
				new Thread(new ClickImageLoader(this, view)).start();
			}
		}
		else
		{
			// 如果用户还没有点击过Icon，显示活动Ui
			if (picBitmap != null)
			{
				view.setImageBitmap(picBitmap);
			}
			else
			{
				// 加载活动主pic图
				if (StringUtil.isEmpty(picUrl))
				{
					return;
				}
				new Thread(new PicImageLoader(this, view)).start();
			}
		}
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public boolean isShowing()
	{
		return isShow;
	}

	public String getLastTs()
	{
		return lastTs;
	}

	public String getId()
	{
		return id;
	}

	public String getJmpUrl()
	{
		return jmpUrl;
	}

	public String getPicUrl()
	{
		return picUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUniqId()
	{
		return uniqId;
	}

	public String getClickPicUrl()
	{
		return clickPicUrl;
	}

	public boolean refreshNewState()
	{
		// Overwrites isNew with IconUtils.checkNewRed's result, which receives null id or lastTs
		// when the response carried no red-dot data.
		isNew = IconUtils.checkNewRed(id, lastTs);
		return isNew;
	}

	@Override
	public String toString()
	{
		String result = "";
		result = result + "mUniqId = " + uniqId + "&";
		result = result + "mJumpUrl = " + jmpUrl + "&";
		result = result + "mPicUrl = " + picUrl + "&";
		result = result + "mTitle = " + title + "&";
		result = result + "isNew = " + isNew;
		result = result + "isShow = " + isShow;
		return result;
	}
}
