/*
 * Stand-in for the InMobi SDK's native ad (an ad network's SDK, not rebuilt here). Its content is
 * the JSON that the stand-in ad platform serves at "/inmobi/<API key>"; it answers NO_FILL when
 * there is none. Impressions and clicks go to "/inmobi/imp" and "/inmobi/click".
 */
package com.inmobi.monetization;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.inmobi.commons.InMobi;
import com.taobao.newxp.net.HttpLoader;

import java.util.HashMap;

public class IMNative {

    private final IMNativeListener listener;
    private String content;

    public IMNative(IMNativeListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        HttpLoader.get(HttpLoader.platformUrl("/inmobi/" + InMobi.getApiKey()), new HttpLoader.Callback() {
            @Override
            public void onLoaded(String body) {
                if (body == null) {
                    listener.onNativeRequestFailed(IMErrorCode.NETWORK_ERROR);
                } else if (TextUtils.isEmpty(body.trim())) {
                    listener.onNativeRequestFailed(IMErrorCode.NO_FILL);
                } else {
                    content = body;
                    listener.onNativeRequestSucceeded(IMNative.this);
                }
            }
        });
    }

    public String getContent() {
        return content;
    }

    public void attachToView(ViewGroup view) {
        HttpLoader.send(HttpLoader.platformUrl("/inmobi/imp", "key", InMobi.getApiKey()));
    }

    public void handleClick(HashMap<String, String> params) {
        HttpLoader.send(HttpLoader.platformUrl("/inmobi/click", "key", InMobi.getApiKey()));
    }
}
