/*
 * Pages through full-screen zoomable images that Glide loads from file paths, one page per list
 * entry. Each page view serves as both the pager's key object and the view, and removing an image
 * rebuilds all pages.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.image.zoom.widget.ZoomImageView;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter
{

	private List<String> images;
	private RequestManager requestManager;
	
	public PicPagerAdapter(Context context,List<String> datas){
		
		// One Glide RequestManager tied to the given context serves all pages.
		requestManager = Glide.with(context);
		this.images = datas;
	}

	@Override
	public int getCount()
	{

		return images != null ? images.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
		// the pages after a removed image shift into place.
		return POSITION_NONE;
	}

	public View createPageView(ViewGroup container, int position) {
		ZoomImageView imageView = new ZoomImageView(container.getContext());
		
		requestManager.load(Uri.parse("file://"+images.get(position)))
				.dontAnimate()
				.into(imageView);
		container.addView(imageView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		return imageView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	/**
	 * Removes from the list passed to the constructor, which the caller also holds. It returns
	 * false on a null list or when remove throws, for example for a position past the end, and
	 * refreshes the pager only after a real removal.
	 */
	public boolean removeImage(int position) {
		boolean removed = true;
		try {
			if (images != null) {
				images.remove(position);
			} else {
				removed = false;
				Log.w("PicPagerAdapter", "remove image failed, no collection to handle removing operation.");
			}
		} catch (Exception e) {
			removed = false;
			Log.w("PicPagerAdapter", "remove image failed, image position: " + position + ", image count: " + getCount());
			Log.w("PicPagerAdapter", "detail: " + e.getMessage());
		} finally {
			if (removed) {
				notifyDataSetChanged();
			}
		}
		return removed;
	}
	

}
