/*
 * Bean of seven string fields with a getter and setter for each; getValue maps stored keys to
 * these fields by name, so renaming a field changes which key it reads.
 */
package com.belraTec.androidapp.HealersHand.activity.firebaseclasses;

/**
 * One chat message as stored under Chats/<chatId>/messages or groups/<chatId>/messages, read
 * through getValue(MessageModel.class). Every value is kept as a string, as the screens write it.
 */
public class MessageModel {

    String text;
    String sender;
    String timestamp;
    String seenStatus;
    /**
     * index and name are left out of the five-argument constructor; they stay null until their
     * setters run or getValue finds those keys.
     */
    String index;
    String name;
    String filetype;

    public MessageModel() {
    }

    /**
     * Argument order differs from field order: filetype comes before seenStatus, so swapping the
     * last two strings still compiles but puts each value in the other's field.
     */
    public MessageModel(String text, String sender, String timestamp, String filetype, String seenStatus) {
        this.text = text;
        this.sender = sender;
        this.timestamp = timestamp;
        this.filetype = filetype;
        this.seenStatus = seenStatus;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(String seenStatus) {
        this.seenStatus = seenStatus;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }
}
