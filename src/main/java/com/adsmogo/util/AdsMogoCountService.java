package com.adsmogo.util;

import android.text.TextUtils;

import com.taobao.newxp.net.HttpLoader;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a slot's counts (request results, impressions, clicks) to the addresses of its config.
 */
public class AdsMogoCountService {

    private final Map<String, String> roundTypes;

    /** roundTypes: the round's ration types, read when a request result is sent. */
    public AdsMogoCountService(Map<String, String> roundTypes) {
        this.roundTypes = roundTypes;
    }

    public void sendRequest(String url, boolean isSuccess, boolean isTestMode, String roundId) {
        send(url, "result", isSuccess ? "1" : "0", "test", isTestMode ? "1" : "0", "rid", roundId,
                "types", new JSONObject(roundTypes).toString());
    }

    public void sendImp(String url, String type, String id, String roundId) {
        send(url, "ty", type, "id", id, "rid", roundId);
    }

    public void sendClick(String url, int type, String id, String roundId) {
        send(url, "ty", String.valueOf(type), "id", id, "rid", roundId);
    }

    private static void send(String url, String... params) {
        if (!TextUtils.isEmpty(url)) {
            HttpLoader.send(HttpLoader.withQuery(url, params));
        }
    }
}
