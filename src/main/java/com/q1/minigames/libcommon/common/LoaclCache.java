/*
 * Holds one process-wide instance that lives only in memory, so its state is gone once the process
 * ends. LoginActivity and EditDataActivity fill it from the server's account, ImgUtil writes the
 * derived age, and screens read it back. The country code is mapped to a flag through HotelEntity.
 */
package com.q1.minigames.libcommon.common;

import com.q1.minigames.bean.HotelEntity;
import com.quasavan.lib.bean.UserInfo;

/**
 * The logged-in session and the game to load, kept in memory while the app runs.
 */
public class LoaclCache {
    /**
     * This is created on first use by getInstance().
     */
    private static LoaclCache instance;
    private String userJsonInfo;
    private String gameUrl;
    private String gameId;
    private String headImgUrl;
    /**
     * The login type is 1 for account, 2 for Google or 3 for Facebook, as set by LoginActivity. It
     * stays 0 until a login succeeds.
     */
    private int loginType;
    private String nickName;
    private String birthday;
    private String sex;
    /**
     * The age is not taken from the server: ImgUtil.BayAge derives it from the birthday.
     */
    private String age;
    private String country_id;
    private UserInfo userInfo;
    private String token;

    /**
     * The method is synchronized, so callers on different threads get the same instance.
     */
    public static synchronized LoaclCache getInstance() {
        if (instance == null) {
            instance = new LoaclCache();
        }
        return instance;
    }

    public String getUserJsonInfo() {
        return userJsonInfo;
    }

    public void setUserJsonInfo(String userJsonInfo) {
        this.userJsonInfo = userJsonInfo;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The flag drawable of the session's country, or 0 when it has none in HotelEntity's list.
     */
    public int getCountry() {
        // For example, "GB" gives the GB flag, while "FR" or a null code gives 0, because the
        // list's own codes call equals.
        return HotelEntity.flag(country_id);
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
