/*
 * Runs AdsMogoNative end to end against the platform. The cases cover gathering ads across several
 * rations, failing with code 0, and refusing a second request while one is running. They also
 * check the report sent to /count/req.
 */
package com.adsmogo.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adsmogo.MediationTest;
import com.adsmogo.config.AdsMogoFeedAdInfo;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsMogoNativeTest extends MediationTest {

    @Test
    public void gathersTheAdsAskedForAcrossRations() throws Exception {
        // Three rations of weight 10 each; between them the data files offer four ads: one from
        // inmobi, one from mobisage and two from tanx.
        config("m1", "bigImg", inmobi("im"), mobisage("ms"), tanx());
        write("inmobi/im.json", "{\"t\": \"InMobi ad\"}");
        write("mobisage/ms.json", "[{\"title\": \"MobiSage ad\"}]");
        write("feed/m1.json", "{\"displayType\": \"bigImg\", \"resType\": \"TB_ITEM\", \"sid\": \"s1\","
                + " \"promoters\": [{\"title\": \"Tanx 1\"}, {\"title\": \"Tanx 2\"}]}");

        // Asking for 3 gives one success with exactly 3 ads and 3 distinct titles, so no ad is
        // repeated.
        request("m1", 3);
        waitFor(() -> successes == 1);

        assertEquals(3, ads.size());
        Set<String> titles = new HashSet<String>();
        for (AdsMogoFeedAdInfo ad : ads) {
            titles.add((String) ad.getContent().get("title"));
        }
        assertTrue(titles.toString(), titles.size() == 3 && titles.contains("Tanx 1"));
        // The report carries result=1, an rid, and types, whose value is JSON; %7B is the
        // URL-encoded opening brace.
        waitFor(() -> requests("/count/req").size() == 1);
        String req = requests("/count/req").get(0);
        assertTrue(req, req.contains("result=1"));
        assertTrue(req, req.contains("rid=") && req.contains("types=%7B"));
    }

    @Test
    public void failsWithCodeZeroWhenEveryRationFails() throws Exception {
        // Neither none key has a data file, tanx has no feed/m2.json, and ty 99 is a kind no
        // adapter handles.
        config("m2", "bigImg", inmobi("none"), mobisage("none"), tanx(),
                "{\"id\": 104, \"ty\": 99, \"n\": \"unknown\", \"w\": 10, \"k\": {}}");

        request("m2", 2);
        waitFor(() -> !failures.isEmpty());
        // Settling lets any late callback arrive, so the asserts below also show there was only
        // one failure.
        settle();

        assertEquals("[0]", failures.toString());
        assertEquals(0, successes);
        // Each ration with data to fetch was tried exactly once before the request failed.
        assertEquals(1, requests("/inmobi/none").size());
        assertEquals(1, requests("/mobisage/none").size());
        assertEquals(1, requests("/feed/m2").size());
        assertTrue(requests("/count/req").get(0).contains("result=0"));
    }

    @Test
    public void failsWhenTheSlotHasNoConfig() throws Exception {
        request("absent", 1);
        waitFor(() -> !failures.isEmpty());
        assertEquals("[0]", failures.toString());
    }

    @Test
    public void failsAndTakesTheNextRequestWhenNoRationHasWeight() throws Exception {
        // The slot's only ration has weight 0, so no ration is valid.
        config("m4", "bigImg", inmobi("im").replace("\"w\": 10", "\"w\": 0"));
        write("inmobi/im.json", "{\"t\": \"InMobi ad\"}");

        AdsMogoNative mogo = request("m4", 1);
        waitFor(() -> failures.size() == 1);
        mogo.requestFeedAd(1);
        // This assert runs without waiting, so the second failure was delivered during the
        // requestFeedAd call itself. It also shows the first request did not leave the object
        // stuck as busy. InMobi was never asked.
        assertEquals("[0, 0]", failures.toString());
        assertTrue(requests("/inmobi/im").isEmpty());
    }

    @Test
    public void refusesASecondRequestWhileOneRuns() throws Exception {
        config("m3", "bigImg", inmobi("im"));
        write("inmobi/im.json", "{\"t\": \"InMobi ad\"}");

        AdsMogoNative mogo = request("m3", 1);
        // This call is made while the first request is still running: it is refused and logged,
        // and it sends nothing.
        mogo.requestFeedAd(1);
        waitFor(() -> successes == 1);
        settle();

        assertEquals(1, successes);
        assertEquals(1, requests("/inmobi/im").size());
        boolean warned = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            warned |= item.msg.equals("Is in the request, can not be repeated calls");
        }
        assertTrue(warned);

        // Once the first request has finished, a new one is accepted, and its ad is added to the
        // first, giving 2.
        mogo.requestFeedAd(1);
        waitFor(() -> successes == 2);
        assertEquals(2, ads.size());
    }
}
