package com.taobao.newxp.net;

/**
 * The SDK's timing statistics of a slot, sent to the platform's "/stat".
 */
public class SDKStatisticsBuilder {

    public interface Value {
        int toType();

        Object toValue();
    }

    private final MMEntity entity;
    private final Value value;

    public SDKStatisticsBuilder(MMEntity entity, Value value) {
        this.entity = entity;
        this.value = value;
    }

    public ReportRequest build() {
        return new ReportRequest(HttpLoader.platformUrl("/stat", "slot", entity.slotId,
                "type", String.valueOf(value.toType()), "value", String.valueOf(value.toValue())));
    }
}
