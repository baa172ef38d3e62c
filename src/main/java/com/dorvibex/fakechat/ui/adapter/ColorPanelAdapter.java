/*
 * Feeds a RecyclerView colour palette with one swatch row per entry of the colors array, then a
 * single trailing "more" row. getItemViewType picks type 1 or 2 from the position, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder works the type out again to
 * choose the bind method. Both kinds of row report taps to the OnColorSelectListener given at
 * construction, which may be null.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.ui.fragments.PaintFragment;

public class ColorPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Colour ints in display order; the array's length also fixes where the "more" row sits.
     */
    private int[] colors;
    private PaintFragment frg;
    private ColorPanelAdapter.OnColorSelectListener listener;


    public ColorPanelAdapter(PaintFragment frg, int[] colors, final ColorPanelAdapter.OnColorSelectListener listener) {
        this.frg = frg;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the "more" button: with 5 colours the count is 6 and position 5 is
        // the button. An empty array still yields that one row.
        return colors.length + 1;
    }

    // the last item is the "more colors" button
    @Override
    public int getItemViewType(int position) {
        // Position equal to colors.length is one past the last swatch, so only the final row gets
        // type 2.
        if (colors.length == position)
            return 2;
        else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 leaves holder null, but getItemViewType only returns those
        // two.
        RecyclerView.ViewHolder holder = null;
        View v = null;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_color_panel, parent, false);
            holder = new ColorPanelAdapter.ColorViewHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_color_more_panel, parent, false);
            holder = new ColorPanelAdapter.MoreViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the position again, not from the holder, so it must agree with what
        // onCreateViewHolder built or the casts below fail.
        int type = getItemViewType(position);
        if (type == 1) {
            bindColorHolder((ColorPanelAdapter.ColorViewHolder) holder, position);
        } else if (type == 2) {
            bindMoreHolder((ColorPanelAdapter.MoreViewHolder) holder, position);

        }
    }

    private void bindColorHolder(ColorPanelAdapter.ColorViewHolder holder, final int position) {
        // The swatch layout's background must be a GradientDrawable, or this cast throws. mutate
        // keeps each swatch's colour off the state shared by drawables of the same resource.
        GradientDrawable drawable = (GradientDrawable) holder.colorView.getBackground().mutate();
        drawable.setColor(colors[position]);
        holder.colorView.setBackground(drawable);
        // The listener is replaced on every rebind, so the captured final position is the one this
        // row was last bound to.
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes both the index and the colour value, so the listener gets the colour
                    // without reading the array.
                    listener.onColorSelected(position, colors[position]);
                }
            }
        });
    }


    private void bindMoreHolder(ColorPanelAdapter.MoreViewHolder holder, final int position) {

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_panel_view);
        }
    }


    public class MoreViewHolder extends RecyclerView.ViewHolder {
        View moreView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.color_panel_more);
        }
    }


    /**
     * onColorSelected fires for swatch rows and onMoreClick for the trailing row, each with the
     * adapter position.
     */
    public interface OnColorSelectListener {
        void onColorSelected(int position, int color);

        void onMoreClick(int position);
    }

}
