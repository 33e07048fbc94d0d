package com.taobao.newxp.net;

import com.taobao.newxp.Promoter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A report to the ad platform, sent off the main thread. Nothing is sent while the app has set no
 * platform address.
 */
public class ReportRequest {

    public static final int ACTION_IMPRESSION = 0;
    public static final int ACTION_CLICK = 1;
    public static final int ACTION_DOWNLOAD = 2;

    private final String url;

    ReportRequest(String url) {
        this.url = url;
    }

    public void send() {
        if (url != null) {
            HttpLoader.send(url);
        }
    }

    /** A slot's report of one action, naming the promoters that it is about by their links. */
    public static class Builder {
        private final MMEntity entity;
        private int actionType;
        private Promoter[] promoters = new Promoter[0];

        public Builder(MMEntity entity) {
            this.entity = entity;
        }

        public Builder setAction_type(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setPromoters(Promoter... promoters) {
            this.promoters = promoters;
            return this;
        }

        public ReportRequest build() {
            List<String> params = new ArrayList<String>(Arrays.asList("slot", entity.slotId,
                    "action_type", String.valueOf(actionType), "sid", entity.sid,
                    "reqid", String.valueOf(entity.reqid), "nw_id", entity.nw_id));
            for (Promoter p : promoters) {
                params.add("url");
                params.add(p.url);
            }
            return new ReportRequest(HttpLoader.platformUrl("/report", params.toArray(new String[0])));
        }
    }
}
