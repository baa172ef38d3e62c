/*
 * Shows one icon per sticker category in a RecyclerView and, on a tap, asks the owning
 * StickerPanelFragment to load that category's folder. CATEGORY_NAMES and STICKER_PATHS are
 * parallel arrays: entry i of STICKER_PATHS is the icon for folder i of CATEGORY_NAMES. The item
 * count comes from STICKER_PATHS, so both arrays must keep the same length and order.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.StickerPanelFragment;

public class StickerAdapter extends RecyclerView.Adapter {

    private StickerPanelFragment fragment;

    /**
     * Asset folder for each category, indexed by adapter position.
     */
    public static final String[] CATEGORY_NAMES = {
            "stickers/emoji",
            "stickers/hat",
            "stickers/cats",
            "stickers/monkey",
            "stickers/babytoys",
            "stickers/animal",
            "stickers/plant",
            "stickers/face",
            "stickers/accessories",
            "stickers/daily",
            "stickers/festive",
            "stickers/happy_new_year",
            "stickers/lovers"
    };

    /**
     * Icon image for each category, stored inside the matching folder of CATEGORY_NAMES.
     */
    public static final String[] STICKER_PATHS = {
            "stickers/emoji/emoji_0001.png",
            "stickers/hat/hat_001.png",
            "stickers/cats/1.png",
            "stickers/monkey/1.png",
            "stickers/babytoys/1.png",
            "stickers/animal/emoji_1001.png",
            "stickers/plant/emoji_1127.png",
            "stickers/face/1.png",
            "stickers/accessories/bowknot1.png",
            "stickers/daily/break.png",
            "stickers/festive/1.png",
            "stickers/happy_new_year/antler.png",
            "stickers/lovers/24.png"
    };

    public StickerAdapter(StickerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return STICKER_PATHS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    public StickerHolder createStickerHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_type_item, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerHolder) holder, position);
    }
    public void bindSticker(final StickerHolder holder, int position) {

        // The position is kept on the item view, so the click handler reads the position from the
        // latest bind and not one captured earlier.
        holder.itemView.setTag(position);
        String path = STICKER_PATHS[position];
        // Uses the fragment's context, so the fragment must be attached while binding.
        Glide.with(fragment.getContext()).load(Uri.parse("file:///android_asset/" + path)).into(holder.emojiImage);
        holder.emojiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) holder.itemView.getTag();
                // For example, tapping the third item (position 2) loads stickers/cats.
                fragment.loadEmojiFolder(CATEGORY_NAMES[pos]);
            }
        });
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView emojiImage;
        public StickerHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            emojiImage = itemView.findViewById(R.id.emoji_img_menu);
        }
    }
}
