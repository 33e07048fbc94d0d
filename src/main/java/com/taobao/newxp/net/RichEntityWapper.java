package com.taobao.newxp.net;

import com.taobao.newxp.Promoter;

import java.util.List;

/**
 * A slot's entity with the promoters of one answer.
 */
public class RichEntityWapper {
    public final MMEntity entity;
    public final List<Promoter> promoters;

    public RichEntityWapper(MMEntity entity, List<Promoter> promoters) {
        this.entity = entity;
        this.promoters = promoters;
    }
}
