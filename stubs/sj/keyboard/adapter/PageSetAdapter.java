/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the pager adapter paging through every page of the emoticon page sets. */
package sj.keyboard.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<sj.keyboard.data.EmoticonPageSetEntity<?>> pageSets = new ArrayList<>();

    public void add(sj.keyboard.data.EmoticonPageSetEntity<?> pageSet) {
        pageSets.add(pageSet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (sj.keyboard.data.EmoticonPageSetEntity<?> pageSet : pageSets) {
            count += pageSet.pages.size();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        int index = position;
        for (sj.keyboard.data.EmoticonPageSetEntity<?> pageSet : pageSets) {
            if (index < pageSet.pages.size()) {
                view = pageView(pageSet, container, position, index);
                break;
            }
            index -= pageSet.pages.size();
        }
        container.addView(view);
        return view;
    }

    private static <T> View pageView(sj.keyboard.data.EmoticonPageSetEntity<T> pageSet, ViewGroup container, int position, int index) {
        return pageSet.pageViewListener.instantiateItem(container, position, pageSet.pages.get(index));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
