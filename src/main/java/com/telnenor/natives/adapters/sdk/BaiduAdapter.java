/*
 * Adapts the Baidu native-feed SDK to MMUNativeAdapter. handle reads AdPlaceID and AppID from the
 * ration's netset JSON, starts the timeout timer, registers the app id and channel, and issues a
 * request. onNativeLoad turns each NativeResponse into an MMUAdInfo with a fixed-key content map
 * and an AdapterListener wrapping that response. SDK failures, thrown exceptions and
 * requestTimeOut all report through sendResult(false, ...). On a given ad, onAttachAdView must
 * come before onClickAd, because the click passes on the ViewGroup saved at attach time.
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
import com.telnenor.util.MMULog;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdService;
import com.baidu.mobads.AdView;
import com.taobao.newxp.network.SDKEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaiduAdapter extends MMUNativeAdapter {

    public BaiduAdapter(MMUConfigInterface configData, SDKEntity.Ration ration) {
        super(configData, ration);
    }

    /**
     * Key under which a caller may store a Baidu RequestParameters object in the config extras;
     * handle uses it to customise the request when it is present.
     */
    private final String REQUESTPARAMETERS_KEY = "baidu_requestParameters";

    @Override
    public void handle() {
        super.handle();
        try {
            Activity activity = this.configData.getActivity();
            // Returns before startTimer, so with no activity no timer runs and no result is sent.
            if (activity == null) {
                MMLog.e("activity is null!");
                return;
            }
            // The timer starts before netset is parsed, so a missing AdPlaceID or AppID key throws
            // JSONException into the catch below, which reports failure while the timer is already
            // running.
            startTimer();
            JSONObject config = new JSONObject(getRation().netset);
            String AdPlaceID = config.getString("AdPlaceID");
            String AppID = config.getString("AppID");
            // The app id and channel are registered with the SDK before the BaiduNative instance
            // is built and its request made.
            AdView.setAppSid(activity, AppID);
            AdService.setChannelId("13b50d6f");
            BaiduNative baidu = new BaiduNative(activity, AdPlaceID, new BaiduNative.BaiduNativeNetworkListener() {

                @Override
                public void onNativeLoad(List<NativeResponse> responses) {
                    List<MMUAdInfo> ads = new ArrayList<MMUAdInfo>();

                    // An empty responses list adds nothing, and success is still reported with an
                    // empty ad list.
                    for (NativeResponse naResponse : responses) {
                        MMUAdInfo fruitAd = new MMUAdInfo();
                        HashMap<String, Object> content = new HashMap<String, Object>();
                        // A failure in this block is only logged; the ad is still added with
                        // whichever keys were put before the exception.
                        try {
                            content.put("ration_name", "百度");
                            content.put("title", naResponse.getTitle());
                            content.put("sub_title", naResponse.getDesc());
                            // No click URL is supplied, because clicks go through
                            // NativeResponse.handleClick in AdapterListener.onClickAd.
                            content.put("click_url", "");
                            content.put("click_type", "10");
                            content.put("rating", "");
                            content.put("img_url", naResponse.getImageUrl());
                            content.put("icon_url", naResponse.getIconUrl());
                            content.put("model_type", modelType);
                        } catch (Exception e) {
                            L.e("AdsMOGO SDK :", "gdt fail error:" + e.getMessage());
                        }
                        fruitAd.setContent(content);
                        // Each ad gets its own listener, so impression and click reporting stay
                        // tied to that one response.
                        fruitAd.setStateReporter(new AdapterListener(naResponse));
                        fruitAd.rtid = modelType;
                        ads.add(fruitAd);
                    }
                    L.d("AdsMOGO SDK :", "baidu request success");
                    sendResult(true, ads, null);
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    sendResult(false, null, String.format("ad request fail msg is %s", errorCode));
                }
            });

            // The instanceof test falls back to the parameterless request when no extra is stored
            // or the stored object has another type.
            Object obj = this.configData.getExtra(REQUESTPARAMETERS_KEY);
            if (obj != null && obj instanceof RequestParameters) {
                RequestParameters requestParam = (RequestParameters) obj;
                baidu.makeRequest(requestParam);
            } else {
                baidu.makeRequest();
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(false, null, String.format("ad request Exception msg is %s", e.getMessage()));
        }
    }

    @Override
    public void requestTimeOut() {
        MMULog.e("baidu feed timeout");
        sendResult(false, null, "ad request timeout");
    }

    @Override
    public void finish() {

    }

    /**
     * Per-ad reporter that forwards impressions and clicks to the NativeResponse and to the base
     * adapter. clickNumber counts clicks on this ad alone, so the first click reports 1 and the
     * second reports 2.
     */
    private class AdapterListener implements MMUAdInfoStateReporter {
        ViewGroup viewGroup;
        NativeResponse nativeResponse;
        private int clickNumber;

        public AdapterListener(NativeResponse nativeResponse) {
            this.nativeResponse = nativeResponse;
        }

        @Override
        public void onAttachAdView(ViewGroup viewgroup) {
            this.viewGroup = viewgroup;
            if (nativeResponse != null) {
                nativeResponse.recordImpression(viewgroup);
            }
            sendOnAttachAdView(getRation());
        }


        @Override
        public void onClickAd() {
            if (nativeResponse != null) {
                // Uses the ViewGroup saved by onAttachAdView, which is still null if no attach
                // happened first.
                nativeResponse.handleClick(viewGroup);
            }
            clickNumber++;
            sendonClickAd(getRation(), clickNumber);
        }

        @Override
        public void onDestroy() {

        }

    }
}
