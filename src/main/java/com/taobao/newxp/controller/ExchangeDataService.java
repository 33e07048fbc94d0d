/*
 * Holds one slot's MMEntity, which carries the slot id and request fields, and uses it both to
 * build the feed request and to tag every report. requestDataAsyn fetches the answer and parses it
 * through the provider into promoters. reportImpression and clickOnPromoter send reports for
 * promoters already shown. setEntity and setProvider swap in another entity or parser, which later
 * requests and reports then use.
 */
package com.taobao.newxp.controller;

import android.app.Activity;
import android.content.Context;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.net.AlimmProvider;
import com.taobao.newxp.net.HttpLoader;
import com.taobao.newxp.net.MMEntity;
import com.taobao.newxp.net.ReportRequest;
import com.taobao.newxp.net.SDKStatistics;
import com.telnenor.mobile.sdk.config.ExchangeConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad platform for a slot's promoters ("/feed/<slot id>") and reports what is done with
 * them.
 */
public class ExchangeDataService {

    public Context mContext;
    private MMEntity entity = new MMEntity();
    private String tag;
    private boolean copyBottom;
    private AlimmProvider<MMEntity> provider = new AlimmProvider<MMEntity>();

    public ExchangeDataService() {
    }

    public ExchangeDataService(String slotId) {
        entity.slotId = slotId;
    }

    public MMEntity getEntity() {
        return entity;
    }

    public void setEntity(MMEntity entity) {
        this.entity = entity;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setProvider(AlimmProvider<MMEntity> provider) {
        this.provider = provider;
    }

    /** Asks the platform to fill the answer from its fallback ads as well. */
    public void setCopyBottom(boolean copyBottom) {
        this.copyBottom = copyBottom;
    }

    public void requestDataAsyn(Context context, XpListenersCenter.ExchangeDataRequestListener listener) {
        requestDataAsyn(context, listener, false);
    }

    /**
     * Requests the slot's answer and hands it to the listener on the main looper. countRequest
     * adds the request to SDKStatistics.REQ_COUNT.
     */
    public void requestDataAsyn(Context context, final XpListenersCenter.ExchangeDataRequestListener listener,
                                boolean countRequest) {
        mContext = context;
        if (countRequest) {
            // REQ_COUNT is locked on itself so that concurrent counts of the same slot are not
            // lost; for example, the third counted request of a slot stores 3.
            synchronized (SDKStatistics.REQ_COUNT) {
                Integer count = (Integer) SDKStatistics.REQ_COUNT.get(entity.slotId);
                SDKStatistics.REQ_COUNT.put(entity.slotId, count == null ? 1 : count + 1);
            }
        }
        // The entity, tag and copyBottom are read when the request is made, so their setters must
        // run before this call to take effect.
        String url = HttpLoader.platformUrl("/feed/" + entity.slotId, "nw_id", entity.nw_id,
                "layout", String.valueOf(entity.layoutType), "tag", tag, "copy_bottom", copyBottom ? "1" : null);
        HttpLoader.get(url, new HttpLoader.Callback() {
            @Override
            public void onLoaded(String body) {
                List<Promoter> promoters = new ArrayList<Promoter>();
                // Status stays 0 when the body is null or not JSON; the listener still gets a
                // call, with 0 and an empty list.
                int status = 0;
                try {
                    if (body != null) {
                        // warp fills the entity and the list from the answer and returns its
                        // status; ABCacheManager treats a status of 1 as usable.
                        status = provider.warp(entity, promoters, Promoter.class, new JSONObject(body));
                    }
                } catch (JSONException e) {
                    Log.e(ExchangeConstants.LOG_TAG, "slot " + entity.slotId + ": " + e.getMessage());
                }
                if (listener != null) {
                    listener.dataReceived(status, promoters);
                }
            }
        });
    }

    public void reportImpression(Promoter... promoters) {
        new ReportRequest.Builder(entity).setAction_type(ReportRequest.ACTION_IMPRESSION)
                .setPromoters(promoters).build().send();
    }

    public void clickOnPromoter(Activity activity, Promoter promoter) {
        // Passes download as false, so the report is a click rather than a download.
        DisplayManager.adpter(promoter, activity, this, false);
    }
}
