/*
 * Feeds a grid with emoji images that Glide loads from the app assets, one cell per path in the
 * list. The paths are relative to the assets folder.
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

public class EmojiGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> paths;

    public EmojiGridAdapter(Context context, List<String> datas){
        this.context = context;
        inflater = LayoutInflater.from(context);
        paths = datas;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so getView is never asked for a position in it.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return paths != null ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiHolder holder = null;
        // Recycled cells reuse their EmojiHolder from the view tag instead of looking up the
        // ImageView again.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_emoji_gridview,null);
            holder = new EmojiHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (EmojiHolder) convertView.getTag();
        }
        String path = paths.get(position);
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/"+path))
                .into(holder.image);
        return convertView;
    }

    private class EmojiHolder{

        ImageView image;
        EmojiHolder(View view){

            image = view.findViewById(R.id.img);
            view.setTag(this);
        }
    }
}
