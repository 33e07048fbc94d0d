package com.taobao.newxp.controller;

import com.taobao.newxp.Promoter;

import java.util.List;

/**
 * Listeners of the newxp data layer.
 */
public class XpListenersCenter {

    public interface ExchangeDataRequestListener {
        /** status is 1 when the answer held promoters, else 0; called on the main looper. */
        void dataReceived(int status, List<Promoter> promoters);
    }
}
