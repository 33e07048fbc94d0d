package com.adsmogo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.newxp.common.AlimmContext;
import com.telnenor.mobile.sdk.config.ExchangeConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdPlatformServer;

/** Each test gets the stand-in ad platform over its own data folder, and an Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected AdPlatformServer server;
    protected Activity activity;

    @Before
    public void startPlatform() throws IOException {
        server = new AdPlatformServer(folder.getRoot());
        ExchangeConstants.BASE_URL = server.getBaseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlimmContext.getAliContext().init(activity);
    }

    @After
    public void stopPlatform() {
        server.stop();
        ExchangeConstants.BASE_URL = null;
    }

    /** Puts a file in the platform's data folder. */
    protected void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts one of the example's images at img/name. */
    protected void image(String name) throws IOException {
        File file = new File(folder.getRoot(), "img/" + name);
        file.getParentFile().mkdirs();
        Files.copy(new File("example/data/img/goods.png").toPath(), file.toPath());
    }

    /** Runs the main looper, at about real time, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            step();
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets the requests in flight arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The platform's request lines whose path starts with prefix. */
    protected List<String> requests(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (server.requests) {
            for (String line : server.requests) {
                if (line.startsWith("GET " + prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }
}
