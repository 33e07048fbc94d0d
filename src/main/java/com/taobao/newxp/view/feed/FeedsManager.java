/*
 * Turns ad slot requests into Feed objects that callers collect later. addMaterial registers a
 * slot, records it in inSlots and queues a WollenPair. incubate then drains the wollens queue,
 * sending asynchronous data requests and, when ABCacheManager holds data for the slot, attaching a
 * cached product at once. Finished feeds wait in the products queue until getProducts or
 * getProduct takes them, which moves their slots from inSlots to banSlots so late online results
 * for a taken slot are not queued again. workBuff tracks requests in flight and drives isWorking,
 * and the optional IncubatedListener hears 1 for online data, 2 for cached data and 0 for a failed
 * or empty response.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;
import android.text.TextUtils;

import com.telnenor.mobile.sdk.config.FeedController;
import com.telnenor.mobile.sdk.config.FeedProperties;
import com.taobao.munion.base.Log;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ABCacheManager;
import com.taobao.newxp.controller.AccountService;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.net.AlimmProvider;
import com.taobao.newxp.net.MMEntity;
import com.taobao.newxp.net.ReportRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FeedsManager {
    /**
     * When true, online results are never stored on the feed, so only a cached product can fill
     * it, though the products queue and the listener are still updated.
     */
    public static boolean DEBUG_CACHE_ONLY = false;
    /**
     * Pairs registered by addMaterial and not yet taken by the polling loop in incubate.
     */
    Queue<WollenPair> wollens = new ConcurrentLinkedQueue<WollenPair>();
    /**
     * Pairs with a request in flight; a pair can appear more than once here, and its response
     * removes every copy.
     */
    Queue<WollenPair> workBuff = new ConcurrentLinkedQueue<WollenPair>();
    /**
     * Feeds ready for pickup; the online callback skips a feed already present, while the cache
     * path adds without that check.
     */
    Queue<Feed> products = new ConcurrentLinkedQueue<Feed>();

    /**
     * Slots whose feed has been handed out; online results arriving for them are not queued, and
     * addMaterial lifts the ban when the slot is registered again.
     */
    Set<String> banSlots = new HashSet<String>();
    /**
     * Slots registered and not yet handed out or failed; addMaterial ignores a slot still in this
     * set.
     */
    Set<String> inSlots = new HashSet<String>();
    FeedController.IncubatedListener mIncubatedListener;

    Context mContext;
    boolean mScrollAble = true;

    public FeedsManager(Context context) {
        mContext = context;
    }

    /**
     * Set by incubate and cleared by the response callback once workBuff is empty; volatile, so a
     * write made on the callback's thread is seen by other threads.
     */
    volatile boolean isWorking = false;

    /**
     * Same as the two-argument form with a null network id, so the service's nw_id is left as the
     * service set it.
     */
    public void addMaterial(FeedProperties prop) throws FeedsException {
        addMaterial(prop, null);
    }

    /**
     * Registers a slot once. An empty id throws, and a slot still in inSlots only logs a warning.
     * Otherwise the slot is unbanned, wrapped in a new ExchangeDataService and incubated at once.
     * For example, two calls with the same id before the first result give one request, but after
     * a failure inSlots is cleared and a second call requests again.
     */
    public void addMaterial(FeedProperties prop, String nwid) throws FeedsException {
        String slotId = prop.getSlot_id();
        if (TextUtils.isEmpty(slotId)) {
            throw new FeedsException("the invalid slot id.");
        }
        if (inSlots.contains(slotId)) {
            Log.w(String.format("已存在初始化的广告位[%s]", slotId));
        } else {
            if (banSlots.contains(slotId)) {
                banSlots.remove(slotId);
            }
            ExchangeDataService service = new ExchangeDataService(slotId);
            if (!TextUtils.isEmpty(nwid)) {
                service.getEntity().nw_id = nwid;
            }
            // Layout type 12 is set on every service and entity this class builds, including those
            // for the cache and for reports.
            service.getEntity().layoutType = 12;
            service.setTag(prop.tag != null ? prop.tag.toString() : null);
            WollenPair wollenPair = new WollenPair(service, prop.tag);
            // Marked before the request, so a second addMaterial for this slot is rejected until
            // the feed is handed out or the request fails.
            inSlots.add(slotId);
            Log.i(String.format("开始初始化广告位[%s]。", slotId));
            wollens.add(wollenPair);
            incubate(wollenPair, prop.scrollAble);
        }
    }

    /**
     * Builds one Feed for the pair and shares it between the async callback and the cache path, so
     * both results land on the same object. If wollens is empty when this is called, no request is
     * sent, but the pair stays in workBuff and isWorking stays true.
     */
    public final void incubate(final WollenPair pair, boolean scrollAble) {
        workBuff.add(pair);
        final String slotId = pair.mDataService.getEntity().slotId;
        final Feed feed = new Feed(slotId);
        feed.statistcs.req_st = System.currentTimeMillis();
        feed.setTag(pair.tag);
        feed.setScrollAble(scrollAble);
        isWorking = true;
        boolean isFirst = true;
        // each queued entry triggers one request for the given pair
        WollenPair next = wollens.poll();
        // When called from addMaterial, the queue holds at least the pair just added, so one pass
        // runs; entries queued meanwhile are drained here too, each adding another request.
        while (next != null) {
            // Only the first pass records this slot as the account's ad id.
            if (isFirst) {
                isFirst = false;
                AccountService.getDefault().setAdId(slotId);
            }
            feed.statistcs.req_st = System.currentTimeMillis();
            workBuff.add(pair);
            Log.i("start make feed product " + pair.tag);

            // The callback can run after the cache block below, so the feed may first carry a
            // cached product and later an online one.
            pair.mDataService.requestDataAsyn(mContext, new XpListenersCenter.ExchangeDataRequestListener() {
                @Override
                public void dataReceived(int status, List<Promoter> list) {
                    feed.statistcs.req_ed = System.currentTimeMillis();
                    // 如果SDK没发送统计，立即发送统计
                    if (feed.sendSDKStatistcs()) {
                        Log.i("send feed statistcs on dataReviced.");
                    }
                    // Status 1 with a non-empty list is the only success case; any other status,
                    // or a null or empty list, goes to the failure branch.
                    if (status == 1 && list != null && list.size() > 0) {
                        boolean hasLoadMoreCallback = feed.getLazyDataCallback() != null;
                        // 未确认或已设置LoadMoreCallback时，设置在线数据并回调
                        if (!feed.isConfirm() || hasLoadMoreCallback) {
                            FeedRichEntityWapper product = new FeedRichEntityWapper(pair.mDataService.getEntity(), list);
                            if (!DEBUG_CACHE_ONLY) {
                                feed.setOnlineProduct(product);
                            }
                            // A registered lazy-data callback is told each time online data
                            // arrives, even after the feed is confirmed.
                            if (hasLoadMoreCallback) {
                                feed.getLazyDataCallback().onReviced(new FeedController.MMFeed(feed));
                            }
                        }
                        // A feed already handed out is neither queued again nor reported to the
                        // listener.
                        if (banSlots.contains(slotId)) {
                            Log.i("Feed [" + pair.mDataService.getEntity().slotId + "] 已被使用");
                        } else {
                            // Locking products keeps the contains check, the add and the listener
                            // call together.
                            synchronized (products) {
                                if (!products.contains(feed)) {
                                    products.add(feed);
                                }
                                if (mIncubatedListener != null) {
                                    mIncubatedListener.onComplete(1, slotId);
                                }
                            }
                        }
                    } else {
                        // 请求失败或没有数据. The slot is no longer in progress, so a later
                        // addMaterial may ask for it again.
                        inSlots.remove(slotId);
                        if (mIncubatedListener != null) {
                            mIncubatedListener.onComplete(0, slotId);
                        }
                    }
                    // Removes every entry of the pair (incubate adds it twice). isWorking clears
                    // only when no pending entries remain.
                    workBuff.removeAll(Collections.singleton(pair));
                    if (workBuff.size() == 0) {
                        isWorking = false;
                    }

                    // 开启缓存时，更新缓存数据
                    if (pair.mDataService.getEntity().cache == 1) {
                        // When the entity's cache flag is 1, a separate refresh-only request goes
                        // through updateFeedCache.
                        updateFeedCache(pair.mDataService.getEntity().slotId, pair.tag);
                    }
                }

            }, true);

            // 获取缓存数据
            ABCacheManager instance = ABCacheManager.getInstance();
            // Cached data is applied right after the online request is sent, without waiting for
            // its answer.
            if (instance.contains(slotId)) {
                Object[] object = instance.getProduct(slotId);
                if (object != null) {
                    ExchangeDataService service = new ExchangeDataService(slotId);
                    service.getEntity().layoutType = 12;
                    service.mContext = mContext;
                    // A cache entry is an array whose element 0 is the MMEntity and element 1 the
                    // promoter list; the entity's layout type is forced to 12 before use.
                    MMEntity entity = (MMEntity) object[0];
                    entity.layoutType = 12;
                    service.setEntity(entity);
                    List<Promoter> promoters = (List<Promoter>) object[1];
                    FeedRichEntityWapper product = new FeedRichEntityWapper(service.getEntity(), promoters);
                    feed.setCacheProduct(product);
                    // The feed is queued as soon as cached data exists, so a caller may take it
                    // before the online result. The callback then skips queueing, either because
                    // the slot is now banned or because the feed is already present.
                    products.add(feed);
                    if (mIncubatedListener != null) {
                        mIncubatedListener.onComplete(2, slotId);
                    }
                }
            }
            next = wollens.poll();
        }
    }

    /**
     * 刷新广告位的缓存数据
     * 
     * @param slotId
     */
    private void updateFeedCache(final String slotId, Object tag) {
        // 仅仅做刷新缓存的操作
        AlimmProvider<MMEntity> provider = new AlimmProvider<MMEntity>() {
            @Override
            public int warp(MMEntity mmEntity, Collection<? extends Promoter> promoters,
                            Class<? extends Promoter> cls,
                            JSONObject jsonObject,
                            Promoter.PromoterCollect... cs) {
                // The super call gets an empty collector array in place of cs, and the raw JSON is
                // stored in ABCacheManager only when it yielded at least one promoter.
                int warp = super.warp(mmEntity, promoters, cls, jsonObject, new Promoter.PromoterCollect[0]);
                if (jsonObject != null && promoters != null && promoters.size() > 0) {
                    // 更新缓存
                    ABCacheManager.getInstance().updateCache(slotId, jsonObject, 16);
                }
                return warp;
            }

            protected boolean updateCacheA(String slotId, Collection<? extends Promoter> promoters, JSONObject jsonObject) {
                return false;
            }
        };
        // Refresh-only request: cache flag 1, copyBottom on, the tag copied when present and a
        // null listener.
        ExchangeDataService cbService = new ExchangeDataService(slotId);
        cbService.setProvider(provider);
        cbService.getEntity().cache = 1;
        if (tag != null) {
            cbService.setTag(tag.toString());
        }
        cbService.getEntity().layoutType = 12;
        cbService.setCopyBottom(true);
        cbService.requestDataAsyn(mContext, null);
    }

    /**
     * Drains every queued feed into t and returns it; each slot moves from inSlots to banSlots, so
     * its later online result is not queued and addMaterial can register it again. A null t
     * returns null and leaves the queue untouched.
     */
    public synchronized <T extends Collection<Feed>> T getProducts(T t) {
        if (t == null) {
            return null;
        }
        Feed f = products.poll();
        while (f != null) {
            t.add(f);
            banSlots.add(f.getSlotId());
            inSlots.remove(f.getSlotId());
            Log.i("get feed product " + f.getTag());
            f = products.poll();
        }
        return t;
    }

    /**
     * Takes the first queued feed for slot, with the same slot bookkeeping as getProducts; if none
     * is queued, it sends a report with action type -3 for that slot and returns null.
     */
    public synchronized Feed getProduct(String slot) {
        Feed product = findProduct(slot);
        if (product != null) {
            products.remove(product);
            banSlots.add(product.getSlotId());
            inSlots.remove(product.getSlotId());
            Log.i("get feed product " + slot);
        } else {
            MMEntity entity = new MMEntity();
            entity.slotId = slot;
            entity.layoutType = 12;
            new ReportRequest.Builder(entity).setAction_type(-3).build().send();
        }
        return product;
    }

    /**
     * Linear scan that returns the first feed whose slot id equals slot; a null or empty slot
     * gives null.
     */
    protected synchronized Feed findProduct(String slot) {
        if (!TextUtils.isEmpty(slot)) {
            for (Feed feed : products) {
                if (slot.equals(feed.getSlotId())) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * Binds a slot's data service to the caller's tag, which incubate copies onto the feed and
     * updateFeedCache onto the refresh service.
     */
    static class WollenPair {
        ExchangeDataService mDataService;
        Object tag;

        public WollenPair(ExchangeDataService mDataService, Object tag) {
            super();
            this.mDataService = mDataService;
            this.tag = tag;
        }
    }

    /**
     * The same listener is also handed to FeedViewFactory through a static setter.
     */
    public void setIncubatedListener(FeedController.IncubatedListener mIncubatedListener) {
        this.mIncubatedListener = mIncubatedListener;
        FeedViewFactory.setIncubatedListener(mIncubatedListener);
    }

    /**
     * Stores the flag; feeds built by incubate take their scroll setting from the FeedProperties
     * passed to addMaterial.
     */
    public void setFeedScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }
}
