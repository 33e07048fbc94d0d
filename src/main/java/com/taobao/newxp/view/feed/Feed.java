/*
 * Holds one ad slot's feed, which may come from an online or a cached product wrapper, and gives
 * its style, template and promoters to views. The first getter call picks the product to use,
 * preferring online over cache, and keeps that choice until reflushData clears it, so
 * setOnlineProduct must run before that first call to take effect. getDataService builds an
 * ExchangeDataService over the chosen product's entity, and impressions and clicks are reported
 * through it. Each getDataService call also tries to send usage statistics once they are complete.
 * isReady checks that the product a getter would pick has enough promoters for its style.
 */
package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telnenor.mobile.sdk.config.FeedController;
import com.taobao.munion.base.Log;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.net.SDKStatisticsBuilder;
import com.taobao.newxp.net.SDKVerifyBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Feed {
    private FeedRichEntityWapper cache_product;
    private ExchangeDataService mDataService;
    private FeedController.LazyDataCallback mLazyDataCallback;
    private Object mTag;
    public Object obj;
    private FeedRichEntityWapper online_product;
    protected Set<Integer> reported = new HashSet();
    protected FeedStatistcsValue statistcs = new FeedStatistcsValue();
    private boolean scrollAble = true;
    /**
     * Counts how many times a product has been chosen for use; sendSDKStatistcs reads it to decide
     * whether statistics are kept after sending.
     */
    private int update_count = 0;
    /**
     * Request id taken from the construction time and copied onto the data service's entity.
     */
    private long reqid = 0;
    /**
     * Product actually served; null until the first getter call, and null again after reflushData.
     */
    private FeedRichEntityWapper useProduct;
    private String slot_id;

    public enum STYLE {
        SINGLE_BIGIMG,
        SINGLE_APP,
        SINGLE_TUAN,
        GROUP_ICON_APP,
        GROUP_ICON_TB,
        TEXT_ICON,
        TEXT_BANNER,
        CUSTOM_STYLE_APP,
        CUSTOM_STYLE_TB,
        NEW_STYLE,
        UNKNOW
    }

    public void cleanReportFlag() {
        this.reported.clear();
    }

    public STYLE getStyle() {
        updateUseProduct();
        if (this.useProduct == null) {
            return null;
        }
        return this.useProduct.style;
    }

    public Integer getTemplate() {
        updateUseProduct();
        if (this.useProduct == null) {
            return null;
        }
        return this.useProduct.template;
    }

    /**
     * A product is picked only when none is chosen, so an online product set later does not
     * replace a chosen cache product until reflushData. If both products are null, useProduct
     * stays null but update_count still rises on every call. use_ts records only the first use.
     */
    private void updateUseProduct() {
        if (this.useProduct == null) {
            if (this.online_product != null) {
                this.useProduct = this.online_product;
                Log.i("正在使用Online Feed.");
            } else {
                this.useProduct = this.cache_product;
                Log.i("正在使用Cache Feed.");
            }
            this.update_count++;
        }
        if (this.statistcs.use_ts == 0) {
            this.statistcs.use_ts = System.currentTimeMillis();
        }
    }

    public boolean existOnlineFeed() {
        return this.online_product != null;
    }

    public boolean existCacheFeed() {
        return this.cache_product != null;
    }

    public Object getTag() {
        return this.mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public List<Promoter> getPromoters() {
        updateUseProduct();
        if (this.useProduct == null) {
            return null;
        }
        return this.useProduct.mainPromoters;
    }

    public List<Promoter> getExtraPromoters() {
        updateUseProduct();
        if (this.useProduct == null) {
            return null;
        }
        return this.useProduct.extraPromoters;
    }

    public boolean isScrollAble() {
        return this.scrollAble;
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    public String getSlotId() {
        return this.slot_id;
    }

    public Feed(String slotid) {
        this.slot_id = slotid;
        this.statistcs.slot = slotid;
        this.reqid = System.currentTimeMillis();
    }

    protected void setCacheProduct(FeedRichEntityWapper product) {
        this.cache_product = product;
    }

    protected void setOnlineProduct(FeedRichEntityWapper product) {
        this.online_product = product;
    }

    public FeedController.LazyDataCallback getLazyDataCallback() {
        return this.mLazyDataCallback;
    }

    public void setLazyDataCallback(FeedController.LazyDataCallback mLazyDataCallback) {
        this.mLazyDataCallback = mLazyDataCallback;
    }

    public boolean reflushData() {
        // A refresh needs a chosen product, a lazy-data callback and an online product. Because
        // online_product is non-null, the next getter picks it again and update_count goes up
        // again.
        if (!isConfirm() || this.mLazyDataCallback == null || this.online_product == null) {
            return false;
        }
        this.useProduct = null;
        // Dropping the service makes the next getDataService build a new one over the product
        // picked again.
        this.mDataService = null;
        this.statistcs.use2_ts = System.currentTimeMillis();
        return true;
    }

    public ExchangeDataService getDataService(Context ctx) {
        updateUseProduct();
        // The first call reads useProduct.entity, so a product must be set by then; later calls
        // only swap in the new context.
        if (this.mDataService == null) {
            this.mDataService = new ExchangeDataService();
            this.mDataService.mContext = ctx;
            this.mDataService.setEntity(this.useProduct.entity);
            this.mDataService.getEntity().datatype = this.useProduct.type;
            this.mDataService.getEntity().reqid = this.reqid;
        } else {
            this.mDataService.mContext = ctx;
        }
        // When statistics are sent, sendSDKStatistcs replaces mDataService, so the service
        // returned is the one it built with the application context.
        if (sendSDKStatistcs()) {
            Log.i("send feed statistcs on Feed.getDataService.");
        }
        return this.mDataService;
    }

    public void reportImpression(Activity activity, Promoter... promoters) {
        getDataService(activity).reportImpression(promoters);
    }

    public void clickOnPromoter(Activity activity, Promoter promoter) {
        getDataService(activity).clickOnPromoter(activity, promoter);
    }

    protected synchronized boolean sendSDKStatistcs() {
        boolean sent;
        if (!this.statistcs.isComplete() || !isConfirm()) {
            sent = false;
        } else {
            // Builds a fresh service on the application context; unlike getDataService, it does
            // not set datatype or reqid on the entity.
            this.mDataService = new ExchangeDataService();
            this.mDataService.mContext = AlimmContext.getAliContext().getAppContext();
            this.mDataService.setEntity(this.useProduct.entity);
            // Statistics are only sent for a sample of devices, chosen by the last IMEI digit.
            String imei = AlimmContext.getAliContext().getAppUtils().getIMEI();
            if (!TextUtils.isEmpty(imei) && (imei.endsWith("0") || imei.endsWith("3") || imei.endsWith("8"))) {
                new SDKStatisticsBuilder(this.useProduct.entity, this.statistcs).build().send();
            }
            // With a lazy callback, statistics are kept after the first use so the refresh time
            // can be added to them. Example: the first use gives update_count 1 and keeps them;
            // after reflushData the next use makes it 2, and they are cleared after sending.
            if (this.mLazyDataCallback == null || this.update_count > 1) {
                this.statistcs.clean();
            }
            sent = true;
        }
        return sent;
    }

    public boolean isReady() {
        boolean ready = false;
        // The online product is checked when present, in the same order updateUseProduct uses to
        // pick.
        if (this.cache_product != null || this.online_product != null) {
            if (this.online_product != null) {
                ready = checkProduct(this.online_product);
            } else if (this.cache_product != null) {
                ready = checkProduct(this.cache_product);
            }
        }
        return ready;
    }

    private boolean checkProduct(FeedRichEntityWapper richtemp) {
        switch (richtemp.style) {
            case GROUP_ICON_APP:
                // The group icon layout needs at least three main promoters; with fewer, a verify
                // report with code 305 is sent and the check fails.
                if (richtemp.mainPromoters == null || richtemp.mainPromoters.size() < 3) {
                    Log.w("广告不足，无法展示小图应用模板样式。");
                    new SDKVerifyBuilder(new SDKVerifyBuilder.Value(305, String.format("02:slotid[%s] style[%s] 模板素材不匹配,广告数量不足.", richtemp.entity.slotId, richtemp.style))).build().send();
                    return false;
                }
                return true;
            case TEXT_ICON:
            case TEXT_BANNER:
                // Text styles need both main and extra promoters to be non-empty; a failure is
                // reported the same way as in the group case.
                if (richtemp.mainPromoters == null || richtemp.mainPromoters.isEmpty() || richtemp.extraPromoters == null || richtemp.extraPromoters.isEmpty()) {
                    new SDKVerifyBuilder(new SDKVerifyBuilder.Value(305, String.format("01:slotid[%s] style[%s] 模板素材不匹配,无extra pomoters", richtemp.entity.slotId, richtemp.style))).build().send();
                    return false;
                }
                return true;
            case NEW_STYLE:
                // New-style templates 11 and 12 check the promoters list, not mainPromoters,
                // together with the extras. Template 10 needs only promoters, and other templates
                // fall back to mainPromoters.
                if (11 == richtemp.template || 12 == richtemp.template) {
                    if (richtemp.promoters != null && !richtemp.promoters.isEmpty() && richtemp.extraPromoters != null && !richtemp.extraPromoters.isEmpty()) {
                        return true;
                    }
                    return false;
                } else if (10 == richtemp.template) {
                    if (richtemp.promoters != null && !richtemp.promoters.isEmpty()) {
                        return true;
                    }
                    return false;
                }
                return richtemp.mainPromoters != null && !richtemp.mainPromoters.isEmpty();
            default:
                return richtemp.mainPromoters != null && !richtemp.mainPromoters.isEmpty();
        }
    }

    /**
     * True once a getter has chosen a product; it becomes false again when reflushData clears the
     * choice.
     */
    public boolean isConfirm() {
        return this.useProduct != null;
    }
}
