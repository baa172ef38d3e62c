/*
 * Static lookup tables for chat emoticons. emoticonResIds maps bracketed text codes to drawable
 * resource ids and is filled once, in the static initializer, when the class first loads. A
 * LinkedHashMap keeps the codes in insertion order, so iteration yields them in the order listed
 * below. diceEmoticons is a separate array of strings. Each string joins an image file name and a
 * bracketed label with a comma, so readers split on the comma to get the two parts.
 */
package com.dorvibex.fakechat.model;

import com.dorvibex.fakechat.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmoticonTable {

    /**
     * The field is public and holds a single static instance, so any entry added or removed
     * elsewhere is seen by every user of the class. get returns null for a code that is not
     * present, so unboxing that result to int throws; check with containsKey first.
     */
    public static final Map<String, Integer> emoticonResIds = new LinkedHashMap<String, Integer>();

    static {
        // Each key is the drawable's own resource name in square brackets, so "[aab]" maps to
        // R.drawable.aab. Some names in the sequence have no entry, "[aad]" for one, so a code
        // built by stepping through letters may not exist.
        emoticonResIds.put("[aaa]", R.drawable.aaa);

        emoticonResIds.put("[aab]", R.drawable.aab);

        emoticonResIds.put("[aac]", R.drawable.aac);

        emoticonResIds.put("[aae]", R.drawable.aae);

        emoticonResIds.put("[aaf]", R.drawable.aaf);

        emoticonResIds.put("[aag]", R.drawable.aag);

        emoticonResIds.put("[aah]", R.drawable.aah);

        emoticonResIds.put("[aai]", R.drawable.aai);

        emoticonResIds.put("[aaj]", R.drawable.aaj);

        emoticonResIds.put("[aak]", R.drawable.aak);

        emoticonResIds.put("[aal]", R.drawable.aal);

        emoticonResIds.put("[aam]", R.drawable.aam);

        emoticonResIds.put("[aan]", R.drawable.aan);

        emoticonResIds.put("[aao]", R.drawable.aao);

        emoticonResIds.put("[aap]", R.drawable.aap);

        emoticonResIds.put("[aaq]", R.drawable.aaq);

        emoticonResIds.put("[aas]", R.drawable.aas);

        emoticonResIds.put("[aat]", R.drawable.aat);

        emoticonResIds.put("[aau]", R.drawable.aau);

        emoticonResIds.put("[aav]", R.drawable.aav);

        emoticonResIds.put("[aaw]", R.drawable.aaw);

        emoticonResIds.put("[aax]", R.drawable.aax);

        emoticonResIds.put("[aay]", R.drawable.aay);

        emoticonResIds.put("[abb]", R.drawable.abb);

        emoticonResIds.put("[abc]", R.drawable.abc);

        emoticonResIds.put("[abd]", R.drawable.abd);

        emoticonResIds.put("[abe]", R.drawable.abe);

        emoticonResIds.put("[abf]", R.drawable.abf);

        emoticonResIds.put("[abg]", R.drawable.abg);

        emoticonResIds.put("[abh]", R.drawable.abh);

        emoticonResIds.put("[abi]", R.drawable.abi);

        emoticonResIds.put("[abj]", R.drawable.abj);

        emoticonResIds.put("[abk]", R.drawable.abk);

        emoticonResIds.put("[abm]", R.drawable.abm);

        emoticonResIds.put("[abn]", R.drawable.abn);

        emoticonResIds.put("[abo]", R.drawable.abo);

        emoticonResIds.put("[abq]", R.drawable.abq);

        emoticonResIds.put("[abr]", R.drawable.abr);

        emoticonResIds.put("[abs]", R.drawable.abs);

        emoticonResIds.put("[abu]", R.drawable.abu);

        emoticonResIds.put("[abv]", R.drawable.abv);

        emoticonResIds.put("[abw]", R.drawable.abw);

        emoticonResIds.put("[abx]", R.drawable.abx);

        emoticonResIds.put("[abz]", R.drawable.abz);

        // Insertion order continues here, so every b-prefixed code comes after all the a-prefixed
        // ones when the map is iterated.
        emoticonResIds.put("[baa]", R.drawable.baa);

        emoticonResIds.put("[bab]", R.drawable.bab);

        emoticonResIds.put("[bac]", R.drawable.bac);

        emoticonResIds.put("[bad]", R.drawable.bad);

        emoticonResIds.put("[baf]", R.drawable.baf);

        emoticonResIds.put("[bag]", R.drawable.bag);

        emoticonResIds.put("[bah]", R.drawable.bah);

        emoticonResIds.put("[bai]", R.drawable.bai);

        emoticonResIds.put("[bal]", R.drawable.bal);

        emoticonResIds.put("[ban]", R.drawable.ban);

        emoticonResIds.put("[bao]", R.drawable.bao);

        emoticonResIds.put("[bap]", R.drawable.bap);

        emoticonResIds.put("[baq]", R.drawable.baq);

        emoticonResIds.put("[bar]", R.drawable.bar);

        emoticonResIds.put("[bas]", R.drawable.bas);

        emoticonResIds.put("[bat]", R.drawable.bat);

        emoticonResIds.put("[bav]", R.drawable.bav);

        emoticonResIds.put("[baz]", R.drawable.baz);

        // Same pattern for the c-prefixed codes; gaps in the lettering mean those codes have no
        // entry.
        emoticonResIds.put("[caa]", R.drawable.caa);

        emoticonResIds.put("[cac]", R.drawable.cac);

        emoticonResIds.put("[cad]", R.drawable.cad);

        emoticonResIds.put("[cae]", R.drawable.cae);

        emoticonResIds.put("[caf]", R.drawable.caf);

        emoticonResIds.put("[cag]", R.drawable.cag);

        emoticonResIds.put("[cah]", R.drawable.cah);

        emoticonResIds.put("[cai]", R.drawable.cai);

        emoticonResIds.put("[caj]", R.drawable.caj);

        emoticonResIds.put("[cak]", R.drawable.cak);

        emoticonResIds.put("[cao]", R.drawable.cao);

        emoticonResIds.put("[car]", R.drawable.car);

        emoticonResIds.put("[cas]", R.drawable.cas);

        // The d-prefixed codes follow, in the same order they will be iterated.
        emoticonResIds.put("[daa]", R.drawable.daa);

        emoticonResIds.put("[dab]", R.drawable.dab);

        emoticonResIds.put("[dac]", R.drawable.dac);

        emoticonResIds.put("[dad]", R.drawable.dad);

        emoticonResIds.put("[daf]", R.drawable.daf);

        emoticonResIds.put("[dag]", R.drawable.dag);

        emoticonResIds.put("[dah]", R.drawable.dah);

        emoticonResIds.put("[dai]", R.drawable.dai);

        emoticonResIds.put("[daj]", R.drawable.daj);

        emoticonResIds.put("[dak]", R.drawable.dak);

        emoticonResIds.put("[dal]", R.drawable.dal);

        emoticonResIds.put("[dam]", R.drawable.dam);

        emoticonResIds.put("[dan]", R.drawable.dan);

        emoticonResIds.put("[dao]", R.drawable.dao);

        emoticonResIds.put("[dap]", R.drawable.dap);

        emoticonResIds.put("[daq]", R.drawable.daq);

        emoticonResIds.put("[dar]", R.drawable.dar);

        emoticonResIds.put("[das]", R.drawable.das);

        emoticonResIds.put("[dat]", R.drawable.dat);

        // Last entry, so it is the last code returned when iterating. Any code added after it
        // comes later still.
        emoticonResIds.put("[dau]", R.drawable.dau);
    }
    
    /**
     * The field is public and not final, so both the array reference and its elements can be
     * replaced at run time. Each element splits at its single comma into a file name (index 0) and
     * a label (index 1). The six wx_dice files come first, then three wx_jsb files.
     */
    public static String[] diceEmoticons = { "wx_dice_1.png,[1点]", "wx_dice_2.png,[2点]", "wx_dice_3.png,[3点]", "wx_dice_4.png,[4点]", "wx_dice_5.png,[5点]", "wx_dice_6.png,[6点]", "wx_jsb_b.png,[布]", "wx_jsb_j.png,[剪刀]", "wx_jsb_s.png,[石头]" };
}
