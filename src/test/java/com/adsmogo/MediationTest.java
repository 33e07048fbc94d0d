/*
 * Gives the mediation tests helpers that write a slot's config as JSON in the platform's data
 * folder. It also builds the JSON for three kinds of ration and starts feed requests through
 * AdsMogoNative. A single listener records each callback into the protected fields. Tests then
 * wait on those fields with waitFor and assert on them afterwards.
 */
package com.adsmogo;

import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.listener.AdsMogoNativeListener;
import com.adsmogo.natives.AdsMogoNative;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A mediated slot's config on the platform, and an app listener that records what it hears. */
public abstract class MediationTest extends PlatformTest {

    /**
     * Every ad from every success callback, in arrival order, so they add up across requests.
     */
    protected final List<AdsMogoFeedAdInfo> ads = new ArrayList<AdsMogoFeedAdInfo>();
    protected int successes;
    /**
     * The failure codes in order; the tests expect 0 when a request fails.
     */
    protected final List<Integer> failures = new ArrayList<Integer>();
    protected final List<String> clicks = new ArrayList<String>();

    protected final AdsMogoNativeListener listener = new AdsMogoNativeListener() {
        @Override
        public void onRequestFeedAdSuccess(String slotId, List<AdsMogoFeedAdInfo> result) {
            successes++;
            ads.addAll(result);
        }

        @Override
        public void onRequestFeedAdFail(String slotId, int code) {
            failures.add(code);
        }

        @Override
        public void onClicked(String slotId) {
            clicks.add(slotId);
        }
    };

    /** Writes the slot's config with one template and the given rations (JSON objects). */
    protected void config(String slot, String tmpl, String... rations) throws IOException {
        // The platform puts its base URL in place of ${server}, so the three count addresses point
        // back to it. When no rations are passed, the config holds an empty rations array.
        write("config/" + slot + ".json", "{\"req\": \"${server}/count/req\", \"imp\": \"${server}/count/imp\","
                + " \"clk\": \"${server}/count/clk\", \"adslot\": {\"tmpls\": [{\"tmpl\": \"" + tmpl + "\", \"w\": 1}]},"
                + " \"rations\": [" + String.join(",", rations) + "]}");
    }

    /**
     * The API Key picks the path the platform answers: key "im" is served from inmobi/im.json, and
     * a key with no such file gives no ad. attr maps the ad's fields onto names in that JSON; for
     * example, title is read from "t" and screenshots from "shot".
     */
    protected static String inmobi(String key) {
        return "{\"id\": 101, \"ty\": 2, \"n\": \"inmobi\", \"w\": 10, \"k\": {\"API Key\": \"" + key + "\"},"
                + " \"attr\": {\"title\": \"t\", \"description\": \"d\", \"icon\": \"ic\", \"screenshots\": \"shot\","
                + " \"url\": \"link\", \"rating\": \"stars\"}}";
    }

    /**
     * The slotToken picks mobisage/<token>.json in the same way.
     */
    protected static String mobisage(String token) {
        return "{\"id\": 102, \"ty\": 3, \"n\": \"mobisage\", \"w\": 10,"
                + " \"k\": {\"PublisherID\": \"pub\", \"slotToken\": \"" + token + "\"}}";
    }

    /**
     * The tanx ration has no keys; its ads come from feed/<slot>.json.
     */
    protected static String tanx() {
        return "{\"id\": 103, \"ty\": 1, \"n\": \"tanx\", \"w\": 10, \"k\": {}}";
    }

    /**
     * Each call makes a new AdsMogoNative; it is returned so that a test can call requestFeedAd on
     * it again.
     */
    protected AdsMogoNative request(String slot, int count) {
        AdsMogoNative mogo = new AdsMogoNative(activity, slot, listener);
        mogo.requestFeedAd(count);
        return mogo;
    }
}
