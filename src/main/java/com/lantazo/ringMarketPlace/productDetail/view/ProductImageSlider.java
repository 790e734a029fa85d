/*
 * Shows product images as a horizontal swipeable pager, with a circle page indicator, inside the
 * container passed to the constructor. The constructor inflates the layout, wires the pager,
 * adapter and indicator, and adds this view to the parent. Callers then append images with addData
 * and may register an ImageSelectListener that is told the image and index of each newly shown
 * page. When image clicks are enabled, tapping an image opens ProductImageDialog with the whole
 * image list and the tapped position.
 */
package com.lantazo.ringMarketPlace.productDetail.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.newsfeed.FeedImage;
import com.lantazo.recycleviewPager.RecyclerCirclePageIndicator;
import com.lantazo.recycleviewPager.RecyclerViewPager;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.utils.AppUtils;
import com.lantazo.vendor.R;

import app.chat.info.ChatUtils;

import java.util.ArrayList;

public class ProductImageSlider extends FrameLayout {
    private AppCompatActivity activity;
    private View contentView;
    private RecyclerViewPager pager;
    private ImageAdapter adapter;
    private ImageSelectListener listener;
    private boolean imageClickable = false;

    /**
     * An empty list is skipped, so no needless full refresh happens; non-empty lists are appended
     * after any images already shown rather than replacing them.
     */
    public void addData(ArrayList<FeedImage> items){
        if(items.size() > 0){
            adapter.addItems(items);
        }
    }

    /**
     * The position goes straight to the pager with no range check, so it must be a valid index
     * into the images already added.
     */
    public void itemSelectedAt(int position){
        pager.scrollToPosition(position);
    }

    /**
     * The page callback reads the listener field when a page changes, so it is attached only here,
     * once the field holds a listener.
     */
    public void setImageSelectListener(ImageSelectListener listener){
        this.listener = listener;
        setupPageListener();
    }

    /**
     * The flag is read when an image is bound, so a change affects only images bound after it.
     */
    public void shouldImageClickable(boolean shoudl){
        this.imageClickable = shoudl;
    }

    /**
     * Building the slider also attaches it to parentContainer, so callers must not add it to a
     * parent again.
     */
    public ProductImageSlider(AppCompatActivity context,ViewGroup parentContainer) {
        super(context);
        activity = context;
        setupView(parentContainer);
    }
    private void setupView(ViewGroup parentCOntainer){

        // setupView runs only from the constructor, so this block builds the views exactly once.
        if(contentView == null) {
            // Inflating with no root leaves the layout unattached, and addView below places it
            // inside this FrameLayout.
            contentView = activity.getLayoutInflater().inflate(R.layout.product_images_slider, null, false);
            pager = contentView.findViewById(R.id.product_image_recycleView);
            RecyclerCirclePageIndicator indicator = contentView.findViewById(R.id.indicator);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            pager.setLayoutManager(layoutManager);
            adapter = new ImageAdapter();
            pager.setAdapter(adapter);
            // The indicator is bound only after the pager has its layout manager and adapter.
            indicator.setViewPager(pager);
            indicator.setFillColor(Color.parseColor("#969696"));
            indicator.setStrokeWidth(1);
            indicator.setStrokeColor(Color.parseColor("#969696"));
            indicator.setRadius(AppUtils.dpToPx(6));
            indicator.setPageColor(Color.parseColor("#ffffff"));
            addView(contentView);
            parentCOntainer.addView(this);
        }

    }
    private void setupPageListener(){

        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPage, int newPage) {
                // newPage is used directly as an index into the adapter list, so pages and items
                // stay one-to-one.
                FeedImage selectedImage = adapter.items.get(newPage);
                listener.onSelectedImage(selectedImage,newPage);
            }
        });
    }

    public interface ImageSelectListener{
        void onSelectedImage(FeedImage selectedImage,int selectedPosition);
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * The list only grows through addItems and is handed whole to the image dialog on a tap.
         */
        private ArrayList<FeedImage> items = new ArrayList<>();
        public ImageAdapter(){

        }
        public void addItems(ArrayList<FeedImage> newItems){
            items.addAll(newItems);
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FeedImage image = items.get(position);
            ImageViewHolder imageSlider = (ImageViewHolder) holder;
            imageSlider.updateUI(image,position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.product_image_single_item,parent,false);
            return new ImageViewHolder(view);
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView imageView;
            private int imageWidth;
            private int imageHeight;
            /**
             * Each image is made a square whose side equals the device width in pixels, so one
             * image fills a page.
             */
            public ImageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.product_image);
                imageWidth = AppUtils.getDeviceWidthInPixel(activity);
                imageView.getLayoutParams().height = imageWidth;
                imageView.getLayoutParams().width = imageWidth;
            }
            public void updateUI(FeedImage image,final int position){
                ShareHelper.errorLog("", "width " + imageWidth + " height " + imageHeight);
                ChatUtils.setImageWithAnimWithBitmap(imageView, MarketConfig.getProductCropImage(image.getImageUrlWithoutPrefix()), R.color.white);
                if(imageClickable){
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is the one captured at bind time, so the dialog opens
                            // on the image that was tapped.
                            ProductImageDialog dialog = ProductImageDialog.showDialog(items, position);
                            dialog.show(activity.getSupportFragmentManager(), ProductImageDialog.class.getName());
                        }

                    });
                }
            }

        }
    }
}
