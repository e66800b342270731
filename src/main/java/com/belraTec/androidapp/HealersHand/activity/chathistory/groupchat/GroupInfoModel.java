/*
 * Plain mutable holder for one group row. Each field is a string set through its setter and read
 * back through its getter, with no checks or defaults, so a field that was never set stays null.
 * groupid holds the group's key.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

/**
 * One row of the group lists: the group's id plus the info read from groups/<id>/groupInfo.
 */
public class GroupInfoModel {

    String creator;
    String groupid;
    String groupName;
    String photo;
    String timeStamp;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
