package com.taobao.munion.base.utdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in the app's preferences, so it stays across launches.
 */
public class UTDevice {

    private static final String PREFS = "munion_utdid";
    private static final String KEY = "utdid";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
