package com.adsmogo.config;

import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.listener.AdsMogoNativeAdapterListener;

import java.util.Map;

/**
 * One mediated ad handed to the app: its content map, its view, and the network's side of showing
 * and clicking it.
 */
public class AdsMogoFeedAdInfo {

    public interface GetViewListener {
        View getView();
    }

    private Map<String, Object> content;
    private GetViewListener getViewListener;
    private AdsMogoNativeAdapterListener adapterListener;

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    public void setGetViewListener(GetViewListener getViewListener) {
        this.getViewListener = getViewListener;
    }

    public void setAdsMogoNativeAdapterListener(AdsMogoNativeAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /** The ad's view for the app to add; null when the network gives none. */
    public View getView() {
        return getViewListener == null ? null : getViewListener.getView();
    }

    public void attachAdView(ViewGroup root) {
        if (adapterListener != null) {
            adapterListener.onAttachAdView(root);
        }
    }

    public void clickAd() {
        if (adapterListener != null) {
            adapterListener.onClickAd();
        }
    }
}
