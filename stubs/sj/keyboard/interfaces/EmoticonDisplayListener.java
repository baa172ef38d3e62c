/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: shows one cell of an emoticon grid. */
package sj.keyboard.interfaces;

import android.view.ViewGroup;

public interface EmoticonDisplayListener<T> {

    void onBindView(int position, ViewGroup parent, sj.keyboard.adapter.EmoticonsAdapter.ViewHolder viewHolder, T object, boolean isDelBtn);
}
