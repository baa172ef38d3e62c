/*
 * Connects an emoticon keyboard from the sj.keyboard library to a chat input. setupEditText adds
 * two filters to the text field so Unicode emoji and bracketed emoticon keys show as images.
 * getPageSetAdapter builds a single emoticon page set from EmoticonTable. Each grid cell gets a
 * display listener that draws the icon or a delete button and sends clicks to the caller's
 * listener together with ChatResources.sideLeft. If cachedPageSetAdapter has been set,
 * getPageSetAdapter returns it instead of building a new one.
 */
package com.dorvibex.fakechat.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.EmoticonTable;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.util.emoticon.EmojiSpanWatcher;
import com.dorvibex.fakechat.util.emoticon.EmoticonSpanWatcher;

import java.io.IOException;

import sj.keyboard.widget.EmoticonsEditText;

public class EmoticonKeyboardHelper {
    /**
     * Public and static, so any caller can set or clear it. When it is non-null, getPageSetAdapter
     * returns it and ignores the context and listener it is given.
     */
    public static sj.keyboard.adapter.PageSetAdapter cachedPageSetAdapter;

    /**
     * Registers the emoji filter first and the bracketed-key filter second.
     */
    public static void setupEditText(EmoticonsEditText etContent) {
        etContent.addEmoticonFilter(new EmojiSpanWatcher());
        etContent.addEmoticonFilter(new EmoticonSpanWatcher());
    }

    /**
     * When no cached adapter is set, this builds a fresh adapter on every call. The context and
     * listener are used only on that path.
     */
    public static sj.keyboard.adapter.PageSetAdapter getPageSetAdapter(final Context context,
                                               final sj.keyboard.interfaces.EmoticonClickListener emoticonClickListener) {
        sj.keyboard.adapter.PageSetAdapter pageSetAdapter;
        if (cachedPageSetAdapter != null) {
            return cachedPageSetAdapter;
        } else {
            pageSetAdapter = new sj.keyboard.adapter.PageSetAdapter();
            populatePageSet(pageSetAdapter, context, emoticonClickListener);
        }
        return pageSetAdapter;
    }

    public static void populatePageSet(sj.keyboard.adapter.PageSetAdapter pageSetAdapter,
                                        Context context,
                                        final sj.keyboard.interfaces.EmoticonClickListener emoticonClickListener) {
        // setRow(7) is later used as the grid's column count in instantiateItem, so pages are 7
        // cells across. The delete button goes in the last cell of each page. The emoticon list is
        // parsed from EmoticonTable.emoticonResIds.
        sj.keyboard.data.EmoticonPageSetEntity
                kaomojiPageSetEntity
                = new sj.keyboard.data.EmoticonPageSetEntity.Builder<>()
                .setLine(3)
                .setRow(7)
                .setEmoticonList(EmoticonParser.parseEmoticons(EmoticonTable.emoticonResIds))
                .setPageViewInstantiateListener(new sj.keyboard.interfaces.PageViewInstantiateListener<sj.keyboard.data.EmoticonPageEntity>() {
                    @Override
                    public View instantiateItem(ViewGroup container,
                                         int position,
                                         sj.keyboard.data.EmoticonPageEntity pageEntity) {
                        // The page view is built once per page entity and stored on it with
                        // setRootView. Later calls for the same page reuse that view instead of
                        // rebuilding the grid.
                        if (pageEntity.getRootView() == null) {
                            sj.keyboard.widget.EmoticonPageView pageView = new sj.keyboard.widget.EmoticonPageView(container.getContext());
                            pageView.setNumColumns(pageEntity.getRow());
                            pageEntity.setRootView(pageView);
                            // The root view is already set above. If adapter setup throws, the
                            // exception is printed and the page still returns an empty grid.
                            try {
                                sj.keyboard.adapter.EmoticonsAdapter adapter
                                        = new sj.keyboard.adapter.EmoticonsAdapter<Object>(container.getContext(), pageEntity, emoticonClickListener);
                                adapter.setItemHeightMaxRatio(1.8);
                                adapter.setOnDisplayListener(createEmoticonDisplayListener(emoticonClickListener));
                                pageView.getEmoticonsGridView().setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return pageEntity.getRootView();
                    }
                })
                .setShowDelBtn(sj.keyboard.data.EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(R.drawable.kys)
                .build();
        pageSetAdapter.add(kaomojiPageSetEntity);
    }

    /**
     * Returns a binder that styles each emoticon or delete cell, loads its image and attaches its
     * click handler.
     */
    public static sj.keyboard.interfaces.EmoticonDisplayListener<Object> createEmoticonDisplayListener(final sj.keyboard.interfaces.EmoticonClickListener emoticonClickListener) {
        return new sj.keyboard.interfaces.EmoticonDisplayListener<Object>() {
            @Override
            public void onBindView(int position,
                                 ViewGroup parent,
                                 sj.keyboard.adapter.EmoticonsAdapter.ViewHolder viewHolder,
                                 final Object object,
                                 final boolean isDelBtn) {
                final sj.keyboard.data.EmoticonEntity emoticonEntity = (sj.keyboard.data.EmoticonEntity) object;
                // A cell with no entity that is not the delete button gets no background, no image
                // and no click handler.
                if (emoticonEntity != null || isDelBtn) {
                    viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);

                    if (isDelBtn) {
                        viewHolder.iv_emoticon.setImageResource(R.drawable.delete_emoji);
                    } else {
                        try {
                            // The icon URI goes to the library's ImageLoader singleton. If loading
                            // throws an IOException, it is printed and the cell keeps only its
                            // background.
                            sj.keyboard.utils.imageloader.ImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticonEntity.getIconUri(), viewHolder.iv_emoticon);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A click reports the entity, the fixed sideLeft value and whether this is the
                    // delete cell. With a null listener, the click does nothing.
                    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (emoticonClickListener != null) {
                                emoticonClickListener.onEmoticonClick(emoticonEntity, ChatResources.sideLeft, isDelBtn);
                            }
                        }
                    });
                }
            }
        };
    }

}
