package com.adsmogo.util;

import android.util.Log;

/**
 * The mediation layer's log.
 */
public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Details meant for the app's developer, such as each ration requested. */
    public static void d_developer(String tag, String msg) {
        Log.d(tag, "[developer] " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
