/*
 * Resolves the feed views' layouts, dimensions and view ids at run time by name, through
 * Resources.getIdentifier, rather than through compiled resource fields. Every public method
 * passes a fixed resource name and a type to the one private lookup. Each name is the method's
 * name with any layout_ or dimen_ prefix removed; for example, layout_taobao_xp_feed_style_simple
 * looks up layout "taobao_xp_feed_style_simple". A method and its resource must be renamed
 * together, because a name with no matching resource returns 0 and raises no error.
 */
package com.taobao.newxp.view.feed;

import android.content.Context;

/**
 * Looks up the feed views' resources by name in the context's package, so the ids are those of
 * the app that merges the library's resources. A missing resource gives 0.
 */
public final class FeedRes {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private FeedRes() {
    }

    /**
     * Each call does a fresh lookup by name with no caching, so a caller that runs often may want
     * to keep the result.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Layout ids, for LayoutInflater.inflate.
     */
    public static int layout_taobao_xp_feed_horizontalstrip(Context context) {
        return get(context, "taobao_xp_feed_horizontalstrip", "layout");
    }

    public static int layout_taobao_xp_feed_style_pager(Context context) {
        return get(context, "taobao_xp_feed_style_pager", "layout");
    }

    public static int layout_taobao_xp_feed_style_pager_smallimg_app(Context context) {
        return get(context, "taobao_xp_feed_style_pager_smallimg_app", "layout");
    }

    public static int layout_taobao_xp_feed_style_pager_smallimg_item(Context context) {
        return get(context, "taobao_xp_feed_style_pager_smallimg_item", "layout");
    }

    public static int layout_taobao_xp_feed_style_simple(Context context) {
        return get(context, "taobao_xp_feed_style_simple", "layout");
    }

    public static int layout_taobao_xp_feed_style_simple_app(Context context) {
        return get(context, "taobao_xp_feed_style_simple_app", "layout");
    }

    /**
     * Each of these returns the dimen resource's id, not a size;
     * getResources().getDimensionPixelSize(id) turns it into pixels.
     */
    public static int dimen_taobao_xp_feed_pager_height(Context context) {
        return get(context, "taobao_xp_feed_pager_height", "dimen");
    }

    public static int dimen_taobao_xp_feed_pager_smallimg_app_height(Context context) {
        return get(context, "taobao_xp_feed_pager_smallimg_app_height", "dimen");
    }

    public static int dimen_taobao_xp_feed_pager_smallimg_item_height(Context context) {
        return get(context, "taobao_xp_feed_pager_smallimg_item_height", "dimen");
    }

    public static int dimen_taobao_xp_feed_simple_height(Context context) {
        return get(context, "taobao_xp_feed_simple_height", "dimen");
    }

    public static int dimen_taobao_xp_feed_simple_text_height(Context context) {
        return get(context, "taobao_xp_feed_simple_text_height", "dimen");
    }

    /**
     * View ids inside the feed layouts, for findViewById; InmobiAdapterTest uses taobao_xp_title
     * and taobao_xp_image this way.
     */
    public static int taobao_xp_des(Context context) {
        return get(context, "taobao_xp_des", "id");
    }

    public static int taobao_xp_download(Context context) {
        return get(context, "taobao_xp_download", "id");
    }

    public static int taobao_xp_image(Context context) {
        return get(context, "taobao_xp_image", "id");
    }

    public static int taobao_xp_price(Context context) {
        return get(context, "taobao_xp_price", "id");
    }

    public static int taobao_xp_promoterPrice(Context context) {
        return get(context, "taobao_xp_promoterPrice", "id");
    }

    public static int taobao_xp_root_price(Context context) {
        return get(context, "taobao_xp_root_price", "id");
    }

    public static int taobao_xp_sell(Context context) {
        return get(context, "taobao_xp_sell", "id");
    }

    public static int taobao_xp_tip_new(Context context) {
        return get(context, "taobao_xp_tip_new", "id");
    }

    public static int taobao_xp_title(Context context) {
        return get(context, "taobao_xp_title", "id");
    }
}
