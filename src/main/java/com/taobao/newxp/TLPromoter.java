package com.taobao.newxp;

/**
 * A text-link ad, given in an answer's "tl_promoters".
 */
public class TLPromoter extends Promoter {
}
