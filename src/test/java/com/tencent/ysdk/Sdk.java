/*
 * Game-side helpers for the ysdk tests. start builds a Robolectric activity and hands it to
 * YSDKApi.onCreate. login saves a QQ login in QQUserTable and reads the record back through
 * UserApi. await pumps the main looper while background work finishes. The image helpers produce a
 * small PNG and read QR codes off bitmaps.
 */
package com.tencent.ysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/** The game's side of the tests: its activity, a player's login, waiting for the SDK's threads. */
public final class Sdk {
    private Sdk() {
    }

    /** The game's activity, with the SDK started on it as the game starts it. */
    public static Activity start() {
        // setup() takes the activity through create, start and resume before the SDK sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        return activity;
    }

    /** A QQ login kept as the login code keeps it; notify tells the modules through UserApi. */
    public static UserLoginRet login(String openId, boolean notify) {
        QQUserLoginRet ret = new QQUserLoginRet();
        ret.open_id = openId;
        // The tokens are built from the open id, so every login's tokens are distinct and
        // checkable.
        ret.accessToken = "at-" + openId;
        ret.payToken = "pt-" + openId;
        QQUserTable.saveLoginInfo(ret);
        // 1 is also the number getLoginRecord returns after a QQ sign-in in YSDKJobsTest.
        UserApi.getInstance().setLoginPlatform(1);
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        if (notify) {
            // Without notify the login is only stored; no module hears of it.
            UserApi.getInstance().notifyLogin(record);
        }
        return record;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // done is tested before each round. If it fails, the clock is checked, the main looper
        // idled and the thread sleeps 20 ms; fail throws AssertionError, which ends the loop.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A small picture, as an image host serves it. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 x 4 RGB image, all black because a new BufferedImage is zero-filled.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The text of the QR code that a picture shows, as a phone scanning it reads it. */
    public static String scan(Bitmap image) throws ReaderException {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Copies ARGB pixels row by row with the width as stride, the layout RGBLuminanceSource
        // takes.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // Throws NotFoundException, a ReaderException, when the picture holds no QR code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
