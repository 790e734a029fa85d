/*
 * Wraps one entry of a hashtag view: its data, the view that shows it, its measured width and
 * whether it is selected. Toggling selection swaps the left and right drawables of the text and
 * the selected state of the view. prepareView sets the text through the given preparer. Equality
 * follows the data, and sorting puts wider items first.
 */
package com.lantazo.newsfeed.media.SearchTagView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.R;
import com.lantazo.newsfeed.helper.MediaDTO;

class HashtagItem<T> implements Comparable<HashtagItem> {

    protected View view;
    protected T data;
    protected float width;
    protected boolean selected;

    public HashtagItem(T data) {
        // data has to be a MediaDTO; any other type makes this cast throw ClassCastException.
        MediaDTO mediaDTO = (MediaDTO) data;
        this.data = data;
    }

    void setTitle(CharSequence title) {
        ((TextView) view.findViewById(R.id.text)).setText(title);
    }

    void toggleSelected(int left_normal, int left_selected, int right_normal, int right_selected) {
        // The flag is flipped first, so updateDrawables picks the drawables for the new state.
        selected = !selected;
        updateDrawables(left_normal, left_selected, right_normal, right_selected);
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof HashtagItem && data.equals(((HashtagItem) object).data);
    }

    @Override
    public String toString() {
        return String.format("Item data: title - %s, width - %f", data.toString(), width);
    }

    void updateDrawables(int left_normal, int left_selected, int right_normal, int right_selected) {
        ((TextView) view.findViewById(R.id.text)).setCompoundDrawablesWithIntrinsicBounds(selected ? left_selected : left_normal, 0, selected ? right_selected : right_normal, 0);
        view.setSelected(selected);
        view.invalidate();

    }

    @Override
    public int compareTo(@NonNull HashtagItem another) {
        // The order is reversed: for widths 40 and 25, the item of width 40 compares as -1, so a
        // sort places the wider item first.
        if (width == another.width) {
            return 0;
        } else if (width < another.width) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * A selected title is used only for a SelectablePreparer. Any other preparer always sets the
     * ordinary title.
     */
    void prepareView(HashtagView.ItemPreparer<T> preparer) {
        if (preparer instanceof HashtagView.SelectablePreparer && selected) {
            setTitle(((HashtagView.SelectablePreparer<T>) preparer).prepareSelected(data));
        } else {
            setTitle(preparer.prepare(data));
        }
    }

}
