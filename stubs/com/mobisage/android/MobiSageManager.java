/*
 * Stand-in for the MobiSage SDK's manager (an ad network's SDK, not rebuilt here): it keeps the
 * app's publisher id, which the stand-in's reports carry.
 */
package com.mobisage.android;

import android.app.Activity;

public class MobiSageManager {

    private static final MobiSageManager INSTANCE = new MobiSageManager();

    String publisherId;

    public static MobiSageManager getInstance() {
        return INSTANCE;
    }

    public void initMobiSageManager(Activity activity, String publisherId) {
        this.publisherId = publisherId;
    }
}
