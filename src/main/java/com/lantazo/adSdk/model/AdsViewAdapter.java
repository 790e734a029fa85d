/*
 * RecyclerView adapter that lists rewarded video ads and lets a row be clicked only once its local
 * video file is complete. onCreateViewHolder inflates the row layout, and AdsViewHolder caches its
 * views. onBindViewHolder fills in the text and thumbnail, then calls checkFileExists. A ready
 * file gives a clickable row that forwards to the AdClickListener; otherwise the row shows a
 * preparing label and a background download starts. State is shared through AppPreferences: an
 * expected length per file and a last-watched time per ad id.
 */
package com.lantazo.adSdk.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.adSdk.other.AdClickListener;
import com.lantazo.adSdk.other.AdConstants;
import com.lantazo.adSdk.other.AdPreloader;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.AdVideoItem;

import core.media.image.ImageLoader;
import app.core.user.session.AppPreferences;
import app.core.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;

public class AdsViewAdapter extends RecyclerView.Adapter<AdsViewAdapter.AdsViewHolder> {

    private Activity mActivity;
    private ArrayList<AdVideoItem> mAdsViewList;
    private AdClickListener mAdClickedListener;
    /**
     * 24 hours in milliseconds, 24*60*60*1000 = 86,400,000. After this long since the last watch,
     * the button shows the watch label again.
     */
    private final long WATCHED_AD_INTERVAL = 24 * 60 * 60 * 1000;

    public AdsViewAdapter(Activity activity, ArrayList<AdVideoItem> adsList, AdClickListener adClickedListener) {
        mActivity = activity;
        mAdsViewList = adsList;
        mAdClickedListener = adClickedListener;
    }

    /**
     * A file counts as ready only when its size equals the length saved under "dl_ad_length" plus
     * the filename. On a mismatch it returns false, and deletes the file only when no video
     * download is running.
     */
    private boolean checkFileExists(String filename) {

        File mediaFile = new File(AdConstants.AD_VIDEO_LOCATION, filename);

        if (mediaFile.exists()) {
            long contentLength = AppPreferences.getInstance(App.getContext()).getLong("dl_ad_length" + filename, 0);
            ShareHelper.infoLog("contentLength = " + contentLength + ", fileLength = " + mediaFile.length());
            if (mediaFile.length() != contentLength) {
                if (!AdConstants.isVideoDownloading()) {
                    mediaFile.delete();
                }
                return false;
            } else
                return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return mAdsViewList != null ? mAdsViewList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final AdsViewHolder holder, int position) {

        final AdVideoItem dto = mAdsViewList.get(position);

        holder.ad_name.setText(dto.getTitle());
        holder.ad_duration.setText(String.format(mActivity.getString(R.string.channel_media_durationTxt), dto.getDuration()));
        holder.earn_coin.setText(String.format(mActivity.getString(R.string.earn_coin_ad), dto.getCoinAmount()));

        ImageLoader.with(mActivity)
                .load(dto.getImageUrl())
                .into(holder.thumb_image);

        // The local video is named by the ad id with ".mp4".
        if (checkFileExists(dto.getAdId() + ".mp4")) {

            // A missing timestamp reads as 0, so an ad never watched always passes the 24-hour
            // test and shows the watch label.
            long lastWatched = AppPreferences.getInstance(App.getContext()).getLong("watched_ad" + dto.getAdId(), 0);

            if (System.currentTimeMillis() - lastWatched > WATCHED_AD_INTERVAL)
                holder.watch_btn.setText(mActivity.getString(R.string.watch_ad));
            else
                holder.watch_btn.setText(mActivity.getString(R.string.watched_ad));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdClickedListener != null)
                        mAdClickedListener.onClickedAd(dto);
                }
            };

            // The same listener is set on the row and on the button, so a tap on either reports
            // the ad.
            holder.itemView.setOnClickListener(onClickListener);
            holder.watch_btn.setOnClickListener(onClickListener);

        } else {

            holder.watch_btn.setText(mActivity.getString(R.string.preparing_ad));
            // Listeners are cleared because a recycled holder may still hold the listener from a
            // ready row bound earlier.
            holder.itemView.setOnClickListener(null);
            holder.watch_btn.setOnClickListener(null);

            // A download starts only when none is already running, so binding several unready rows
            // does not start another one while a download runs.
            if (!AdConstants.isVideoDownloading()) {
                AdPreloader.downloadAllAdVideo(App.getContext(), UserSession.getInstance(App.getContext()).getUserTableId(), 10, 0);
            }

        }

    }

    @Override
    public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
        return new AdsViewHolder(view);
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        private TextView ad_name, watch_text,
                ad_duration,
                earn_coin;
        private Button watch_btn;
        private ImageView thumb_image;

        public AdsViewHolder(View itemView) {
            super(itemView);
            thumb_image = itemView.findViewById(R.id.iv_ad_thumb);
            ad_name = itemView.findViewById(R.id.tv_ad_name);
            ad_duration = itemView.findViewById(R.id.tv_duration);
            earn_coin = itemView.findViewById(R.id.tv_coin_earn);
            watch_btn = itemView.findViewById(R.id.btn_watch);
        }
    }
}
