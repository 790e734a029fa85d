/*
 * Shows a comment's option dialog and turns the chosen item into an action code passed to the
 * CommentActionCallback; editing first passes through EditCommentFragment, which reports its
 * result through the same callback.
 */
package com.lantazo.newsfeed.likecomment;

import android.app.Activity;
import android.app.AlertDialog;

import com.lantazo.newsfeed.CommentItem;
import com.lantazo.newsfeed.likecomment.listener.CommentActionCallback;
import com.lantazo.newsfeed.likecomment.mediaitem.MediaItem;
import com.lantazo.vendor.R;

/**
 * The menu of a comment: the writer may edit (9, through EditCommentFragment) or delete (10) it,
 * others may report it (12). A comment still uploading can only be taken away (10).
 */
public class CommentEditDeleteFragment {

    public static void showCommentEditDeleteFragment(final Activity activity, boolean own, final CommentItem comment, final CommentActionCallback callback) {
        String[] options = own ? new String[]{activity.getString(R.string.edit_comment), activity.getString(R.string.delete_comment)}
                : new String[]{activity.getString(R.string.report)};
        // For the writer, 0 is edit and 1 is delete; for anyone else the single item reports,
        // whatever which is.
        new AlertDialog.Builder(activity).setItems(options, (dialog, which) -> {
            if (!own) {
                callback.performAction(12, null, comment, false);
            } else if (which == 0) {
                // The edit dialog's result is passed straight on with its own action code, id,
                // object and success flag.
                EditCommentFragment.showCommentFragment(activity, comment, (type, id, object, ok) -> callback.performAction(type, id, object, ok));
            } else {
                callback.performAction(10, null, comment, false);
            }
        }).show();
    }

    public static void showCommentEditDeleteFragment(Activity activity, boolean own, final MediaItem item, final CommentActionCallback callback) {
        // own is not checked here: the only option offered sends 10 with the media item.
        new AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.delete_comment)},
                (dialog, which) -> callback.performAction(10, null, item, false)).show();
    }
}
