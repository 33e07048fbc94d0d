package com.telnenor.mobile.sdk.config;

/**
 * What an app asks of one feed slot.
 */
public class FeedProperties {

    private final String slot_id;
    /** Sent with the slot's requests and kept on its Feed. */
    public Object tag;
    public boolean scrollAble = true;
    private final FeedController mmuController = new FeedController();

    public FeedProperties(String slotId) {
        this.slot_id = slotId;
    }

    public String getSlot_id() {
        return slot_id;
    }

    public FeedController getMmuController() {
        return mmuController;
    }
}
