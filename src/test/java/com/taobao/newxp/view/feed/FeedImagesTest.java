/*
 * Checks that card images load through the fetcher shared by FeedViewFactory. A second view of an
 * image that has already loaded gets its drawable without a new request. A fetch that brings
 * nothing leaves the view without a drawable.
 */
package com.taobao.newxp.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 7: the cards' images come through one fetcher with one memory cache. */
@Config(qualifiers = "w360dp-h640dp")
public class FeedImagesTest extends FeedPlatformTest {

    /**
     * Finds the image view of the pager's first page, the page tagged 0, inside the feed view's
     * first child.
     */
    private ImageView image(ViewGroup feedView) {
        return ((ViewPager) feedView.getChildAt(0)).findViewWithTag(0).findViewById(FeedRes.taobao_xp_image(activity));
    }

    @Test
    public void aSecondViewOfTheSameImageTakesItFromMemory() throws Exception {
        image("a.png");
        Feed feed = load("71001", "{\"displayType\": \"bigImg\", \"resType\": \"TB_ITEM\", \"promoters\": "
                + promoters("71001", 1, i -> ", \"img\": \"${server}/img/a.png\"") + "}");
        assertImageLoads(show(feed));

        ViewGroup again = (ViewGroup) FeedViewFactory.getFeedView(activity, feed);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(again);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays out, fetches nothing
        // The drawable is already set after only 50 ms of idling, before settle lets any fetch
        // finish, so it came from memory.
        assertNotNull(image(again).getDrawable());
        settle();
        // Both views together made one request, so the second view never asked the server.
        assertEquals(1, requests("/img/a.png").size());
    }

    @Test
    public void anImageThatFailsLeavesTheViewEmpty() throws Exception {
        ImageView view = new ImageView(activity);
        FeedViewFactory.getImageFetcher().loadImage(server.getBaseUrl() + "/img/none.png", view);
        waitFor(() -> requests("/img/none.png").size() == 1);
        // settle lets the empty answer be handled fully, so the null check sees the outcome and
        // not a fetch still in flight.
        settle();
        assertNull(view.getDrawable());
    }
}
