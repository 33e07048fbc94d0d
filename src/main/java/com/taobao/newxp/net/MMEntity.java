package com.taobao.newxp.net;

import com.taobao.newxp.UFPResType;

/**
 * A slot's request and the fields that its answer sets.
 */
public class MMEntity {
    public String slotId;
    public String displayType;
    public UFPResType resType;
    public int datatype;
    public long reqid;
    /** "<width>x<height>" of the ads' images. */
    public String landing_size;
    public String nw_id;
    public int layoutType;
    /** 1 when the slot's answers are to be cached. */
    public int cache;
    /** The id that reports carry for effect tracking. */
    public String sid;
}
