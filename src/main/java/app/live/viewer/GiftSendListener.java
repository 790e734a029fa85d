/*
 * Shows gift products as square tiles with a price, a local drawable and a network image, keeps a
 * selection of at most one product, and reports each tap to a GiftSelectListener. setAdapterData
 * replaces and sorts the list and picks the tile size from its length. onBindViewHolder fills each
 * tile by type, sizes it, starts a Glide load into the coin icon and applies selected or normal
 * styling. Taps change the shared selectedIds list and rebind every row, and
 * notifyAfterGiftSending clears the selection and rebinds.
 */
package app.live.viewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.lantazo.live.services.model.LiveGiftProductDTO;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;

import app.live.listener.GiftSelectListener;

import java.util.ArrayList;
import java.util.Collections;

public class GiftSendListener extends RecyclerView.Adapter<GiftSendListener.GiftViewHolder> {

    private Activity                    activity;
    /**
     * Used only as the log tag when sizing a tile throws.
     */
    private String                      tag                     = "LiveGiftBoxAdapter";
    private ArrayList<LiveGiftProductDTO> gifts                 = new ArrayList<>();
    /**
     * Product ids stored as strings (productId + ""), so every lookup must build the same string
     * form; a tap clears the list before adding, so it never holds more than one id.
     */
    private ArrayList<String>           selectedIds;
    private GiftSelectListener          selectListener;
    private int                         itemSize;
    private int                         itemHeight;
    /**
     * One instance shared by every selected tile; infinite REVERSE repeat makes the zoom pulse in
     * and out.
     */
    Animation                           selectAnimation;
    /**
     * True when fewer than 10 gifts are set, which gives larger tiles in onBindViewHolder.
     */
    private boolean isSmallLayout;

    /**
     * The argument is treated as dp and multiplied by screen density, e.g. 150 at density 2.0
     * gives 300 pixels.
     */
    public float convertDpToPx(Context context, float px) {
        return px * (context.getResources().getDisplayMetrics().density);
    }

    public GiftSendListener(Activity activity, GiftSelectListener selectListener) {
        selectAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
        selectAnimation.setRepeatCount(Animation.INFINITE);
        selectAnimation.setRepeatMode(Animation.REVERSE);
        this.activity = activity;
        this.selectListener = selectListener;
        selectedIds = new ArrayList<>();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_gift_item, null);
        return new GiftViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (gifts != null) {
            return gifts.size();
        } else {
            return 0;
        }
    }

    public void notifyAfterGiftSending() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView       priceText;
        private ImageView      coinIcon;
        private ImageView      giftImage;
        private RelativeLayout container;

        public GiftViewHolder(View view) {
            super(view);
            priceText = (TextView) view.findViewById(R.id.gift_price);
            coinIcon = (ImageView) view.findViewById(R.id.gift_coin_ic);
            giftImage = (ImageView) view.findViewById(R.id.gift_item);
            container = view.findViewById(R.id.relative_container);
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to giftList are not seen; giftList must
     * not be null. Sorting uses LiveGiftProductDTO's natural order, and 9 gifts give the large
     * 150dp tiles while 10 give 80dp tiles.
     */
    public void setAdapterData(ArrayList<LiveGiftProductDTO> giftList) {
        gifts.clear();
        gifts.addAll(giftList);
        Collections.sort(gifts);
        if (gifts.size() < 10) {
            isSmallLayout = true;
        } else {
            isSmallLayout = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Shows a fallback drawable both while loading and on failure, then the loaded image; the
     * fallback depends on LiveUtils.getGiftProfileTypeById: 5 gives the investment icon, 40 the
     * ticket, any other value the coin icon.
     */
    private void loadGiftImage(String url, final ImageView img, final int productId) {

        ViewTarget<ImageView, GlideDrawable> imageViewTarget = new ViewTarget<ImageView, GlideDrawable>(img) {

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (LiveUtils.getGiftProfileTypeById(productId) == 5)
                    img.setImageResource(R.drawable.investment_default_icon);
                else if (LiveUtils.getGiftProfileTypeById(productId) != 40)
                    img.setImageResource(R.drawable.wallet_my_coin);
                else {
                    img.setImageResource(R.drawable.ic_ticket);
                }

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (LiveUtils.getGiftProfileTypeById(productId) == 5)
                    img.setImageResource(R.drawable.investment_default_icon);
                else if (LiveUtils.getGiftProfileTypeById(productId) != 40)
                    img.setImageResource(R.drawable.wallet_my_coin);
                else {
                    img.setImageResource(R.drawable.ic_ticket);
                }
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                img.setImageDrawable(resource.getCurrent());
            }
        };
        // Loads with the application context, so the request is not tied to the activity's
        // lifecycle; SOURCE caches the downloaded original data on disk.
        Glide.with(App.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageViewTarget);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        // The price text and giftImage come from the first matching branch: giftType 2 first, then
        // profile type 5, then any type other than 40, and 40 last; the network image goes into
        // coinIcon, not giftImage.
        final LiveGiftProductDTO gift = gifts.get(position);
        if (gift.getGiftType() == 2) { // gold coin gift
            holder.priceText.setText(activity.getString(R.string.gold_coin_format, gift.getPriceCoinQuantityDouble()));
            holder.giftImage.setImageResource(R.drawable.gold);
        } else if (LiveUtils.getGiftProfileTypeById(gift.getProductId()) == 5) {
            holder.priceText.setText(gift.getEquivalentPrice() + " " + gift.getPriceCurrency());
            holder.giftImage.setImageResource(R.drawable.my_cash);
        } else if (LiveUtils.getGiftProfileTypeById(gift.getProductId()) != 40) {
            holder.priceText.setText(gift.getPriceCoinQuantity() + "");
            holder.giftImage.setImageResource(R.drawable.sport_coin);
        } else {
            holder.priceText.setText(gift.getmTotalPrice() + "");
            holder.giftImage.setImageResource(R.drawable.gold);
        }

        // Sizes are recomputed on every bind from isSmallLayout; at density 3 a small layout gives
        // a 450px container with a 360px icon, a large one 240px and 165px. A failure here is
        // logged so the rest of the bind still runs.
        try {
            if (isSmallLayout) {
                itemSize = Math.round(convertDpToPx(activity, 150));
                itemHeight = Math.round(convertDpToPx(activity, 120));
            } else {
                itemSize = Math.round(convertDpToPx(activity, 80));
                itemHeight = Math.round(convertDpToPx(activity, 55));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            holder.container.setLayoutParams(params);
            holder.coinIcon.getLayoutParams().height = itemHeight;
            holder.coinIcon.getLayoutParams().width = itemHeight;

            // The icon's existing layout params are edited in place, so a layout pass must be
            // requested for the new size to apply.
            holder.coinIcon.requestLayout();
        } catch (Exception e) {
            ShareHelper.printStackTrace(tag, e);
        }

        // Spaces in the product name are replaced with %20 because the name becomes part of the
        // image URL.
        String url = WalletUtils.getWalletGiftBaseUrl(gift.getProductName().replaceAll(" ", "%20"), WalletUtils.pngExtension);
        loadGiftImage(url, holder.coinIcon, gift.getProductId());

        if (selectedIds.contains(gift.getProductId() + "")) {
            holder.itemView.setBackgroundResource(R.drawable.gift_item_select);
            holder.coinIcon.setAnimation(selectAnimation);
            holder.coinIcon.startAnimation(selectAnimation);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.gift_item_normal);
            // Recycled holders may still be animating from an earlier selected row, so the
            // animation is cleared explicitly.
            holder.coinIcon.clearAnimation();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected gift deselects it; the listener is still called, with
                // isGiftSelected set to false.
                if (selectedIds.contains(gift.getProductId() + "")) {
                    selectedIds.remove(gift.getProductId() + "");
                    holder.itemView.setBackgroundResource(R.drawable.gift_item_normal);
                    gift.setIsGiftSelected(false);
                    selectListener.onGiftSeleted(gift);
                } else {
                    // Clearing first keeps the selection to a single gift.
                    selectedIds.clear();
                    selectedIds.add(gift.getProductId() + "");
                    holder.itemView.setBackgroundResource(R.drawable.gift_item_select);
                    gift.setIsGiftSelected(true);
                    selectListener.onGiftSeleted(gift);
                }
                // Rebinds all rows so the previously selected tile reverts and the new one starts
                // the shared animation.
                notifyDataSetChanged();
            }

        });
    }

}
