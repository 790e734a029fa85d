/*
 * Keeps one FeedAlbumInfo and shows either its image list or its media list, never both. Images
 * win whenever the image list is non-empty, and getItemCount and onBindViewHolder both decide
 * through showsImages, so the count and the bound cells always agree. Each cell is a square
 * ImageView built in code, and FeedImageLoader loads its thumbnail into it. A tap hands the whole
 * list plus the tapped position to the full-image or player screen. setAlbumDetailWithNotify swaps
 * the album after construction and redraws every cell.
 */
package com.lantazo.newsfeed.comments;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.mediaplayer.player.ui.activity.ExoPlayerContainerActivity;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.newsfeed.FeedImageLoader;
import com.lantazo.newsfeed.FeedItem2;
import com.lantazo.newsfeed.FullImageActivity;
import com.lantazo.newsfeed.helper.FeedAlbumInfo;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.vendor.R;

/**
 * The horizontal strip of a post's album: its pictures, or the thumbnails of its videos/audio
 * when the post carries media. A tap opens the picture full screen or plays the medium.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.ItemHolder> {

    private final FeedItem2 homeFeed;
    private final Activity activity;
    private final UserRoleDto userRole;
    /**
     * Not final: it starts as the post's own album detail and is replaced by
     * setAlbumDetailWithNotify. It may be null, which counts as an empty strip.
     */
    private FeedAlbumInfo albumDetail;

    public AlbumMediaAdapter(FeedItem2 homeFeed, Activity activity, UserRoleDto userRole) {
        this.homeFeed = homeFeed;
        this.activity = activity;
        this.userRole = userRole;
        this.albumDetail = homeFeed.getAlbumDetail();
    }

    public FeedItem2 getHomeFeed() {
        return homeFeed;
    }

    public void setAlbumDetailWithNotify(FeedAlbumInfo albumDetail) {
        this.albumDetail = albumDetail;
        notifyDataSetChanged();
    }

    private boolean showsImages() {
        return albumDetail != null && albumDetail.getImageList() != null && albumDetail.getImageList().size() > 0;
    }

    @Override
    public int getItemCount() {
        // A null album gives zero cells, so onBindViewHolder is never reached with a null
        // albumDetail.
        if (albumDetail == null) {
            return 0;
        }
        if (showsImages()) {
            return albumDetail.getImageList().size();
        }
        // This is the media branch. For example, 0 images and 3 media give 3 cells, and a null
        // media list gives 0.
        return albumDetail.getMediaDTOs() == null ? 0 : albumDetail.getMediaDTOs().size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Width and height both come from feed_album_item_size, so cells are square and
        // CENTER_CROP fills them.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.feed_album_item_size);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ItemHolder(image);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        if (showsImages()) {
            FeedImage image = albumDetail.getImageList().get(position);
            FeedImageLoader.loadImageToImageView("AlbumMediaAdapter", image.getImageThumbUrl(), holder.image, R.drawable.default_image);
            // The listener captures this bind's position. The full image list is passed so the
            // viewer can start at the tapped picture, together with the viewer's role and the wall
            // owner's user table id.
            holder.image.setOnClickListener(v -> FullImageActivity.startActivity(activity, albumDetail.getImageList(), position, userRole,
                    homeFeed.getWallOwner().getUserTableId()));
        } else {
            MediaDTO media = albumDetail.getMediaDTOs().get(position);
            FeedImageLoader.loadImageToImageView("AlbumMediaAdapter", media.getThumbImageUrl(), holder.image, R.drawable.default_image);
            // The player gets every medium of the album, the wall owner and the start index, not
            // just the tapped item.
            holder.image.setOnClickListener(v -> ExoPlayerContainerActivity.startExoPlayerContainerActivity(activity, albumDetail.getMediaDTOs(),
                    homeFeed.getWallOwner(), position));
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
