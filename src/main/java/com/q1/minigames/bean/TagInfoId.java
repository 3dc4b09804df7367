package com.q1.minigames.bean;

/**
 * A country: its code, its name and its flag drawable.
 */
public class TagInfoId {
    public String country_id;
    public String tagName;
    public int tagurl;

    public TagInfoId(String country_id, String tagName, int tagurl) {
        this.country_id = country_id;
        this.tagName = tagName;
        this.tagurl = tagurl;
    }
}
