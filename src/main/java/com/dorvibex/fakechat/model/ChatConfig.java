/*
 * Extends the ad-flagged item with a type and a theme set by the two-argument constructor. It also
 * has three integer-keyed maps, for picture paths, picture resource ids and text values, each
 * starting empty.
 */
package com.dorvibex.fakechat.model;

import java.util.HashMap;
import java.util.Map;

public class ChatConfig extends AdItem{

    private int type;

    private int theme;

    private Map<Integer, String> picPaths = new HashMap<Integer, String>();

    private Map<Integer, Integer> picResIds = new HashMap<Integer, Integer>();

    private Map<Integer, String> textValues = new HashMap<Integer, String>();

    public ChatConfig() {
    }

    public ChatConfig(int type, int theme) {
        super();
        this.type = type;
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

}
