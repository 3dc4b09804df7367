package com.q1.minigames.bean;

/**
 * The part of a server account that the token logins read on their own.
 */
public class UserBeanInfo {
    private String country_id;

    public String getCountry_id() {
        return country_id;
    }
}
