/*
 * Model of a chat participant with an id, a user name, a head image path, a state and a role. Only
 * the five-argument constructor sets the id, so users built with the four-argument or no-argument
 * constructors report id 0. headType starts at -1 rather than 0 and keeps that value until
 * setHeadType is called. After construction, only the name, head path and head type can be
 * changed.
 */
package com.dorvibex.fakechat.model;

public class ChatUser {

    private int id;

    private String userName;

    private String headPath;

    private int state;

    private int role;

    private int headType = -1;

    public ChatUser() {
    }

    public ChatUser(int id, String userName, String headPath, int state,
                    int role) {
        super();
        this.id = id;
        this.userName = userName;
        this.headPath = headPath;
        this.state = state;
        this.role = role;
    }

    public ChatUser(String userName, String headPath, int state, int role) {
        super();
        this.userName = userName;
        this.headPath = headPath;
        this.state = state;
        this.role = role;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public int getState() {
        return state;
    }

    public int getRole() {
        return role;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

}
