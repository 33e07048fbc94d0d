package com.taobao.newxp;

/**
 * What a slot's ads lead to: group buys, apps or goods.
 */
public enum UFPResType {
    TUAN,
    APP,
    TB_ITEM
}
