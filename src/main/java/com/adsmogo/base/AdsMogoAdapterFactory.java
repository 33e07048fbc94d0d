package com.adsmogo.base;

import com.adsmogo.adapters.AdsMogoNativeAdapter;
import com.adsmogo.config.Ration;
import com.adsmogo.natives.AdsMogoNative;
import com.adsmogo.natives.adapters.sdk.InmobiAdapter;
import com.adsmogo.natives.adapters.sdk.MobiSageAdapter;
import com.adsmogo.natives.adapters.sdk.TelnenorAdapter;

/**
 * Makes the adapter of a ration's network type.
 */
public class AdsMogoAdapterFactory {

    public static final int NETWORK_TYPE_TELNENOR = 1;
    public static final int NETWORK_TYPE_INMOBI = 2;
    public static final int NETWORK_TYPE_MOBISAGE = 3;

    /** The adapter for the ration's type, or null for a type that this SDK has no adapter of. */
    public static AdsMogoNativeAdapter getNetworkAdapter(AdsMogoNative adsMogoNative, Ration ration) {
        switch (ration.ty) {
            case NETWORK_TYPE_TELNENOR:
                return new TelnenorAdapter(adsMogoNative, ration);
            case NETWORK_TYPE_INMOBI:
                return new InmobiAdapter(adsMogoNative, ration);
            case NETWORK_TYPE_MOBISAGE:
                return new MobiSageAdapter(adsMogoNative, ration);
            default:
                return null;
        }
    }
}
