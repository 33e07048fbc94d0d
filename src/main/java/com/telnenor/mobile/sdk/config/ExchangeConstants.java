package com.telnenor.mobile.sdk.config;

/**
 * SDK-wide settings. The app sets BASE_URL, the ad platform's address, before its first request;
 * while it is null no request reaches any host.
 */
public class ExchangeConstants {
    public static final String LOG_TAG = "AdsMogoFeed";

    /** Passed to UMBrowser.setInterceptBack: back steps back through the browser's pages. */
    public static final boolean BROWSER_GRADUAL_BACK = true;

    /** The ad platform: slot configs, ad answers, count and report addresses. */
    public static String BASE_URL = null;
}
