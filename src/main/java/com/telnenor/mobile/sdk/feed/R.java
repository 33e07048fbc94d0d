package com.telnenor.mobile.sdk.feed;

public final class R {

    public static final class id {
        public static final int taobao_xp_des = 1392836616;
        public static final int taobao_xp_download = 1392836615;
        public static final int taobao_xp_horizontalstip = 1392836608;
        public static final int taobao_xp_image = 1392836610;
        public static final int taobao_xp_price = 1392836613;
        public static final int taobao_xp_promoterPrice = 1392836612;
        public static final int taobao_xp_root_price = 1392836611;
        public static final int taobao_xp_sell = 1392836614;
        public static final int taobao_xp_tip_new = 1392836617;
        public static final int taobao_xp_title = 1392836609;
    }

    public static final class layout {
        public static final int taobao_xp_feed_horizontalstrip = 1392705536;
        public static final int taobao_xp_feed_style_pager = 1392705537;
        public static final int taobao_xp_feed_style_pager_smallimg_app = 1392705538;
        public static final int taobao_xp_feed_style_pager_smallimg_item = 1392705539;
        public static final int taobao_xp_feed_style_simple = 1392705540;
        public static final int taobao_xp_feed_style_simple_app = 1392705541;
    }

    public static final class drawable {
        public static final int taobao_xp_cm_thumb_loading = 1392640000;
        public static final int taobao_xp_feed_button_normal = 1392640001;
    }

    public static final class dimen {
        public static final int taobao_xp_feed_pager_height = 1392771072;
        public static final int taobao_xp_feed_pager_smallimg_app_height = 1392771074;
        public static final int taobao_xp_feed_pager_smallimg_item_height = 1392771075;
        public static final int taobao_xp_feed_simple_height = 1392771073;
        public static final int taobao_xp_feed_simple_text_height = 1392771076;
    }

    public static final class attr {
    }
}
