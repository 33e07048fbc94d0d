package com.taobao.newxp.config.model;

/**
 * One of a slot's templates ("bigImg" or another) with its weight.
 */
public class Tmpl {
    public String tmpl;
    public int w;
}
