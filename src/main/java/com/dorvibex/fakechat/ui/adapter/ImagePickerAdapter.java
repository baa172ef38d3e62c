/*
 * Shows a grid of local image files given by path, each loaded through Glide. getView reuses a
 * tagged holder and loads each cell at the width set by setSize, into a 3:2 box.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;

import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private Context context;
    private List<String> icons;
    /**
     * Cell width in pixels; it stays 0 until setSize is called, and getView reads it on every
     * bind.
     */
    private int size;

    public ImagePickerAdapter(Context context, List<String> icons) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.icons = icons;
    }

    public void setSize(int size) {
        this.size = size;
    }


    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }


    @Override
    public Object getItem(int position) {
        return icons == null ? 0 : icons.get(position);
    }


    @Override
    public long getItemId(int position) {
        return icons == null ? 0 : position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview_pic_list, null);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        String path = (String) getItem(position);
        int width = size;
        // Division comes first: size 300 gives 300 / 3 = 100, times 2 = 200, so a 300x200 target;
        // 301 also gives 200.
        int height = (size / 3) * 2;
        Glide.with(context).load(Uri.parse("file://" + path)).dontAnimate().override(width, height).centerCrop().into(holder.imageView);

        return convertView;
    }

    private class ImageViewHolder {
        ImageView imageView;

        /**
         * This setTag repeats the one in getView; either alone links the holder to its view.
         */
        ImageViewHolder(View view) {
            imageView = view.findViewById(R.id.img);
            view.setTag(this);
        }
    }
}
