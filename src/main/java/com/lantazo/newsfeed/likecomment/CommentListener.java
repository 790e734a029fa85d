package com.lantazo.newsfeed.likecomment;

/** The comment dialog's callbacks. */
public interface CommentListener {

    /** A comment action ended (9 an edit was sent ...). */
    interface ActionListener {
        void performAction(int actionType, String id, Object object, boolean isSuccess);
    }

    /** The comment list's host: a media button tapped, the list to refresh. */
    interface CommentCallback extends ActionListener {
        void onClickMultimedia(int actionType, Object extras);

        void updateUI(int type);
    }

    /** A comment's media upload. */
    interface UploadListener extends com.lantazo.newsfeed.likecomment.listener.UploadListener {
    }
}
