package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/**
 * A mediated feed slot: its Activity and, once fetched, its config (an MMUAdsConfigDataList).
 */
public class AdsMogoFeedProperties extends FeedProperties {

    private final Activity activity;
    public Object adsMogoConfigDataList;

    public AdsMogoFeedProperties(Activity activity, String slotId) {
        super(slotId);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
