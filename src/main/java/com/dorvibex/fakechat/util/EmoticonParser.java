package com.dorvibex.fakechat.util;

import java.util.ArrayList;
import java.util.Map;

public class EmoticonParser {

    /**
     * One keyboard entry per map entry, in the map's order: icon uri is the drawable id as a
     * string, content is the "[name]" a tap inserts.
     */
    public static ArrayList<sj.keyboard.b.a_2> parseEmoticons(Map<String, Integer> emoticonResIds) {
        ArrayList<sj.keyboard.b.a_2> emoticons = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : emoticonResIds.entrySet()) {
            emoticons.add(new sj.keyboard.b.a_2(String.valueOf(entry.getValue()), entry.getKey()));
        }
        return emoticons;
    }
}
