/*
 * Builds one ViewPager page per sticker category and decides what each page shows. instantiateItem
 * inflates the panel and hands it to updateView. updateView reads the category's stickers and
 * downloaded flag from StickerImageDatabase and its download status from PrefsReset. From these it
 * shows one of three things: a grid of recent stickers (category id 0), a grid of downloaded
 * stickers, or a Glide-loaded thumbnail with a download button. Because getItemPosition always
 * answers POSITION_NONE, every notifyDataSetChanged rebuilds all pages, and updateView reruns
 * against the current database and prefs.
 */
package com.lantazo.messenger.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.lantazo.ring.App;
import com.lantazo.stickermarket.activity.SingleStickerActivity;
import com.lantazo.vendor.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import app.chat.info.ChatUtils;
import app.core.chat.event.ActivityNotifier.AudioRecordListener;
import app.core.sticker.db.StickerImageDatabase;
import e.app.sticker.model.DownloadStatus;
import core.app.market.prefs.PrefsReset;
import app.core.sticker.data.Sticker;
import e.app.sticker.model.StickerDownloader;
import app.core.sticker.data.StickerImage;

import java.util.ArrayList;

public class StickerCategoryPagerAdapter extends PagerAdapter {

    /**
     * Page position indexes this list directly. The constructor swaps in the caller's own list, so
     * later changes to that list only reach the pager after notifyDataSetChanged.
     */
    ArrayList<Sticker> categories = new ArrayList<>();
    StickerImageDatabase database = null;
    LayoutInflater inflater;
    Context context;
    AudioRecordListener listener;

    public StickerCategoryPagerAdapter(ArrayList<Sticker> objects, Context context, AudioRecordListener listener) {
        categories = objects;
        // Fetched once here and reused by every updateView call, so every page reads the same
        // database object.
        database = StickerImageDatabase.getStickerImageDatabase();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the page view itself as the key object, which
        // isViewFromObject then matches by identity.
        container.removeView((View) object);
    }

    /**
     * The index must lie in [0, getCount()); anything else makes ArrayList.get throw.
     */
    public int getCategoryId(int index) {
        return categories.get(index).getsCtId();
    }

    @Override
    public int getCount() {
        return categories.size();
    }


    @Override
    public int getItemPosition(Object object) {

        // Marks every existing page as stale, so the pager destroys and re-instantiates all of
        // them on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public Sticker getSticker(int position) {
        return categories.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and added by hand, so the returned object is exactly
        // the page view and not the container.
        View layout = inflater.inflate(R.layout.sticker_bottom_panel, container, false);
        updateView(layout, position);
        container.addView(layout);
        return layout;
    }

    /**
     * Binds one page's content to the category at the given position. A new CategoryViewHolder is
     * built on every call rather than cached on the view.
     */
    public void updateView(final View layout, final int position) {
        final CategoryViewHolder holder = new CategoryViewHolder(layout);

        final int categoryId = categories.get(position).getsCtId();
        final String catName = categories.get(position).getsctName();
        // Tagging the page with its category id lets callers match a page view back to its
        // category.
        layout.setTag(categoryId);

        final int clientId = categories.get(position).getsClId();
        ArrayList<StickerImage> stickers = new ArrayList<>();
        // If the database throws, these defaults stay in place: an empty sticker list and not
        // downloaded. A real category then falls through to the download layout unless its
        // download is already in progress.
        boolean isDownloaded = false;

        try {
            // Category id 0 is the recent list; StickerGridAdapter.addToRecent creates it with ids
            // 0 and the name "recent".
            if (categoryId != 0) {
                stickers = database.retrieveStickerImageWithCatId(categoryId);
            } else {
                stickers = database.getRecentStickerImage();
            }
            isDownloaded = database.isDownloadedCategoryId(categoryId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (categoryId == 0) {
            holder.stickerRecycler.setVisibility(View.VISIBLE);
            holder.scrollView.setVisibility(View.GONE);

            StickerGridAdapter stickerDataAdapter = new StickerGridAdapter(context, stickers, listener);
            holder.stickerRecycler.setAdapter(stickerDataAdapter);

        } else {

            // The in-progress status is checked before the database flag, so a category marked in
            // progress shows the downloading state even if isDownloaded is true.
            if (PrefsReset.getDownloadStatus(categoryId).equals(DownloadStatus.IN_PROGRESS.toString())) {
                holder.stickerRecycler.setVisibility(View.GONE);
                holder.scrollView.setVisibility(View.VISIBLE);
                holder.downloadButton.setText(DownloadStatus.IN_PROGRESS.toString());
                holder.downloadButton.setBackgroundResource(R.drawable.button_already_buy);
                // For example, client 7 and category 42 give the stickers base URL followed by
                // "7/42/thumbdetails.png".
                String downloadUrl = PrefsReset.getRingMarketStickersURL(App.getContext()) + clientId + "/" + categoryId + "/thumbdetails.png";

                ChatUtils.showProgess(holder.loadingImage, holder.loadingAnimation);
                com.bumptech.glide.DrawableRequestBuilder request = Glide.with(App.getContext()).load(downloadUrl);

                // Both callbacks only stop the loading animation and return false, which lets
                // Glide go on to set the image or handle the error on the target as usual.
                request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        ChatUtils.stopProgress(holder.loadingImage, holder.loadingAnimation);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        ChatUtils.stopProgress(holder.loadingImage, holder.loadingAnimation);
                        return false;
                    }
                });

                // Only this branch asks Glide to keep the source data on disk; the not-downloaded
                // branch uses Glide's default strategy.
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                request.into(holder.thumbImage);

            } else if (isDownloaded) {

                holder.stickerRecycler.setVisibility(View.VISIBLE);
                holder.scrollView.setVisibility(View.GONE);

                StickerAdapter stickerDataAdapter = new StickerAdapter(clientId, stickers, listener);
                holder.stickerRecycler.setAdapter(stickerDataAdapter);
            } else {
                holder.categoryName.setText(catName);
                holder.stickerRecycler.setVisibility(View.GONE);
                holder.scrollView.setVisibility(View.VISIBLE);

                holder.downloadButton.setText(context.getResources().getString(R.string.sticker_download));
                holder.downloadButton.setBackgroundResource(R.drawable.button_buy);

                String downloadUrl = PrefsReset.getRingMarketStickersURL(App.getContext()) + clientId + "/" + categoryId + "/thumbdetails.png";
                ChatUtils.showProgess(holder.loadingImage, holder.loadingAnimation);
                com.bumptech.glide.DrawableRequestBuilder request = Glide.with(App.getContext()).load(downloadUrl);

                request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        ChatUtils.stopProgress(holder.loadingImage, holder.loadingAnimation);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        ChatUtils.stopProgress(holder.loadingImage, holder.loadingAnimation);
                        return false;
                    }
                });

                request.into(holder.thumbImage);

            }

            // Reached for every non-zero category, including downloaded ones. At click time it
            // re-reads the category and its status, so a second tap during a download only shows a
            // toast instead of starting another download.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Sticker sticker = categories.get(position);
                    if (PrefsReset.getDownloadStatus(sticker.getsCtId()).equals(DownloadStatus.IN_PROGRESS.toString())) {
                        Toast.makeText(App.getContext(), R.string.sticker_downloading, Toast.LENGTH_SHORT).show();
                    } else {
                        // The button is switched to the in-progress look at once; the rest of the
                        // page changes only when the pager rebuilds it.
                        holder.downloadButton.setText(DownloadStatus.IN_PROGRESS.toString());
                        holder.downloadButton.setBackgroundResource(R.drawable.button_already_buy);
                        new StickerDownloader(App.getContext()).startDownloading(sticker);
                    }
                }
            });

            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the single-category screen for this category, then scrolls the panel
                    // back to the top.
                    SingleStickerActivity.startActivity(categoryId, clientId);
                    holder.scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, matching the layout object returned by instantiateItem.
        return view == object;
    }


    private static final class CategoryViewHolder {
        private RecyclerView stickerRecycler;
        private Button downloadButton;
        private TextView categoryName;
        private ImageView thumbImage;
        private ImageView loadingImage;
        private ScrollView scrollView;
        private AnimationDrawable loadingAnimation;

        public CategoryViewHolder(View view) {

            stickerRecycler = view.findViewById(R.id.rv_sticker_image);
            // Stickers are laid out three per row.
            stickerRecycler.setLayoutManager(new GridLayoutManager(App.getContext(), 3));
            stickerRecycler.setHasFixedSize(true);

            downloadButton = view.findViewById(R.id.btn_sticker_download);
            categoryName = view.findViewById(R.id.sticker_cat_name);
            thumbImage = view.findViewById(R.id.img_view_thumb_image);
            loadingImage = view.findViewById(R.id.img_view_loading_progressBar);
            loadingImage.setBackgroundResource(R.drawable.custom_drawable);
            scrollView = view.findViewById(R.id.vertical_scroll_bar);
            // The scroll view's background in sticker_bottom_panel must be an AnimationDrawable,
            // otherwise this cast throws while the page is being built.
            loadingAnimation = (AnimationDrawable) scrollView.getBackground();

        }

    }
}
