/*
 * Stand-in for the MobiSage SDK's native ad group (an ad network's SDK, not rebuilt here). It asks
 * the stand-in ad platform for "/mobisage/<slot token>", a JSON array of items {title, desc, logo,
 * image}, and gives up to the count asked for; no items, or none to be had, is an error. Width,
 * height and options are not used by the stand-in.
 */
package com.mobisage.android;

import android.app.Activity;

import com.taobao.newxp.net.HttpLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobiSageAdNativeFactory {

    private MobiSageAdNativeFactoryListener listener;
    private final List<MobiSageAdNative> adNatives = new ArrayList<MobiSageAdNative>();

    public MobiSageAdNativeFactory(Activity activity, final String slotToken, final int count, int width,
                                   int height, HashMap<String, Object> options) {
        HttpLoader.get(HttpLoader.platformUrl("/mobisage/" + slotToken), new HttpLoader.Callback() {
            @Override
            public void onLoaded(String body) {
                try {
                    JSONArray items = new JSONArray(body);
                    for (int i = 0; i < items.length() && i < count; i++) {
                        JSONObject item = items.getJSONObject(i);
                        HashMap<String, Object> content = new HashMap<String, Object>();
                        for (String key : new String[]{"title", "desc", "logo", "image"}) {
                            content.put(key, item.optString(key));
                        }
                        adNatives.add(new MobiSageAdNative(content, slotToken, i));
                    }
                } catch (Exception e) {
                    adNatives.clear();
                }
                if (listener == null) {
                    return;
                }
                if (adNatives.isEmpty()) {
                    listener.onMobiSageNativeGroupError(MobiSageAdNativeFactory.this, "no ad");
                } else {
                    listener.onMobiSageNativeGroupSuccess(MobiSageAdNativeFactory.this);
                }
            }
        });
    }

    public void setMobiSageAdNativeGroupListener(MobiSageAdNativeFactoryListener listener) {
        this.listener = listener;
    }

    public List<MobiSageAdNative> getAdNatives() {
        return adNatives;
    }
}
