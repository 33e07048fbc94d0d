/*
 * Stand-in for the MobiSage SDK's native ad group listener (an ad network's SDK, not rebuilt here).
 */
package com.mobisage.android;

public interface MobiSageAdNativeFactoryListener {
    void onMobiSageNativeGroupError(MobiSageAdNativeFactory group, String error);

    void onMobiSageNativeGroupSuccess(MobiSageAdNativeFactory group);
}
