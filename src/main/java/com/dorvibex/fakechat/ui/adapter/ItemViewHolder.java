/*
 * Wraps one RecyclerView row with view lookup by id and two ways to report clicks with a position
 * fixed when the listener is set. The row listener is attached to the item view at once, while the
 * child listener is only stored with its position. Because each position is captured when set,
 * both must be set again on every bind, or clicks report the row the holder showed before.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with view lookup and click listeners that report the position given at bind time.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private OnItemChildClickListener onItemChildClickListener;
    private int childClickPosition;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches only inside this row's item view and returns null when no view there has the id.
     */
    public View findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * A click anywhere on the row reaches the listener with this position. A null listener sets
     * nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener listener, final int position) {
        // Without a listener, any click listener an earlier bind put on the row stays in place.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Kept with its position for child views of the row to report to.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener listener, int position) {
        onItemChildClickListener = listener;
        childClickPosition = position;
    }

    public interface OnItemClickListener {
        void onItemClick(View convertView, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
