/*
 * Holds public show and click flags, both starting as true.
 */
package com.adsmogo.natives;

public class AdsMogoNativeAdapterCountListeneParent{
    public boolean isSendShow = true;
    public boolean isSendClick = true;
}
