package com.taobao.newxp.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters that the SDK's statistics report.
 */
public class SDKStatistics {
    /** Requests made per slot id (Integer values). */
    public static final Map<String, Object> REQ_COUNT = new ConcurrentHashMap<String, Object>();
}
