/*
 * Bundles an int image value with a username and a time String for one chat entry, fixed at
 * construction and read through getters.
 */
package com.belraTec.androidapp.HealersHand.model;

public class ChatModel {

    int user_image;
    String username,time;

    public ChatModel(int user_image, String username,String time) {
        this.user_image = user_image;
        this.username = username;
        this.time=time;
    }

    public int getUser_image() {
        return user_image;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }
}
