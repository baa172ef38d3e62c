/*
 * Model of a chat group: an integer id fixed by the constructor, a name, an icon string and a list
 * of member user ids. The no-argument constructor leaves every field at its default, so getUserIds
 * returns null until setUserIds is called.
 */
package com.dorvibex.fakechat.model;

import java.util.List;

public class ChatGroup {

    private int id;

    private String name;

    private String icon;

    private List<Integer> userIds;

    public ChatGroup() {

    }

    public ChatGroup(int id, String name, String icon, List<Integer> usersID) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.userIds = usersID;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Integer> usersID) {
        this.userIds = usersID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
