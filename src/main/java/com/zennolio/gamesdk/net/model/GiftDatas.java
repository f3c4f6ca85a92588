/*
 * Holds one gift record as read-only data: every field is private with a getter and no setter, and
 * the class is Serializable so the object can be written out and read back whole.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

/**
 * A gift of the gift lists (hd is its id); also posted as an event once claimed.
 */
public class GiftDatas implements Serializable {
    /**
     * With no setters and only the default constructor, these fields can be filled only by
     * something that writes private fields directly, such as Java deserialization or reflection.
     */
    private String hd;
    private String name;
    private String content;
    private String usage;
    private String img;
    /**
     * num is kept as text while had is an int and remain_per a float, so callers must parse num
     * themselves.
     */
    private String num;
    private int had;
    private float remain_per;
    private String code;
    private String s_date;
    private String e_date;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public String getNum() {
        return num;
    }

    public int getHad() {
        return had;
    }

    public float getRemain_per() {
        return remain_per;
    }

    public String getCode() {
        return code;
    }

    public String getS_date() {
        return s_date;
    }

    public String getE_date() {
        return e_date;
    }
}
