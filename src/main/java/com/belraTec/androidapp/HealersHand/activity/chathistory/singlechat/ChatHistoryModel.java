/*
 * Holds the data for one row of the chat list. It carries the partner's display data and token
 * from the doctor's info node, plus the chat id, partner id and block status from the chat entry.
 * ChatFrag fills it through the setters. UserListAdapter reads it to draw the row and to build the
 * intent that opens the chat; block_status is stored but the adapter does not read it.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.singlechat;

public class ChatHistoryModel {

    String partner_pic;
    String partner_name;
    /**
     * Shown in the row's status text and passed to the chat screen as "lastscene".
     */
    String partner_activeStatus;
    /**
     * Shown in recentmsg_tv; ChatFrag leaves it as "".
     */
    String partner_lastmsg;
    /**
     * Shown in noum_tv; ChatFrag leaves it as "".
     */
    String partner_lastindex;
    /**
     * Passed to the chat screen as the "chatid" extra.
     */
    String partner_chatid;
    /**
     * Passed to the chat screen as the "friendToken" extra.
     */
    String partner_token;
    String block_status ;
    String partner_id;

    public String getPartner_pic() {
        return partner_pic;
    }

    public void setPartner_pic(String partner_pic) {
        this.partner_pic = partner_pic;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getPartner_activeStatus() {
        return partner_activeStatus;
    }

    public void setPartner_activeStatus(String partner_activeStatus) {
        this.partner_activeStatus = partner_activeStatus;
    }

    public String getPartner_lastmsg() {
        return partner_lastmsg;
    }

    public void setPartner_lastmsg(String partner_lastmsg) {
        this.partner_lastmsg = partner_lastmsg;
    }

    public String getPartner_lastindex() {
        return partner_lastindex;
    }

    public void setPartner_lastindex(String partner_lastindex) {
        this.partner_lastindex = partner_lastindex;
    }

    public String getPartner_chatid() {
        return partner_chatid;
    }

    public void setPartner_chatid(String partner_chatid) {
        this.partner_chatid = partner_chatid;
    }

    public String getPartner_token() {
        return partner_token;
    }

    public void setPartner_token(String partner_token) {
        this.partner_token = partner_token;
    }

    public String getBlock_status() {
        return block_status;
    }

    public void setBlock_status(String block_status) {
        this.block_status = block_status;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }
}
