/*
 * Maps one entry under a user's chats node. Firebase fills it through the no-arg constructor and
 * setters, matching the keys blockstatus, chatID and partner.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat;

public class IdInfo {

   String blockstatus;
    String chatID;
    String partner;

    public IdInfo() {
    }

    /**
     * ChatFrag uses this to copy an entry's values so its doctor-read callback does not depend on
     * the shared fields.
     */
    public IdInfo(String blockstatus, String chatID, String partner) {
        this.blockstatus = blockstatus;
        this.chatID = chatID;
        this.partner = partner;
    }

    public String getBlockstatus() {
        return blockstatus;
    }

    public void setBlockstatus(String blockstatus) {
        this.blockstatus = blockstatus;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
