/*
 * handle builds an AlimmDataService for the current ration, sets its layout type and network id,
 * and requests data asynchronously in FIRST mode. Success needs result code 200, a rich entity
 * that is an AlimmEntity, and at least one creative; any other outcome sends a failure.
 * setModelType is called with the entity's rtid before the loop reads modelType for each ad. Each
 * ad carries three reporters sharing one service and creative: an AdapterListener for impressions
 * and clicks, a video reporter for start and completion, and an event reporter for arbitrary event
 * ids.
 */
package com.telnenor.natives.adapters.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.adapters.MMUNativeAdapter;
import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.listener.MMUAdInfoEventStateReporter;
import com.telnenor.listener.MMUAdInfoStateReporter;
import com.telnenor.listener.MMUAdInfoVideoStateReporter;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.L;
import com.taobao.newxp.Creative;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.network.AlimmDataService;
import com.taobao.newxp.network.AlimmEntity;
import com.taobao.newxp.network.MMUDataService;
import com.taobao.newxp.network.SDKEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Native adapter that fetches creatives from the Telnenor data service and wraps each one as an
 * MMUAdInfo.
 */
public class TelnenorAdapter extends MMUNativeAdapter {

    public TelnenorAdapter(MMUConfigInterface configData, SDKEntity.Ration ration) {
        super(configData, ration);
    }


    @Override
    public void handle() {
        super.handle();
        try {
            Activity activity = this.configData.getActivity();
            if (activity == null) {
                MMLog.e("activity is null!");
                return;
            }
            startTimer();
            // Declared final so that the anonymous callbacks and per-ad reporters below can
            // capture the same service instance.
            final AlimmDataService alimmDataService = new AlimmDataService(activity, getSdkEntity(), getRation());
            alimmDataService.setLayoutType(configData.getLayoutType());
            // The ration id is converted to its string form; for example, 42 becomes "42".
            alimmDataService.setNwid(getRation().id + "");
            alimmDataService.requestDataAsyn(new XpListenersCenter.SDKRequestListener() {

                @Override
                public void onDataReady(XpListenersCenter.SDKRequestListener.READY_TYPE readyType) {
                }

                @Override
                public void onComplete(int resultCode) {
                    List<MMUAdInfo> ads = new ArrayList<MMUAdInfo>();
                    List<Creative> adsList = new ArrayList<Creative>();
                    // Casting through Object lets the instanceof test compile whatever type
                    // getRichEntity declares. A code other than 200, or another entity type,
                    // leaves adsList empty.
                    if (200 == resultCode && (Object) alimmDataService.getRichEntity() instanceof AlimmEntity) {
                        AlimmEntity entity = (AlimmEntity) (Object) alimmDataService.getRichEntity();
                        // A null or empty creative list is skipped, so adsList stays empty and the
                        // failure branch below runs.
                        if (entity.creatives != null && entity.creatives.size() > 0)
                            adsList.addAll(entity.creatives);
                        if (entity != null)
                            setModelType(entity.rtid);
                    }
                    if (adsList.size() > 0) {
                        for (int i = 0; i < adsList.size(); i++) {
                            MMUAdInfo fruitAd = new MMUAdInfo();
                            HashMap<String, Object> content = new HashMap<String, Object>();
                            final Creative creative = adsList.get(i);
                            try {
                                content.put("ration_name", "Telnenor");
                                content.put("model_type", modelType);
                                // The creative's key-values are added last, so a kvs entry named
                                // ration_name or model_type replaces the value put above.
                                content.putAll(creative.kvs);
                            } catch (Exception e) {
                                L.e("AdsMOGO SDK :", "mobisage fail error:" + e.getMessage());
                            }
                            fruitAd.setContent(content);
                            // All three reporters for this ad share this service and this
                            // creative.
                            fruitAd.setStateReporter(new AdapterListener(alimmDataService, creative));
                            fruitAd.setVideoStateReporter(new MMUAdInfoVideoStateReporter() {
                                @Override
                                public void notifyVideoOnStart() {
                                    if (alimmDataService != null && creative != null)
                                        alimmDataService.reportVideoOnStart(creative);
                                }

                                @Override
                                public void notifyVideoOnComplete() {
                                    // Unlike start, completion goes through the generic
                                    // reportEvent call, with an empty event name.
                                    if (alimmDataService != null && creative != null)
                                        alimmDataService.reportEvent(creative, 6, "");
                                }
                            });

                            fruitAd.setAdInfoEventStateReporter(new MMUAdInfoEventStateReporter() {
                                @Override
                                public void onEvent(int eventId, String eventName) {
                                    // Forwards any event id and name unchanged to the service for
                                    // this creative.
                                    if (alimmDataService != null && creative != null)
                                        alimmDataService.reportEvent(creative, eventId, eventName);
                                }
                            });
                            fruitAd.rtid = modelType;
                            ads.add(fruitAd);
                        }
                        // Failure is sent only when no creative survived the checks above, so a
                        // 200 response with an empty list is reported the same way as a failed
                        // request.
                        sendResult(true, ads, null);
                    } else {
                        sendResult(false, null, String.format("ad request fail msg is %s", "ad data is null"));
                    }
                }
            }, MMUDataService.REQUEST_MODE.FIRST);
        } catch (Exception e) {
            L.e("AdsMOGO SDK :", "telnenor fail error:" + e.getMessage());
            sendResult(false, null, String.format("ad request Exception msg is %s", e.getMessage()));
        }
    }


    @Override
    public void requestTimeOut() {
        L.e("AdsMOGO SDK :", "telnenor requestTimeOut");
        sendResult(false, null, "ad request timeout");
    }

    @Override
    public void finish() {
        L.d("AdsMOGO SDK :", "telnenor finished");
    }

    @Override
    public void clearCache() {
        super.clearCache();
    }

    /**
     * Per-ad reporter that sends impressions and clicks for one creative through the shared data
     * service. clickNumber counts only this ad's clicks.
     */
    private class AdapterListener implements MMUAdInfoStateReporter {
        private int clickNumber;
        private Creative creative;
        private AlimmDataService alimmDataService;

        public AdapterListener(AlimmDataService alimmDataService,
                               Creative creative) {
            this.creative = creative;
            this.alimmDataService = alimmDataService;
        }

        @Override
        public void onAttachAdView(ViewGroup viewgroup) {
            // With no activity, neither the service nor the base adapter hears about the
            // impression.
            if (TelnenorAdapter.this.configData.getActivity() == null) {
                return;
            }
            alimmDataService.reportImpression(new Creative[]{creative});
            sendOnAttachAdView(getRation());
        }


        @Override
        public void onClickAd() {
            if (TelnenorAdapter.this.configData.getActivity() == null) {
                return;
            }
            // The click goes to the service with the current activity and model type before the
            // local count rises.
            alimmDataService.clickOnPromoter(TelnenorAdapter.this.configData.getActivity(), creative, modelType);
            clickNumber++;
            sendonClickAd(getRation(), clickNumber);
        }

        @Override
        public void onDestroy() {
            // Destroying any one ad calls the adapter-wide clearCache, not a cleanup limited to
            // this ad.
            clearCache();
        }


    }

}
