/*
 * Stand-in for the InMobi SDK's entry (an ad network's SDK, not rebuilt here): it keeps the app's
 * API key, under which IMNative asks the stand-in ad platform for its ad.
 */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {

    private static String apiKey;

    public static void initialize(Activity activity, String apiKey) {
        InMobi.apiKey = apiKey;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
