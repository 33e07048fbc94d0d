package com.taobao.newxp.common;

import android.content.Context;

/**
 * The SDK's application context, set by init before feeds are requested or shown.
 */
public class AlimmContext {

    private static final AlimmContext INSTANCE = new AlimmContext();

    private Context appContext;
    private AppUtils appUtils;

    public static AlimmContext getAliContext() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        appUtils = new AppUtils(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    public AppUtils getAppUtils() {
        return appUtils;
    }
}
