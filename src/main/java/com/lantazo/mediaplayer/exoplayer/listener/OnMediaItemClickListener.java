/*
 * Callback for a tap on a media item, with its list position.
 */
package com.lantazo.mediaplayer.exoplayer.listener;

import com.lantazo.newsfeed.helper.MediaDTO;

public interface OnMediaItemClickListener {
    void onItemClick(MediaDTO media, int position);
}
