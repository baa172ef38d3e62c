/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: builds the view of one emoticon page. */
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface PageViewInstantiateListener<T> {

    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
