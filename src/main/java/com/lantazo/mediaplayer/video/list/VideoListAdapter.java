/*
 * Lists media items as thumbnails with optional titles and greys out and disables the one whose id
 * equals playingId. A click reports the item to the OnMediaItemClickListener, marks it as playing
 * and rebinds every row. The adapter keeps the list reference it was given, so items the caller
 * adds to that list show up after the next notify.
 */
package com.lantazo.mediaplayer.video.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.mediaplayer.exoplayer.listener.OnMediaItemClickListener;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;

import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String logTag = "ExoFooterVideoListAdapter";
    private OnMediaItemClickListener callBackListener;
    private ArrayList<MediaDTO> mediaList;
    /**
     * Id of the media now playing; empty means no row is marked.
     */
    private String playingId = "";
    private Activity activity;

    public VideoListAdapter(Activity activity, ArrayList<MediaDTO> mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        ShareHelper.debugLog(logTag, "getItemCount: " + (mediaList == null ? 0 : mediaList.size()));
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Every branch sets every property it touches, because recycled holders keep whatever an
     * earlier item set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MediaDTO media = mediaList.get(position);
        VideoItemViewHolder videoItemViewHolder = (VideoItemViewHolder) holder;

        // With no thumbnail URL, a pending load is cancelled and the image cleared, so a recycled holder
        // does not show the image it showed before.
        if (media.getThumbImageUrlWithPrefix() != null && media.getThumbImageUrlWithPrefix().length() > 0) {
            ImageLoadUtils.loadRatioImage(media.getThumbImageUrlWithPrefix(), videoItemViewHolder.thumbnailImage);
        } else {
            com.bumptech.glide.Glide.clear(videoItemViewHolder.thumbnailImage);
            videoItemViewHolder.thumbnailImage.setImageDrawable(null);
        }
        if (media.getTitle() != null && media.getTitle().length() > 0) {
            // A row with a title gets the fixed image height from
            // R.dimen.image_view_height_in_player; a row without one lets the image fill the whole
            // row.
            videoItemViewHolder.thumbnailImage.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.image_view_height_in_player);
            videoItemViewHolder.thumbnailImage.requestLayout();
            videoItemViewHolder.thumbnailImage.invalidate();
            videoItemViewHolder.titleText.setText(media.getTitle() + "");
            videoItemViewHolder.titleText.setVisibility(View.VISIBLE);
        } else {
            videoItemViewHolder.thumbnailImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoItemViewHolder.thumbnailImage.requestLayout();
            videoItemViewHolder.thumbnailImage.invalidate();
            videoItemViewHolder.titleText.setText("");
            videoItemViewHolder.titleText.setVisibility(View.GONE);
        }
        // The playing row drops to 30% alpha and takes no clicks, so the current item cannot be
        // chosen again.
        if ((playingId + "").length() > 0 && playingId.equalsIgnoreCase(media.getMediaId())) {
            videoItemViewHolder.rootView.setAlpha(0.3f);
            videoItemViewHolder.rootView.setEnabled(false);
            videoItemViewHolder.rootView.setClickable(false);
        } else {
            videoItemViewHolder.rootView.setAlpha(1.0f);
            videoItemViewHolder.rootView.setEnabled(true);
            videoItemViewHolder.rootView.setClickable(true);
        }
        // setCallBackListener must be called before the first click. notifyDataSetChanged rebinds
        // every row, so the row marked before regains full alpha and becomes clickable again.
        videoItemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackListener.onItemClick(media, position);
                setPlaying_id(media.getMediaId());
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_player_view_list_item, parent, false);
        return new VideoItemViewHolder(view);
    }


    public void setCallBackListener(OnMediaItemClickListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setPlaying_id(String id) {
        this.playingId = id;
    }


    /**
     * Holds the views of one row; rootView is the whole row and takes the click handler and the
     * playing state.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView detailsText, titleText, durationText;
        private ImageView thumbnailImage;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            detailsText = itemView.findViewById(R.id.yt_video_details);
            titleText = itemView.findViewById(R.id.txt_item_title);
            thumbnailImage = itemView.findViewById(R.id.yt_video_image);
            durationText = itemView.findViewById(R.id.txt_video_duration);
        }
    }
}
