/*
 * Gson fills these fields by their names, which match the server's JSON keys. Only getters exist,
 * so an instance never changes after parsing. A missing number leaves user_no at 0, and a missing
 * string leaves its field null.
 */
package com.quasavan.lib.bean;

/**
 * An account as the game server sends it; created_time is "yyyy-MM-dd HH:mm:ss".
 */
public class UserInfo {
    private String token;
    private String img;
    private String nick_name;
    private String sex;
    /**
     * Callers keep only the first 10 characters, the date part, before storing the birthday.
     */
    private String birthday;
    private String country_id;
    private int user_no;
    private String created_time;

    public String getToken() {
        return token;
    }

    public String getImg() {
        return img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry_id() {
        return country_id;
    }

    public int getUser_no() {
        return user_no;
    }

    public String getCreated_time() {
        return created_time;
    }
}
