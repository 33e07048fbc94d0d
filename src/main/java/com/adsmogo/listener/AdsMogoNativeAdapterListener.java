package com.adsmogo.listener;

import android.view.ViewGroup;

/**
 * A network's side of one ad: its impression, its click and the back key.
 */
public interface AdsMogoNativeAdapterListener {
    void onAttachAdView(ViewGroup root);

    void onClickAd();

    void onBackPressed();
}
