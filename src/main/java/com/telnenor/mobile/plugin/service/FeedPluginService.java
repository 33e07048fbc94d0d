/*
 * Implements a plugin entry point that passes feed properties from the parameter map to a new
 * MMUNative through addMaterial, and reports success as a boolean.
 */
package com.telnenor.mobile.plugin.service;

import android.content.Context;
import android.content.res.Resources;

import com.telnenor.mobile.plugin.framework.IPluginService;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.natives.MMUNative;

import java.util.Map;

public class FeedPluginService implements IPluginService
{
    @Override
    public boolean initPlugin(final Context context, final Resources resources, final ClassLoader classLoader, final Map<String, Object> params)
    {
        boolean isPass = false;
        try
        {
            // A null map, or a map with no "properties" entry, adds nothing and returns false.
            if (params != null && params.containsKey("properties"))
            {
                final MMUNative mmuNative = new MMUNative();
                // A value of another type throws ClassCastException here, which is caught below,
                // so the method returns false.
                final MMUFeedProperties properties = (MMUFeedProperties) params.get("properties");
                mmuNative.addMaterial(properties);
                isPass = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            isPass = false;
        }
        return isPass;
    }


}
