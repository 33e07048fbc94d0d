/*
 * Polls the Activity's public answered flags and lists between fixed rounds of step(), so that the
 * main looper's simulated clock and the network's real threads both move forward. The window size
 * for the screenshot comes from the w360dp-h1400dp qualifier.
 */
package com.adsmogo.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.telnenor.mobile.sdk.config.ExchangeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AdPlatformServer;

/**
 * Runs the example app under Robolectric against the stand-in ad platform serving the folder
 * that -Dexample.data names (example/data by default): prints each ad's content, taps the first
 * ad once and writes a screenshot of the Activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdPlatformServer server = new AdPlatformServer(new File(System.getProperty("example.data")));
        // This must be set before the Activity is built, because onCreate fires both requests
        // straight away.
        ExchangeConstants.BASE_URL = server.getBaseUrl();
        System.out.println("ad platform stand-in at " + server.getBaseUrl());

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The loop runs at most 400 steps, which is about 20 s of looper time and 20 s of real
        // sleep. That passes the adapters' 10 s TIMEOUT_MILLIS on the main looper, so an adapter's
        // timeout can fire within the loop.
        for (int i = 0; i < 400 && !(activity.mogoAnswered && activity.feedAnswered); i++) {
            step();
        }
        for (int i = 0; i < activity.ads.size(); i++) {
            AdsMogoFeedAdInfo ad = activity.ads.get(i);
            System.out.println("ad " + (i + 1) + ": " + ad.getContent());
        }
        // Forty more steps give about 2 s each of looper and real time, before the tap and again
        // before the screenshot.
        for (int i = 0; i < 40; i++) {
            step();
        }
        if (!activity.adViews.isEmpty()) {
            System.out.println("tapping ad 1");
            tap(activity.adViews.get(0));
        }
        for (int i = 0; i < 40; i++) {
            step();
        }

        View root = activity.getWindow().getDecorView();
        // The decor view's width and height after setup() size the bitmap; ARGB_8888 keeps full
        // color and alpha, and PNG, being lossless, ignores the quality of 100.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/example-screenshot.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file);
        server.stop();
    }

    /** Runs the main looper's due tasks while the network's threads work. */
    private static void step() throws InterruptedException {
        // Advances the paused main looper's clock by 50 ms, running whatever falls due, then
        // sleeps 50 ms of real time for background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Both events share the down time now, and the up comes 50 ms later at the same center
        // point. The point is in the view's own coordinates, since the events go straight to
        // dispatchTouchEvent.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // A view posts its click on ACTION_UP, so the looper is idled to run it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
