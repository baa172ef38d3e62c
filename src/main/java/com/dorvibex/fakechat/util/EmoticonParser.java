/*
 * Turns a map from emoticon name to drawable id into the keyboard library's EmoticonEntity items.
 * An empty map gives an empty list.
 */
package com.dorvibex.fakechat.util;

import java.util.ArrayList;
import java.util.Map;

public class EmoticonParser {

    /**
     * One keyboard entry per map entry, in the map's order: icon uri is the drawable id as a
     * string, content is the "[name]" a tap inserts.
     */
    public static ArrayList<sj.keyboard.data.EmoticonEntity> parseEmoticons(Map<String, Integer> emoticonResIds) {
        ArrayList<sj.keyboard.data.EmoticonEntity> emoticons = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : emoticonResIds.entrySet()) {
            // A null id value becomes the text "null" through String.valueOf.
            emoticons.add(new sj.keyboard.data.EmoticonEntity(String.valueOf(entry.getValue()), entry.getKey()));
        }
        return emoticons;
    }
}
