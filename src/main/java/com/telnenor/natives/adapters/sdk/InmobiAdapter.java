/*
 * Adapts the InMobi native SDK to MMUNativeAdapter. handle reads ACCOUNT_ID as a string and
 * PLACEMENT_ID as a long from the ration's netset, initialises the SDK with debug logging, and
 * loads one native ad into the public nativeAd field. The netset's attr value is JSON text that
 * maps logical field names (icon, screenshots, title, description, url, action, rating) to keys in
 * the ad's content JSON. InmobiListener uses that map to pull out each field, logging and
 * defaulting any field it cannot read. A successful load yields exactly one MMUAdInfo, whose
 * AdapterListener binds the ad to the view on attach and unbinds it on destroy.
 */
package com.telnenor.natives.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.adapters.MMUNativeAdapter;
import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.L;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.taobao.newxp.network.SDKEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InmobiAdapter extends MMUNativeAdapter {

    public InmobiAdapter(MMUConfigInterface configData, SDKEntity.Ration ration) {
        super(configData, ration);
    }

    @Override
    public void handle() {
        super.handle();
        Activity activity = configData.getActivity();
        if (activity == null) {
            MMLog.e("activity is null!");
            return;
        }
        try {
            // The timer starts before parsing, so a malformed netset reports failure through the
            // catch with the timer already running; for example, a non-numeric PLACEMENT_ID makes
            // getLong throw.
            startTimer();
            JSONObject keyJson = new JSONObject(getRation().netset);
            String ACCOUNT_ID = keyJson.getString("ACCOUNT_ID");
            long PLACEMENT_ID = keyJson.getLong("PLACEMENT_ID");

            //Set the log level
            InMobiSdk.LogLevel logLevel = InMobiSdk.LogLevel.DEBUG;
            InMobiSdk.setLogLevel(logLevel);
            InMobiSdk.init(activity, ACCOUNT_ID);

            // attr is read from netset here, so a missing attr key aborts the request before load
            // is called.
            nativeAd = new InMobiNative(PLACEMENT_ID, new InmobiListener(keyJson.getString("attr")));
            nativeAd.load();

        } catch (Exception e) {
            L.e("AdsMOGO SDK :", "inmobi fail error:" + e.getMessage());
            sendResult(false, null, String.format("ad request Exception msg is %s", e.getMessage()));
        }
    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK :", "inmobi requestTimeOut");
        sendResult(false, null, "ad request timeout");
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK :", "inmobi finished");
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    /**
     * Assigned by handle; each handle call replaces the previous instance.
     */
    public InMobiNative nativeAd;

    private class InmobiListener implements InMobiNative.NativeAdListener {
        /**
         * Raw JSON text of the attr mapping, parsed again on every successful load.
         */
        String config;

        public InmobiListener(String attr) {
            config = attr;
        }

        @Override
        public void onAdDismissed(InMobiNative ad) {

        }

        @Override
        public void onAdDisplayed(InMobiNative ad) {

        }

        @Override
        public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
            L.e("AdsMOGO SDK :", "inmobi request onAdLoadFailed ,errorCode is" + status.getMessage());
            sendResult(false, null, String.format("ad request fail code is %s", status));
        }

        @Override
        public void onAdLoadSucceeded(InMobiNative ad) {
            List<MMUAdInfo> ads = new ArrayList<MMUAdInfo>();
            MMUAdInfo fruitAd = new MMUAdInfo();
            HashMap<String, Object> content = new HashMap<String, Object>();
            try {
                // getAdContent is cast to String. If the content is not a String or not valid
                // JSON, the outer catch reports failure and no ad is sent.
                JSONObject json = new JSONObject((String) ad.getAdContent());

                // maps each field name to its key in the ad content
                JSONObject attr = new JSONObject(config);
                // These are the defaults for fields that cannot be read: empty strings, and null
                // for the landing URL, which then goes into click_url as null.
                String title = "";
                String description = "";
                String icon_url = "";
                String image_url = "";
                String landingURL = null;

                String rating = "";

                // Each field sits in its own try, so a missing key leaves only that field at its
                // default. For example, attr {"icon":"img"} with content {"img":{"url":"u"}} gives
                // icon_url "u". A later failure on width or height keeps "u", because url was
                // already assigned.
                try {
                    JSONObject icon = json.getJSONObject(attr
                            .getString("icon"));
                    icon_url = icon.getString("url");
                    icon.getString("width");
                    icon.getString("height");
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse icon error:" + e.getMessage());
                }

                try {
                    JSONObject icon = json.getJSONObject(attr
                            .getString("screenshots"));
                    image_url = icon.getString("url");
                    icon.getString("width");
                    icon.getString("height");
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse screenshots error:" + e.getMessage());
                }

                try {
                    title = json.getString(attr.getString("title"));
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse title error:" + e.getMessage());
                }
                try {
                    description = json.getString(attr
                            .getString("description"));
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse description error:" + e.getMessage());
                }
                try {
                    landingURL = json.getString(attr.getString("url"));

                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse url error:" + e.getMessage());
                }
                try {
                    json.getString(attr
                            .getString("action"));
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse action error:" + e.getMessage());
                }
                try {
                    rating = json.getString(attr.getString("rating"));

                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "inmobi parse rating error:" + e.getMessage());

                }
                content.put("ration_name", "inmobi");
                content.put("title", title);
                content.put("sub_title", description);
                content.put("click_url", landingURL);
                content.put("click_type", "10");
                content.put("rating", "");
                content.put("img_url", image_url);
                content.put("icon_url", icon_url);
                // Overwrites the empty rating put above, so callers see the parsed value, or "" if
                // parsing failed.
                content.put("rating", rating);
                content.put("model_type", modelType);

                fruitAd.setContent(content);
                fruitAd.setStateReporter(new AdapterListener(ad));
                fruitAd.rtid = modelType;
                ads.add(fruitAd);
                // Only one ad is built per load, so the list sent here always has size 1.
                sendResult(true, ads, null);
            } catch (Exception e) {
                L.e("AdsMOGO SDK :", "inmobi fail error:" + e.getMessage());
                sendResult(false, null, String.format("ad request Exception msg is %s", e.getMessage()));
                return;

            }
        }

        @Override
        public void onUserLeftApplication(InMobiNative ad) {

        }
    }

    /**
     * Per-ad reporter tied to the loaded InMobiNative. viewGroup records the bound view so that
     * onDestroy can unbind it.
     */
    private class AdapterListener implements MMUAdInfoStateReporter {
        private InMobiNative adinfo;
        private ViewGroup viewGroup;
        private int clickNumber;

        public AdapterListener(InMobiNative ad) {
            adinfo = ad;
        }

        @Override
        public void onAttachAdView(ViewGroup viewgroup) {
            this.viewGroup = viewgroup;
            // Binds the ad to this view; onDestroy undoes this by calling unbind on the same
            // stored view.
            InMobiNative.bind(viewgroup, adinfo);
            sendOnAttachAdView(getRation());
        }


        @Override
        public void onClickAd() {

            adinfo.reportAdClickAndOpenLandingPage(null);
            // clickNumber counts only this ad's clicks, so the first click reports 1 and the
            // second reports 2.
            clickNumber++;
            sendonClickAd(getRation(), clickNumber);
        }

        @Override
        public void onDestroy() {
            InMobiNative.unbind(this.viewGroup);
            // Drops the reference to the view once it has been unbound.
            this.viewGroup = null;

        }

    }
}
