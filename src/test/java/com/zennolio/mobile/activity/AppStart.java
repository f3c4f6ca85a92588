/*
 * Runs the whole app once against Backend and records what the user would first see. It launches,
 * grants permissions, waits for a dialog, prints the screen as text, then draws the activity
 * window and any top dialog into one PNG file. The backend is stopped even if a step throws.
 */
package com.zennolio.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.Backend;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`; its name keeps it out of plain
 * `mvn test`): the app against the backend stand-in, with the host's part only. It prints what
 * the screen shows and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        try {
            XinxinH5GameActivity app = AppHost.launch().get();
            AppHost.grantAsked(app);
            // Gives the app up to 20 seconds to show a dialog; the result is ignored, so a start
            // without a dialog still prints and saves.
            AppHost.runUntil(() -> AppHost.top(app) != null, 20);
            // The condition never holds, so this always runs the looper for one full second and
            // lets pending work finish before the capture.
            AppHost.runUntil(() -> false, 1);
            System.out.println(AppHost.screen(app));
            View screen = app.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            if (AppHost.top(app) != null) {
                View dialog = AppHost.top(app).getDialog().getWindow().getDecorView();
                // The dialog lives in its own window, so it is drawn on top, centred: a 1080-wide
                // screen and an 800-wide dialog shift it by 140.
                canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
            }
            // Relative path, so the file lands in target under the working directory and that
            // folder must already exist.
            try (FileOutputStream png = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, png);
                System.out.println("screenshot: target/start.png");
            }
        } finally {
            backend.stop();
        }
    }
}
