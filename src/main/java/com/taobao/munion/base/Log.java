package com.taobao.munion.base;

import com.telnenor.mobile.sdk.config.ExchangeConstants;

/**
 * Log with format arguments; a message given no arguments is written as it is.
 */
public class Log {

    public static void i(String msg, Object... args) {
        android.util.Log.i(ExchangeConstants.LOG_TAG, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        android.util.Log.w(ExchangeConstants.LOG_TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
