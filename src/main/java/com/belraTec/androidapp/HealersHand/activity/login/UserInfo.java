/*
 * Bean for a user's info node: five strings, each with a getter and setter, filled either all at
 * once by the constructor or by getValue matching keys to field names.
 */
package com.belraTec.androidapp.HealersHand.activity.login;

/**
 * A user's info node (Patience/<id>/info, Doctor/<id>/info), written by LoginActivity and read
 * through getValue(UserInfo.class) by the chat screens.
 */
public class UserInfo {

    /**
     * activeStatus is a string, not a boolean, so readers compare it as text.
     */
    String activeStatus;
    String name;
    String photo;
    String token;
    String userid;

    public UserInfo() {
    }

    /**
     * Arguments follow field order (activeStatus, name, photo, token, userid); all are strings, so
     * a misordered call still compiles.
     */
    public UserInfo(String activeStatus, String name, String photo, String token, String userid) {
        this.activeStatus = activeStatus;
        this.name = name;
        this.photo = photo;
        this.token = token;
        this.userid = userid;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
