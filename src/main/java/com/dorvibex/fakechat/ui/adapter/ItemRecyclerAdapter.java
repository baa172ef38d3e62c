/*
 * Gives RecyclerView adapters a shared frame. Subclasses supply layout ids, a view type per
 * position, a holder factory and a bind step, while this class keeps the untyped item list and the
 * click listeners. onCreateViewHolder inflates the layout picked by view type and hands it to
 * createItemHolder. onBindViewHolder calls bindItem, then attaches both listeners with the row
 * position.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemRecyclerAdapter extends RecyclerView.Adapter {
    protected ArrayList items = new ArrayList();
    protected ItemViewHolder.OnItemClickListener itemClickListener;
    protected ItemViewHolder.OnItemChildClickListener itemChildClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public <T> T getItem(int position) {
        // Unchecked cast to whatever type the caller assigns to, so a mismatch only throws
        // ClassCastException at the call site.
        return (T) items.get(position);
    }

    /**
     * Copies the list's contents, so a null list just empties the adapter; no change notification
     * is sent here.
     */
    public void setItems(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void addItem(Object object) {
        items.add(object);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;
        // A negative viewType or a null layout array yields a null holder.
        if (viewType>=0 && getLayoutIds() != null) {
            int[] ids = getLayoutIds();
            if (ids.length < 1)
                return null;
            int layoutId = 0;
            // a single layout serves every view type
            if (ids.length == 1) {
                layoutId = ids[0];
            } else {
                // With several ids the view type is the index, so types must run from 0 to
                // ids.length - 1; e.g. ids {a, b} with type 1 inflates b.
                layoutId = ids[viewType];
            }

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            holder = createItemHolder(v, viewType);
        }
        return holder;
    }


    public abstract ItemViewHolder createItemHolder(View v, int viewType);

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // Any exception from bindItem or the listener setup is printed and swallowed, so the row
        // may be left partly bound.
        try {
            bindItem(holder, position);
            holder.setOnItemClickListener(itemClickListener, position);
            holder.setOnItemChildClickListener(itemChildClickListener, position);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public abstract void bindItem(ItemViewHolder holder, int position);

    public abstract int getViewType(int position);

    public abstract int[] getLayoutIds();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(ItemViewHolder.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }
}
