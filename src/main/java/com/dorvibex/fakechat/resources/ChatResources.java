/*
 * Static lookup tables of drawable and layout resource ids and sticker folder paths. Callers read
 * them by position, so the order within each array is what callers index into.
 */
package com.dorvibex.fakechat.resources;

import com.dorvibex.fakechat.R;

public class ChatResources {

    public static int sideLeft = 1, sideRight = 2;

    /**
     * Both bubble arrays use the same order (normal, start, center, end), so one index selects the
     * matching shape on either side.
     */
    public final static int[] leftBubbleDrawables = {R.drawable.ms_left_message_text_bg_normal,
            R.drawable.ms_left_message_text_bg_start, R.drawable.ms_left_message_text_bg_center,
            R.drawable.ms_left_message_text_bg_end};

    public final static int[] rightBubbleDrawables = {R.drawable.ms_right_message_text_bg_normal,
            R.drawable.ms_right_message_text_bg_start, R.drawable.ms_right_message_text_bg_center,
            R.drawable.ms_right_message_text_bg_end};

    /**
     * Ten layouts, so valid indices run from 0 to 9.
     */
    public final static int[] bodyLayouts = {R.layout.layout_body0, R.layout.layout_body1, R.layout.layout_body2,
            R.layout.layout_body3, R.layout.layout_body4, R.layout.layout_body5, R.layout.layout_body6,
            R.layout.layout_body7, R.layout.layout_body8, R.layout.layout_body9};

    public final static int[] statusBarLayouts = {R.layout.status_bar_xiaomi, R.layout.status_bar_sumsang,
            R.layout.status_bar_huawei, R.layout.status_bar_vivo,
            R.layout.status_bar_oppo, R.layout.status_bar_iphone};

    public final static String[] stickerFolders = {"stickers/tieba","stickers/effet",
            "stickers/other"};
}
