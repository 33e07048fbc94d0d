/*
 * Checks the MobiSage adapter end to end. Three items are served and two are asked for, so the
 * adapter gives two ads in order. Each ad's impression and click carry that ad's own index, and
 * the click also reaches the listener under the slot name.
 */
package com.adsmogo.natives.adapters.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.MediationTest;

import org.junit.Test;

public class MobiSageAdapterTest extends MediationTest {

    @Test
    public void eachAdShowsAndClicksItsOwnItem() throws Exception {
        config("s1", "bigImg", mobisage("ms"));
        write("mobisage/ms.json", "[{\"title\": \"first\"}, {\"title\": \"second\"}, {\"title\": \"third\"}]");
        // Asks for two items, so the third served item is never turned into an ad.
        request("s1", 2);
        waitFor(() -> successes == 1);

        assertEquals(2, ads.size());
        assertEquals("first", ads.get(0).getContent().get("title"));
        assertEquals("second", ads.get(1).getContent().get("title"));

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ads.get(1).getView());
        // Only the second ad's view is attached, so the one impression that arrives carries
        // index=1.
        waitFor(() -> requests("/mobisage/imp").size() == 1);
        assertTrue(requests("/mobisage/imp").get(0).endsWith("index=1"));

        View first = ads.get(0).getView();
        first.performClick();
        waitFor(() -> requests("/mobisage/click").size() == 1);
        assertTrue(requests("/mobisage/click").get(0).endsWith("index=0"));
        // The click is also passed to the listener, which records the slot name.
        assertEquals("[s1]", clicks.toString());
    }
}
