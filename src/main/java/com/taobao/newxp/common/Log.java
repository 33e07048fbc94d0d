package com.taobao.newxp.common;

/**
 * Error log of the newxp package.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
