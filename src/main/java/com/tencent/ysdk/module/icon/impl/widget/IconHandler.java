/*
 * Routes messages on the looper it is built with to an IconView: MSG_HIDE calls hideToEdge and
 * MSG_DIM calls dimIcon, so both run on that looper's thread; any other what value is ignored.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IconHandler extends Handler
{
	static final int MSG_HIDE = -1;
	static final int MSG_DIM = 1;
	
	final IconView iconView;
	
	IconHandler(IconView iconView, Looper looper)
	{
		super(looper);
		this.iconView = iconView;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_HIDE:
			iconView.hideToEdge();
			break;
		case MSG_DIM:
			iconView.dimIcon();
			break;
		default:
			break;
		}
	}
}
