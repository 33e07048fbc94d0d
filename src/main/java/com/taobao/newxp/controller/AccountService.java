package com.taobao.newxp.controller;

/**
 * Keeps the ad id (slot) that the SDK last worked for; check reports carry it.
 */
public class AccountService {

    private static final AccountService DEFAULT = new AccountService();

    private volatile String adId;

    public static AccountService getDefault() {
        return DEFAULT;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
