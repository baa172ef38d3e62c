/*
 * Binds a feed that mixes post previews, native ad slots and a footer, on top of
 * NativeAdRecyclerAdapter. getViewType picks 0 for posts, 1 for ads and 2 when the item is null,
 * and createItemHolder and bindItem follow the same numbers. A post is drawn by inflating its
 * theme layout into the holder's container.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.AdItem;
import com.dorvibex.fakechat.model.ChatConfig;
import com.dorvibex.fakechat.resources.ChatResources;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends NativeAdRecyclerAdapter {

    private List<ChatConfig> posts;
    private Context context;

	public FeedAdapter(Context context,List<ChatConfig> datas) {
        this.context = context;
        posts = datas;
	}

    @Override
    public int[] getLayoutIds() {
        return new int[]{
                R.layout.item_post, // post
                com.dorvibex.fakechat.R.layout.item_native_ad,
                R.layout.layout_banner_footer
        };
    }

    /**
     * Copies the ChatResources.bodyLayouts array into a new list, so callers can change the list
     * without touching the array.
     */
    public List<Integer> getBodyLayoutIds() {
        List<Integer> data = new ArrayList<>() ;
        for (int layout : ChatResources.bodyLayouts) {
            data.add(layout);
        }
        return data;
    }

    @Override
    public ItemViewHolder createItemHolder(View view, int viewType) {
        if(viewType == 1) {
            return new AdContainerViewHolder(view);
        }
        if (viewType == 0) {
            return new PostHolder(view);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 1) {
            if (getNativeAdAdapter() != null) {
                getNativeAdAdapter().renderAd((ViewGroup) viewHolder.itemView, position);
            }
        }  else if (viewType == 0){
            PostHolder postHolder = (PostHolder)viewHolder;

            ChatConfig post = posts.get(position);

            // Clearing first stops a recycled holder from stacking the previous post's layout
            // under the new one.
            postHolder.container.removeAllViews();
            // getTheme() is used as a layout resource, and passing the container as root attaches
            // the inflated views to it.
            View.inflate(postHolder.container.getContext(), post.getTheme(), postHolder.container);
        }
    }

    @Override
    public int getViewType(int position){

        // A null item is taken as the footer slot; otherwise the AdItem's ad flag chooses between
        // ad and post.
        AdItem adItem = (AdItem)getItem(position);
        if (null == adItem) {
            return 2;
        } else if (adItem.getIsAd()){
            return 1;
        } else {
            return 0;
        }

    }

    class PostHolder extends ItemViewHolder{

        LinearLayout container;

        public PostHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
        }
    }
}
