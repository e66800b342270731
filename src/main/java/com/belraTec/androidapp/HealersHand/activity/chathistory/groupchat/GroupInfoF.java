/*
 * Read-only holder of a group's creator, name, photo and time stamp; only getValue fills these
 * fields.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

/**
 * The groups/<id>/groupInfo node, read through getValue(GroupInfoF.class).
 */
public class GroupInfoF {

    /**
     * Names match the stored keys; a missing key stays null.
     */
    String creator;
    String groupName;
    String photo;
    String timeStamp;

    public GroupInfoF() {
    }

    public String getCreator() {
        return creator;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
