/*
 * Stand-in for one MobiSage native ad (an ad network's SDK, not rebuilt here): its content is one
 * item of the stand-in ad platform's answer; its impression and click go to "/mobisage/imp" and
 * "/mobisage/click" with the slot token and the item's index.
 */
package com.mobisage.android;

import android.view.ViewGroup;

import com.taobao.newxp.net.HttpLoader;

import java.util.HashMap;

public class MobiSageAdNative {

    private final HashMap<String, Object> content;
    private final String slotToken;
    private final int index;

    MobiSageAdNative(HashMap<String, Object> content, String slotToken, int index) {
        this.content = content;
        this.slotToken = slotToken;
        this.index = index;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void attachToView(ViewGroup view) {
        report("/mobisage/imp");
    }

    public void handleClick() {
        report("/mobisage/click");
    }

    private void report(String path) {
        HttpLoader.send(HttpLoader.platformUrl(path, "pub", MobiSageManager.getInstance().publisherId,
                "token", slotToken, "index", String.valueOf(index)));
    }
}
