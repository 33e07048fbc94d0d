/*
 * Checks how FeedsManager loads feed data per slot and tells its listener. An answered add
 * completes once, with code 1. A second add while one is in flight is refused. A slot with no
 * answer completes with 0 and sends a report with action_type -3. A slot with caching on is
 * answered from the cache ahead of the online answer on its next add.
 */
package com.taobao.newxp.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.newxp.controller.ABCacheManager;
import com.telnenor.mobile.sdk.config.FeedProperties;

import java.util.List;

import org.junit.Test;

/** Job 5: Tanx feed data through FeedsManager. */
public class FeedsManagerTest extends FeedPlatformTest {

    /**
     * A big-image goods answer with two promoters, one text-link promoter and the given cache
     * flag; passing 1 turns caching on.
     */
    static String goods(String slot, int cache) {
        return "{\"displayType\": \"bigImg\", \"resType\": \"TB_ITEM\", \"cache\": " + cache
                + ", \"promoters\": " + promoters(slot, 2, i -> "")
                + ", \"tl_promoters\": [{\"title\": \"Text link\", \"url\": \"${server}/landing/tl\"}]}";
    }

    @Test
    public void servedSlotCompletesOnceWithItsFeed() throws Exception {
        write("feed/51001.json", goods("51001", 0));
        manager.addMaterial(new FeedProperties("51001"));
        manager.addMaterial(new FeedProperties("51001")); // still in flight: refused
        waitFor(() -> !completes.isEmpty());
        settle();
        assertEquals(List.of("1:51001"), completes);
        // One request and one completion show that the second add sent nothing.
        assertEquals(1, requests("/feed/51001").size());
        assertFalse(manager.isWorking);

        Feed feed = manager.getProduct("51001");
        assertEquals(Feed.STYLE.SINGLE_BIGIMG, feed.getStyle());
        assertEquals(List.of("Ad 0", "Ad 1"), titles(feed.getPromoters()));
        // The tl_promoters entries come back as the extra promoters.
        assertEquals(List.of("Text link"), titles(feed.getExtraPromoters()));
        assertNull(manager.getProduct("51001")); // handed out once
    }

    @Test
    public void unansweredSlotCompletesWithZeroAndItsMissIsReported() throws Exception {
        // No file is written for this slot, so the server answers with an empty 200.
        manager.addMaterial(new FeedProperties("51002"));
        waitFor(() -> !completes.isEmpty());
        assertEquals(List.of("0:51002"), completes);
        assertNull(manager.getProduct("51002"));
        assertNull(new Feed("51002").getTemplate());
        waitFor(() -> requests("/report?slot=51002&action_type=-3").size() == 1);

        write("feed/51002.json", goods("51002", 0)); // a later add asks again
        manager.addMaterial(new FeedProperties("51002"));
        waitFor(() -> completes.size() == 2);
        assertEquals(List.of("0:51002", "1:51002"), completes);
    }

    @Test
    public void cachingSlotAnswersFromTheCacheBeforeOnlineOnItsNextAdd() throws Exception {
        load("51003", goods("51003", 1));
        waitFor(() -> ABCacheManager.getInstance().contains("51003"));
        assertEquals(1, requests("/feed/51003?layout=12&copy_bottom=1").size());

        manager.addMaterial(new FeedProperties("51003"));
        waitFor(() -> completes.size() == 3);
        // The first load gives 1; the second add then gives 2 before the online 1.
        assertEquals(List.of("1:51003", "2:51003", "1:51003"), completes);
        Feed feed = manager.getProduct("51003");
        // The feed handed out holds both the cached data and the online data.
        assertTrue(feed.existCacheFeed() && feed.existOnlineFeed());
    }
}
