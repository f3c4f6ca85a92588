/*
 * Counterpart of ClickImageLoader for the unclicked image: downloads info.picUrl, stores the
 * decoded bitmap in info.picBitmap for reuse by IconInfo.loadImage, and posts a PicImageApplier to
 * the view; errors are only printed.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.net.URL;

class PicImageLoader implements Runnable
{
	final IconInfo info;
	final ImageView view;

	PicImageLoader(IconInfo info, ImageView view)
	{
		this.info = info;
		this.view = view;
	}

	@Override
	public void run()
	{
		try
		{
			final Bitmap image = BitmapFactory.decodeStream(new URL(info.picUrl).openStream());

			if (image != null)
			{
				info.picBitmap = image;
				view.post(new PicImageApplier(this));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
