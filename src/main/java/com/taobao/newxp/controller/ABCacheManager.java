/*
 * A process-wide singleton whose two maps pair each slot's stored answer with its expiry time;
 * both maps are guarded by the instance lock. getProduct re-parses the stored answer on every
 * call.
 */
package com.taobao.newxp.controller;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.net.AlimmProvider;
import com.taobao.newxp.net.MMEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the last answer of each caching slot in memory for a number of hours.
 */
public class ABCacheManager {

    private static final ABCacheManager INSTANCE = new ABCacheManager();

    private final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
    private final Map<String, Long> expiry = new HashMap<String, Long>();

    public static ABCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String slotId) {
        Long until = expiry.get(slotId);
        // An expired answer stays in the maps but counts as absent.
        return until != null && until > System.currentTimeMillis();
    }

    /** The cached answer as {MMEntity, List<Promoter>}, or null when there is none to use. */
    public synchronized Object[] getProduct(String slotId) {
        if (!contains(slotId)) {
            return null;
        }
        MMEntity entity = new MMEntity();
        entity.slotId = slotId;
        List<Promoter> promoters = new ArrayList<Promoter>();
        // Only a warp status of 1 yields a result; any other status gives null, as if nothing were
        // cached.
        if (new AlimmProvider<MMEntity>().warp(entity, promoters, Promoter.class, answers.get(slotId)) != 1) {
            return null;
        }
        return new Object[]{entity, promoters};
    }

    public synchronized void updateCache(String slotId, JSONObject answer, int hours) {
        answers.put(slotId, answer);
        // The long constant keeps the product from overflowing int: 2 hours gives 7,200,000 ms,
        // and 0 or fewer hours stores an answer that is already expired.
        expiry.put(slotId, System.currentTimeMillis() + hours * 3600000L);
    }
}
