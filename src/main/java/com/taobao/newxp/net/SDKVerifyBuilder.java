package com.taobao.newxp.net;

import com.taobao.newxp.controller.AccountService;

/**
 * A check report (a code and its message) sent to the platform's "/verify", with the ad id last
 * set in AccountService.
 */
public class SDKVerifyBuilder {

    public static class Value {
        final int code;
        final String msg;

        public Value(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private final Value value;

    public SDKVerifyBuilder(Value value) {
        this.value = value;
    }

    public ReportRequest build() {
        return new ReportRequest(HttpLoader.platformUrl("/verify", "code", String.valueOf(value.code),
                "msg", value.msg, "adid", AccountService.getDefault().getAdId()));
    }
}
