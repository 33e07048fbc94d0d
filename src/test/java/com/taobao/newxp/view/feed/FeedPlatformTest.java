package com.taobao.newxp.view.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsmogo.PlatformTest;
import com.taobao.newxp.Promoter;
import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.Before;

/** A FeedsManager whose listener records what it is told, and helpers to show and touch feeds. */
public abstract class FeedPlatformTest extends PlatformTest {

    protected FeedsManager manager;
    /** "code:slot" of each onComplete. */
    protected final List<String> completes = new ArrayList<>();
    protected int clicks;

    @Before
    public void listen() {
        manager = new FeedsManager(activity);
        manager.setIncubatedListener(new FeedController.IncubatedListener() {
            public void onClick() {
                clicks++;
            }

            public void onComplete(int code, String slot) {
                completes.add(code + ":" + slot);
            }
        });
    }

    /** n promoters as JSON, i-th titled "Ad i" with link /landing/slot-i and the fields extra(i). */
    protected static String promoters(String slot, int n, IntFunction<String> extra) {
        return IntStream.range(0, n)
                .mapToObj(i -> "{\"title\": \"Ad " + i + "\", \"url\": \"${server}/landing/" + slot + "-" + i + "\"" + extra.apply(i) + "}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** Serves json for slot, adds the slot, waits for it and takes its feed. */
    protected Feed load(String slot, String json) throws Exception {
        write("feed/" + slot + ".json", json);
        manager.addMaterial(new FeedProperties(slot));
        waitFor(() -> completes.contains("1:" + slot));
        return manager.getProduct(slot);
    }

    /** The feed's view, added to the activity's content and laid out. */
    protected ViewGroup show(Feed feed) throws Exception {
        ViewGroup view = (ViewGroup) FeedViewFactory.getFeedView(activity, feed);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        settle();
        return view;
    }

    protected static void relayout(View view) {
        for (int i = 0; i < 3; i++) {
            view.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void assertImageLoads(View card) throws Exception {
        ImageView image = card.findViewById(FeedRes.taobao_xp_image(activity));
        waitFor(() -> image.getDrawable() != null);
    }

    /** The promoter urls of the slot's reports of that action, sorted. */
    protected List<String> reported(String slot, int action) {
        return requests("/report?slot=" + slot + "&").stream().map(line -> Uri.parse(line.substring(4)))
                .filter(uri -> String.valueOf(action).equals(uri.getQueryParameter("action_type")))
                .map(uri -> uri.getQueryParameter("url")).sorted().collect(Collectors.toList());
    }

    /** Exactly the promoters' reports of that action reach the platform. */
    protected void assertReported(String slot, int action, Promoter... expected) throws Exception {
        List<String> urls = Stream.of(expected).map(p -> p.url).sorted().collect(Collectors.toList());
        waitFor(() -> reported(slot, action).size() >= urls.size());
        settle();
        assertEquals(urls, reported(slot, action));
    }

    /** A tap at (x, y) of target reports p's click, tells the listener and opens p's link. */
    protected void assertTapClicks(String slot, View target, float x, float y, Promoter p) throws Exception {
        int before = clicks;
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(before + 1, clicks);
        assertOpened(p);
        assertReported(slot, 1, p);
    }

    protected void assertOpened(Promoter p) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(p.url, intent.getDataString());
    }

    protected static List<String> titles(List<Promoter> promoters) {
        return promoters.stream().map(p -> p.title).collect(Collectors.toList());
    }
}
