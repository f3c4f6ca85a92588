/*
 * Downloads and decodes the IconInfo's clickPicUrl image on whatever thread runs it, caches the
 * bitmap in info.clickBitmap, then posts a ClickImageApplier to the target view's UI queue;
 * failures are printed and dropped.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.URL;

class ClickImageLoader implements Runnable
{
	final IconInfo info;
	final ImageView view;

	ClickImageLoader(IconInfo info, ImageView view)
	{
		this.info = info;
		this.view = view;
	}

	@Override
	public void run()
	{
		try
		{
			final Bitmap image = BitmapFactory.decodeStream(new URL(info.clickPicUrl).openStream());

			if (image != null)
			{
				info.clickBitmap = image;
				view.post(new ClickImageApplier(this));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
