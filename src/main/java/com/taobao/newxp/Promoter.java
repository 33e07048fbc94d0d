package com.taobao.newxp;

/**
 * One ad of a feed answer, with the fields that the answer's JSON gives under the same names.
 */
public class Promoter {
    public String title;
    public String description;
    public String url;
    public String icon;
    public String img;
    public String ad_words;
    public String price;
    public double promoterPrice;
    /** Monthly sales; -1 when the answer gives none. */
    public int sell = -1;

    /** Passed through AlimmProvider.warp by its callers; the base provider keeps none. */
    public interface PromoterCollect {
    }
}
