package com.adsmogo.listener;

import android.view.ViewGroup;

/**
 * Hears an ad view being shown and clicked.
 */
public interface AdsMogoNativeViewListener {
    void onShow(ViewGroup root);

    void onClicked();
}
