package com.tencent.mm.opensdk.diffdev;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the WeChat open SDK's QR sign-in (served only as an AAR; the QR server and the
 * phone that scans are not rebuilt). auth keeps the request and answers with a PNG of the QR code
 * of its payload; a test's own calls to scan and confirm play the phone that scans it.
 */
public final class DiffDevOAuthFactory {
    private static final Auth AUTH = new Auth();

    private DiffDevOAuthFactory() {
    }

    public static IDiffDevOAuth getDiffDevOAuth() {
        return AUTH;
    }

    /** The one sign-in handle; the fields keep the running request. */
    public static final class Auth implements IDiffDevOAuth {
        public String appId;
        public String scope;
        public OAuthListener listener;

        /**
         * Answers at once on the caller's thread with a QR code made here, and appKey and
         * timestamp are ignored, where the WeChat SDK fetches the code from its server and calls
         * back later.
         */
        @Override
        public boolean auth(String appId, String appKey, String scope, String nonce, String timestamp, OAuthListener l) {
            this.appId = appId;
            this.scope = scope;
            listener = l;
            l.onAuthGotQrcode(null, qrPng("weixin://qr/" + appId + "?nonce=" + nonce));
            return true;
        }

        /** A PNG of the QR code of text, black on white. */
        private static byte[] qrPng(String text) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            } catch (WriterException | IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A test's own call: the phone scans the code. */
        public void scan() {
            listener.onQrcodeScanned();
        }

        /** A test's own call: the phone confirms (with the code it is given) or refuses (null). */
        public void confirm(String code) {
            listener.onAuthFinish(code == null ? OAuthErrCode.WechatAuth_Err_Cancel : OAuthErrCode.WechatAuth_Err_OK, code);
        }

        /**
         * Stops nothing, unlike the SDK's stopAuth; it only tells whether a listener is kept.
         */
        @Override
        public boolean stopAuth() {
            return listener != null;
        }

        @Override
        public void removeAllListeners() {
            listener = null;
        }
    }
}
