/*
 * Renders text as a QR code bitmap with ZXing. The encoder produces a size×size matrix of dark and
 * light cells, and each cell is copied into one pixel of an ARGB bitmap.
 */
package com.zennolio.gamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QrUtils {

    /**
     * A square QR code of the text (the pay URL), size pixels wide; null if it can't be made.
     */
    public static Bitmap createQRImage(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text encode. A quiet-zone margin of one module keeps the code
            // large inside the requested square.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // The buffer is in row-major order, so pixel (x, y) goes to index y*size+x. For
            // example, x=3 and y=2 with size 200 give index 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            LogUtil.e("QR code: " + e);
            return null;
        }
    }
}
