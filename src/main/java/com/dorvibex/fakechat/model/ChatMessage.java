/*
 * Holds one chat message. The constructor sets the message type, the sending user, the content and
 * a time string. headVisible and userVisible start true and shareVisible starts false, while
 * picType and msgBgType start at 0 until set. The user, the content and these display fields have
 * setters, but the message type and time stay as the constructor left them.
 */
package com.dorvibex.fakechat.model;

public class ChatMessage {

    private int messageType;
    private ChatUser user;

    private String content;
    private String time;
    private int picType;
    public int getMsgBgType() {
        return msgBgType;
    }

    public void setMsgBgType(int msgBgType) {
        this.msgBgType = msgBgType;
    }

    /**
     * Stays 0 until setMsgBgType is called; its getter and setter are declared above it.
     */
    private int msgBgType;
    private boolean headVisible = true;
    private boolean userVisible = true;
    private boolean shareVisible ;

    public ChatMessage(int messageType, ChatUser user, String content, String time) {
        super();
        this.messageType = messageType;
        this.user = user;
        this.content = content;
        this.time = time;
    }

    public int getMessageType() {
        return messageType;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public boolean isHeadVisible() {
        return headVisible;
    }

    public void setHeadVisible(boolean headVisible) {
        this.headVisible = headVisible;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public boolean isShareVisible() {
        return shareVisible;
    }

    public void setShareVisible(boolean shareVisible) {
        this.shareVisible = shareVisible;
    }
}
