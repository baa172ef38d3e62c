/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the adapter of one emoticon page's grid. */
package sj.keyboard.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class a_2<T> extends BaseAdapter {

    /** Views of one cell: a = the cell, b = its background layout (the same view), c = its image. */
    public static class a_3 {
        public View a;
        public LinearLayout b;
        public ImageView c;
    }

    private final sj.keyboard.data.EmoticonPageEntity<T> pageEntity;
    private double itemHeightMaxRatio;
    private sj.keyboard.interfaces.EmoticonDisplayListener<T> displayListener;

    /** Taps are wired by the display listener, so the click listener is not kept here. */
    public a_2(Context context, sj.keyboard.data.EmoticonPageEntity<T> pageEntity, sj.keyboard.interfaces.EmoticonClickListener clickListener) {
        this.pageEntity = pageEntity;
    }

    /** A cell is at most this many times as high as it is wide. */
    public void a(double itemHeightMaxRatio) {
        this.itemHeightMaxRatio = itemHeightMaxRatio;
    }

    public void a(sj.keyboard.interfaces.EmoticonDisplayListener<T> displayListener) {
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
        a_3 viewHolder;
        if (convertView == null) {
            viewHolder = new a_3();
            viewHolder.b = new LinearLayout(parent.getContext());
            viewHolder.b.setGravity(Gravity.CENTER);
            viewHolder.c = new ImageView(parent.getContext());
            int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
            viewHolder.c.setPadding(padding, padding, padding, padding);
            viewHolder.b.addView(viewHolder.c, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            viewHolder.a = viewHolder.b;
            viewHolder.a.setTag(viewHolder);
            convertView = viewHolder.a;
        } else {
            viewHolder = (a_3) convertView.getTag();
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
