/*
 * Adapts the GDT (com.qq.e) native SDK to MMUNativeAdapter. handle reads appid and pid from the
 * ration's netset JSON, starts the timeout timer, and calls loadAD with the inherited reqAD value.
 * onADLoaded turns each NativeADDataRef into an MMUAdInfo with a fixed-key content map and an
 * AdapterListener. onNoAD, a thrown exception and requestTimeOut each report failure through
 * sendResult. On a given ad, attach must precede click, because onClicked receives the view stored
 * at attach time.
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
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.taobao.newxp.network.SDKEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GuangDianTongAdapter extends MMUNativeAdapter {

    /**
     * Holds the loader built in handle; each call to handle replaces it.
     */
    private NativeAD gdtnativead;

    public GuangDianTongAdapter(MMUConfigInterface configData, SDKEntity.Ration ration) {
        super(configData, ration);
    }

    @Override
    public void handle() {
        super.handle();
        Activity activity = configData.getActivity();
        // This exit happens before startTimer and sends no result, unlike the failures caught
        // below.
        if (activity == null) {
            MMLog.e("activity is null!");
            return;
        }
        try {
            JSONObject config = new JSONObject(getRation().netset);
            String appid = config.getString("appid");
            String pid = config.getString("pid");
            // The timer starts only after netset is parsed, so a missing appid or pid key fails in
            // the catch with no timer running.
            startTimer();
            gdtnativead = new NativeAD(activity, appid, pid, new NativeAD.NativeAdListener() {

                @Override
                public void onNoAD(int errorCode) {
                    L.e("AdsMOGO SDK :", "gdt request fail ,errorCode is" + errorCode);
                    // errorCode is an int, and %s renders it as decimal text; for example, 501
                    // gives "ad request fail code is 501".
                    sendResult(false, null, String.format("ad request fail code is %s", errorCode));
                }

                @Override
                public void onADStatusChanged(NativeADDataRef dataRef) {

                }

                @Override
                public void onADLoaded(List<NativeADDataRef> fruits) {
                    List<MMUAdInfo> ads = new ArrayList<MMUAdInfo>();

                    // An empty list still yields sendResult(true) with no ads.
                    for (NativeADDataRef nativeAD : fruits) {
                        MMUAdInfo fruitAd = new MMUAdInfo();
                        HashMap<String, Object> content = new HashMap<String, Object>();
                        try {
                            content.put("ration_name", "广点通");
                            content.put("title", nativeAD.getTitle());
                            content.put("sub_title", nativeAD.getDesc());
                            // The click URL is left empty, because clicks are reported through the
                            // data ref in AdapterListener.onClickAd.
                            content.put("click_url", "");
                            content.put("click_type", "10");
                            content.put("rating", "");
                            content.put("img_url", nativeAD.getImgUrl());
                            content.put("icon_url", nativeAD.getIconUrl());
                            content.put("model_type", modelType);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK :", "gdt fail error:" + e.getMessage());
                        }
                        fruitAd.setContent(content);
                        fruitAd.setStateReporter(new AdapterListener(nativeAD));
                        fruitAd.rtid = modelType;
                        ads.add(fruitAd);
                    }
                    L.d("AdsMOGO SDK :", "gdt request success");
                    sendResult(true, ads, null);

                }
            });
            gdtnativead.loadAD(reqAD);
        } catch (Exception e) {
            L.e("AdsMOGO SDK :", "gdt fail error:" + e.getMessage());
            sendResult(false, null, String.format("ad request Exception msg is %s", e.getMessage()));
        }

    }

    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK :", "gdt requestTimeOut");
        sendResult(false, null, "ad request timeout");
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK :", "gdt finished");
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    /**
     * Per-ad reporter that forwards exposure and clicks to its NativeADDataRef before telling the
     * base adapter. clickNumber counts only this ad's clicks: 1 on the first, 2 on the second.
     */
    private class AdapterListener implements MMUAdInfoStateReporter {
        private ViewGroup view;
        private NativeADDataRef ref;
        private int clickNumber;

        public AdapterListener(NativeADDataRef nativeADDataRef) {
            this.ref = nativeADDataRef;
        }

        @Override
        public void onAttachAdView(ViewGroup viewgroup) {
            this.view = viewgroup;
            ref.onExposured(viewgroup);
            sendOnAttachAdView(getRation());
        }


        @Override
        public void onClickAd() {
            // Passes the view saved by onAttachAdView, which is null if no attach happened first.
            ref.onClicked(this.view);
            clickNumber++;
            sendonClickAd(getRation(), clickNumber);
        }

        @Override
        public void onDestroy() {

        }

    }

}
