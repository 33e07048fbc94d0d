/*
 * Wraps one mediated slot. The constructor sets up the SDK context, the slot's properties and the
 * core, and requestFeedAd fetches the slot's config from the platform only while none is stored,
 * then hands the count to the core. Once stored, the config is reused by every later request
 * without another fetch, and the core reads it through getAdsMogoConfigCenter.
 */
package com.adsmogo.natives;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsmogo.config.AdsMogoConfigInterface;
import com.adsmogo.listener.AdsMogoNativeListener;
import com.adsmogo.natives.controller.AdsMogoNativeCore;
import com.adsmogo.util.L;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.config.model.MMUAdsConfigDataList;
import com.taobao.newxp.net.HttpLoader;
import com.telnenor.mobile.sdk.config.AdsMogoFeedProperties;

import org.json.JSONObject;

/**
 * The app's entry to mediated feed ads of one slot. The slot's config comes from the ad platform
 * ("/config/<slot id>") on the first request; ExchangeConstants.BASE_URL must be set before.
 */
public class AdsMogoNative implements AdsMogoConfigInterface {

    public final Handler handler = new Handler(Looper.getMainLooper());

    private final AdsMogoFeedProperties configCenter;
    private final AdsMogoNativeListener listener;
    private final AdsMogoNativeCore core;

    public AdsMogoNative(Activity activity, String slotId, AdsMogoNativeListener listener) {
        AlimmContext.getAliContext().init(activity);
        this.configCenter = new AdsMogoFeedProperties(activity, slotId);
        this.listener = listener;
        this.core = new AdsMogoNativeCore(this, configCenter);
    }

    /** Asks for count ads; the listener hears the result on the main thread. */
    public void requestFeedAd(final int count) {
        if (configCenter.adsMogoConfigDataList != null) {
            core.startRequestAd_AdsMogoNative(count);
            return;
        }
        final String slotId = configCenter.getSlot_id();
        HttpLoader.get(HttpLoader.platformUrl("/config/" + slotId), new HttpLoader.Callback() {
            @Override
            public void onLoaded(String body) {
                try {
                    MMUAdsConfigDataList config = new MMUAdsConfigDataList(new JSONObject(body));
                    // Two requests made before the first config arrives each fetch it; only the
                    // first parsed copy is kept, and both go on to the core with it.
                    if (configCenter.adsMogoConfigDataList == null) {
                        configCenter.adsMogoConfigDataList = config;
                    }
                } catch (Exception e) {
                    L.e("AdsMOGO SDK :", "no config for slot " + slotId + ": " + e);
                    // Code 0 reports a config that could not be parsed, and the core is not
                    // started. The stored config stays null, so the next request fetches it again.
                    listener.onRequestFeedAdFail(slotId, 0);
                    return;
                }
                core.startRequestAd_AdsMogoNative(count);
            }
        });
    }

    public AdsMogoNativeListener getAdsMogoNativeListener() {
        return listener;
    }

    @Override
    public AdsMogoFeedProperties getAdsMogoConfigCenter() {
        return configCenter;
    }
}
