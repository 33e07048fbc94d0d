package com.taobao.newxp.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts for reports.
 */
public class AppUtils {

    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /** The device's IMEI, or "" where the system does not give it to this app. */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
