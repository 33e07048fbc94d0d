package com.adsmogo.config;

/**
 * One ad network of a mediated slot: its id, network type, name, weight, key JSON and field map
 * (attr); sid and roundId are set while its ads are requested and shown.
 */
public class Ration implements Cloneable {
    public int id;
    public int ty;
    public String n;
    public double w;
    public String k;
    public String attr;
    public String sid;
    public String roundId;

    @Override
    public Ration clone() {
        try {
            return (Ration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
