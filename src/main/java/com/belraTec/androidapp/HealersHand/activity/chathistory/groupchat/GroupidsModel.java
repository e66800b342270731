/*
 * Wraps one group id string, set either by the constructor or by getValue through the field named
 * groupID.
 */
package com.belraTec.androidapp.HealersHand.activity.chathistory.groupchat;

/**
 * One entry under users/<name>/groups, read through getValue(GroupidsModel.class).
 */
public class GroupidsModel {

    String groupID;

    public GroupidsModel() {
    }

    public GroupidsModel(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupID() {
        return groupID;
    }
}
