/*
 * Checks three Feed behaviours against the served platform. A statistics request goes once, only
 * for one of the two device ids used, and only after the feed is used. Icon-app feeds need three
 * promoters to be ready, and a shorter feed is reported with code 305. reflushData switches a used
 * cached feed to its online answer only once that answer has arrived and a lazy callback is set.
 */
package com.taobao.newxp.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.taobao.newxp.controller.ABCacheManager;
import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Job 8: a feed's statistics, its 305 check and its refresh with a LazyDataCallback. */
public class FeedTest extends FeedPlatformTest {

    /**
     * Builds a served answer with caching on. Replacing "Ad " renames every title, so the title
     * "Old " turns "Ad 0" into "Old 0", while "Ad " leaves the titles as they are.
     */
    static String answer(String slot, String display, String resType, int n, String title) {
        return "{\"displayType\": \"" + display + "\", \"resType\": \"" + resType + "\", \"cache\": 1, \"promoters\": "
                + promoters(slot, n, i -> "").replace("Ad ", title) + "}";
    }

    @Test
    public void statisticsGoOnceForASampledImeiWhenTheRequestHasEndedAndTheFeedIsUsed() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("356938035643800");
        Feed feed = load("81001", answer("81001", "bigImg", "TB_ITEM", 1, "Ad "));
        settle();
        assertTrue(requests("/stat").isEmpty()); // not used yet
        // Reading the promoters and asking twice for the data service count as using the feed; the
        // repeated call must still yield only one statistics request.
        feed.getPromoters();
        feed.getDataService(activity);
        feed.getDataService(activity);
        waitFor(() -> !requests("/stat").isEmpty());
        settle();
        assertEquals(1, requests("/stat").size());
        assertTrue(requests("/stat").get(0).matches("GET /stat\\?slot=81001&type=1&value=\\d+_\\d+_\\d+_0-1"));

        // Under this device id a used feed sends no statistics, so the count stays at the one
        // request from slot 81001.
        phone.setDeviceId("356938035643801");
        load("81002", answer("81002", "bigImg", "TB_ITEM", 1, "Ad ")).getDataService(activity);
        settle();
        assertEquals(1, requests("/stat").size());
    }

    @Test
    public void iconAppsNeedThreePromotersElseTheCheckIsReported() throws Exception {
        Feed two = load("81003", answer("81003", "icon", "APP", 2, "Ad "));
        Feed three = load("81004", answer("81004", "icon", "APP", 3, "Ad "));
        assertFalse(two.isReady());
        assertTrue(three.isReady());
        waitFor(() -> !requests("/verify").isEmpty());
        settle();
        // Only the two-promoter slot is reported. Its slot id arrives URL-encoded, so the line is
        // decoded before the bracketed id is looked for.
        assertEquals(1, requests("/verify?code=305&").size());
        assertTrue(Uri.decode(requests("/verify").get(0)).contains("slotid[81003]"));
    }

    @Test
    public void reflushDataSwitchesAUsedCachedFeedToItsOnlineData() throws Exception {
        load("81005", answer("81005", "bigImg", "TB_ITEM", 1, "Old "));
        // Waits until the first answer is cached, so that the next add can be offered from the
        // cache.
        waitFor(() -> ABCacheManager.getInstance().contains("81005"));
        write("feed/81005.json", answer("81005", "bigImg", "TB_ITEM", 1, "New "));
        manager.addMaterial(new FeedProperties("81005"));
        Feed feed = manager.getProduct("81005"); // offered from the cache, online in flight
        // The callback collects the one MMFeed the feed hands over once its online answer has
        // arrived.
        List<FeedController.MMFeed> received = new ArrayList<>();
        FeedController.LazyDataCallback callback = received::add;
        feed.setLazyDataCallback(callback);
        assertFalse(feed.reflushData()); // not used
        assertEquals(List.of("Old 0"), titles(feed.getPromoters()));
        assertFalse(feed.reflushData()); // no online data
        waitFor(() -> received.size() == 1);
        feed.setLazyDataCallback(null);
        assertFalse(feed.reflushData()); // no callback
        feed.setLazyDataCallback(callback);
        // The feed has been used, its online data is in, and a callback is set; only now does
        // reflushData switch, and the promoters become the online ones.
        assertTrue(feed.reflushData());
        assertEquals(List.of("New 0"), titles(feed.getPromoters()));
    }
}
