/*
 * Updates the QR screen's views through resource id lookups on the manager's activity. Each step
 * looks its view up again and does nothing to a view that is absent.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.libware.resource.util.ResourceUtil;

/**
 * Tells the player on the QR screen how the sign-in goes: the code's picture (view
 * com_tencent_ysdk_qr_image) and a status line (com_tencent_ysdk_qr_status).
 */
class QRStatusReporter {
    private final QRAuthManager manager;

    QRStatusReporter(QRAuthManager manager) {
        this.manager = manager;
    }

    private void status(String text) {
        // A missing status view is skipped, so the reporter works on layouts without a status
        // line.
        TextView view = (TextView) manager.getActivity().findViewById(ResourceUtil.getId("com_tencent_ysdk_qr_status"));
        if (view != null) {
            view.setText(text);
        }
    }

    void start() {
        status("正在获取二维码…");
    }

    void showQrcode(byte[] image) {
        ImageView view = (ImageView) manager.getActivity().findViewById(ResourceUtil.getId("com_tencent_ysdk_qr_image"));
        // decodeByteArray returns null for bytes it cannot decode; the image view is then left as
        // it was, but the status still asks for a scan.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        status("请使用微信扫描二维码登录");
    }

    void onScanned() {
        status("扫描成功，请在微信中确认登录");
    }
}
