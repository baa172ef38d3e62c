/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the adapter of one emoticon page's grid. */
package sj.keyboard.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class EmoticonsAdapter<T> extends BaseAdapter {

    /** Views of one cell: rootView = the cell, ly_root = its background layout (the same view), iv_emoticon = its image. */
    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }

    private final sj.keyboard.data.EmoticonPageEntity<T> pageEntity;
    private double itemHeightMaxRatio;
    private sj.keyboard.interfaces.EmoticonDisplayListener<T> displayListener;

    /** Taps are wired by the display listener, so the click listener is not kept here. */
    public EmoticonsAdapter(Context context, sj.keyboard.data.EmoticonPageEntity<T> pageEntity, sj.keyboard.interfaces.EmoticonClickListener clickListener) {
        this.pageEntity = pageEntity;
    }

    /** A cell is at most this many times as high as it is wide. */
    public void setItemHeightMaxRatio(double itemHeightMaxRatio) {
        this.itemHeightMaxRatio = itemHeightMaxRatio;
    }

    public void setOnDisplayListener(sj.keyboard.interfaces.EmoticonDisplayListener<T> displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public int getCount() {
        return pageEntity.delBtnStatus == sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.LAST ? pageEntity.line * pageEntity.row : pageEntity.emoticons.size();
    }

    @Override
    public T getItem(int position) {
        return position < pageEntity.emoticons.size() ? pageEntity.emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.ly_root = new LinearLayout(parent.getContext());
            viewHolder.ly_root.setGravity(Gravity.CENTER);
            viewHolder.iv_emoticon = new ImageView(parent.getContext());
            int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
            viewHolder.iv_emoticon.setPadding(padding, padding, padding, padding);
            viewHolder.ly_root.addView(viewHolder.iv_emoticon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            viewHolder.rootView = viewHolder.ly_root;
            viewHolder.rootView.setTag(viewHolder);
            convertView = viewHolder.rootView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int height = parent.getHeight() / pageEntity.line;
        if (itemHeightMaxRatio > 0) {
            height = Math.min(height, (int) (parent.getWidth() / pageEntity.row * itemHeightMaxRatio));
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        if (displayListener != null) {
            boolean isDelBtn = pageEntity.delBtnStatus == sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.LAST && position == getCount() - 1;
            displayListener.onBindView(position, parent, viewHolder, getItem(position), isDelBtn);
        }
        return convertView;
    }
}
