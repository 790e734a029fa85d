// Stand-in for the outside hashtag view library's HashtagView (not served): only the text
// preparers that HashtagItem and TagSpanStyles implement.
package com.lantazo.newsfeed.media.SearchTagView;

public class HashtagView {

    /** Turns an item into the text of its tag. */
    public interface ItemPreparer<T> {
        CharSequence prepare(T item);
    }

    /** Also gives the text of a selected tag. */
    public interface SelectablePreparer<T> extends ItemPreparer<T> {
        CharSequence prepareSelected(T item);
    }
}
