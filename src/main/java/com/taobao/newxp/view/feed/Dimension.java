package com.taobao.newxp.view.feed;

/**
 * A width and height pair that an IStripAdapter fills in.
 */
public class Dimension {
    public int width;
    public int height;
}
