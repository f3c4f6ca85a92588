/*
 * Fetches the icon image from the given URL on the thread that runs it, decodes it, stores it in
 * iconView.iconBitmap so later loadIcon calls reuse it, and posts an IconImageApplier to
 * iconImage; a null decode or an exception leaves the view unchanged.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URL;

class IconImageLoader implements Runnable
{
	final IconView iconView;
	final String url;

	IconImageLoader(IconView iconView, String url)
	{
		this.iconView = iconView;
		this.url = url;
	}

	@Override
	public void run()
	{
		Bitmap image;
		try
		{
			URL myFileUrl = new URL(url);

			image = BitmapFactory.decodeStream(myFileUrl.openStream());

			if (image != null)
			{
				iconView.iconBitmap = image;
				iconView.iconImage.post(new IconImageApplier(this));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
