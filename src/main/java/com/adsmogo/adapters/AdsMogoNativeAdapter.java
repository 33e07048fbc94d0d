package com.adsmogo.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adsmogo.config.AdsMogoConfigInterface;
import com.adsmogo.config.AdsMogoFeedAdInfo;
import com.adsmogo.config.Ration;
import com.adsmogo.listener.AdsMogoNativeCoreListener;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One ration's request to its network. The first result of a request reaches the core; a network
 * that does not answer within TIMEOUT_MILLIS ends in requestTimeOut.
 */
public abstract class AdsMogoNativeAdapter {

    public static final long TIMEOUT_MILLIS = 10000;

    protected Activity activity;
    protected WeakReference<Activity> weakReference;
    protected AdsMogoConfigInterface adsMogoConfigInterface;
    protected AdsMogoNativeCoreListener adsMogoNativeCoreListener;
    protected List<AdsMogoFeedAdInfo> infos;
    protected AdsMogoFeedAdInfo adsMogoNativeAdInfo;

    private final Ration ration;
    private int modelType;
    private String round_id;
    private boolean resultSent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoNativeAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
        this.adsMogoConfigInterface = adsMogoConfigInterface;
        this.ration = ration;
        this.weakReference = new WeakReference<Activity>(
                adsMogoConfigInterface.getAdsMogoConfigCenter().getActivity());
    }

    /** Requests up to reqAD ads of the network. */
    public abstract void handle(int reqAD);

    public abstract void requestTimeOut();

    /** Called once the request has failed; the adapter stops reporting to the core. */
    public abstract void finish();

    public void clearCache() {
        infos = null;
        adsMogoNativeAdInfo = null;
    }

    public Ration getRation() {
        return ration;
    }

    public void setAdsMogoNativeCoreListener(AdsMogoNativeCoreListener listener) {
        this.adsMogoNativeCoreListener = listener;
    }

    /** 0 for the big-image template, 1 for any other. */
    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getRound_id() {
        return round_id;
    }

    public void setRound_id(String round_id) {
        this.round_id = round_id;
    }

    protected void startTimer() {
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    /** Hands infos (on success) or the failure to the core, once per request. */
    protected void sendResult(boolean success) {
        if (resultSent) {
            L.d("AdsMOGO SDK :", ration.n + " result after the first one dropped");
            return;
        }
        resultSent = true;
        handler.removeCallbacks(timeout);
        AdsMogoNativeCoreListener listener = adsMogoNativeCoreListener;
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onRequestSuccess(infos, ration);
        } else {
            listener.onRequestFailure(ration);
            finish();
        }
    }

    protected void sendOnAttachAdView(Ration ration) {
        if (adsMogoNativeCoreListener != null) {
            adsMogoNativeCoreListener.onShowSuccess(ration);
        }
    }

    protected void sendonClickAd(Ration ration) {
        if (adsMogoNativeCoreListener != null) {
            adsMogoNativeCoreListener.onClickAd(ration);
        }
    }
}
