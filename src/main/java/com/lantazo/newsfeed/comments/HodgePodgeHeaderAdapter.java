/*
 * Backs a RecyclerView of shortcut tiles. The constructor reads caption pairs from a string array,
 * addItems replaces the list, and one adapter-wide view type picks the layout and holder class for
 * every row. Binding draws each HodgePodgeItem by its numeric item type, and a tap on a tile's
 * image goes to handleItemClick, which switches on the same type to launch a screen, show a
 * dialog, or open a web page or another app. setViewType must be called before rows are created,
 * because onBindViewHolder casts holders by the current view type. When called repeatedly,
 * updateItemsWihInterval re-binds multi-image items whose interval has passed.
 */
package com.lantazo.newsfeed.comments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.info.ChatUtils;
import app.image.loader.ImageLoadUtils;
import app.live.viewer.NewAndNearbyLauncher;
import app.core.user.session.UserSession;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.channel.ui.activity.ChannelHomeActivity;
import com.lantazo.channel.ui.activity.ChannelViewerActivityNew;
import com.lantazo.discountzone.CategorizedDiscountItemListActivity;
import com.lantazo.discountzone.DiscountHomeActivity;
import com.lantazo.live.services.model.HodgePodgeItem;
import com.lantazo.live.ui.activity.LiveHomeActivity;
import com.lantazo.live.ui.activity.LiveNotificationActivity;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.ui.activity.LiveRoomListActivity;
import com.lantazo.live.ui.activity.LiveStreamersListActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.model.UserRoleDto;
import com.lantazo.newsfeed.MyBookActivity;
import com.lantazo.newsfeed.ViralFeedsActivity;
import com.lantazo.newsfeed.celebrity.CelebrityPageActivity;
import com.lantazo.newsfeed.celebrity.RingCelebrityMainActivity;
import com.lantazo.newsfeed.helper.PrivacyOption;
import com.lantazo.newsfeed.media.feed.RingMediaFeedActivity;
import com.lantazo.newsfeed.occasionalevents.OccationalEventsHomeActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.Media.MediaMainActivity;
import com.lantazo.ring.PageBaseActivity;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.jobs.JobsHomeActivity;
import com.lantazo.ring.morefeature.GeneralSubCatFMActivity;
import com.lantazo.ring.pageCreation.WelcomeToPageCreateActivity;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.LoadUrlActivityNormal;
import com.lantazo.ringMarketPlace.presentation.CategoryWiseMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.MyCodeActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.ringidvideos.YTVideoListActivity;
import com.lantazo.ringidvideos.YTVideoViewerActivity;
import com.lantazo.ringidvideos.youtube.YoutubeHelper;
import com.lantazo.studio.activity.CreateVideoActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;
import com.lantazo.wallet.EasyWalletActivity;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.walletgold.EventLotteryHomeActivity;
import com.lantazo.widgets.CircleImageView;
import com.lantazo.widgets.DrawShadowFrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HodgePodgeHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tag passed to ShareHelper.printStackTrace whenever a launch or URL open throws inside
     * handleItemClick or openUrl.
     */
    private String logTag = "HodgePodgeHeaderAdapter";
    /**
     * Backing list for every position. It is created once in the constructor and only refilled in
     * place by addItems, so it is never reassigned.
     */
    private ArrayList<HodgePodgeItem> items;
    /**
     * Used as the context for inflation, resources, permission checks and every startActivity
     * call, so the adapter must not outlive it.
     */
    private Activity activity;
    /**
     * One view type shared by all rows. It starts at 1, which falls through to the default
     * single-item layout in onCreateViewHolder and to HodgePodgeViewHolder in onBindViewHolder.
     */
    private int viewType = 1;
    /**
     * Maps an item type, written as a decimal string, to its fallback caption. Insertion order
     * follows the string array.
     */
    private LinkedHashMap<String, String> labelsByType = new LinkedHashMap<>();

    /**
     * Only builds the caption map here. Items arrive later through addItems.
     */
    public HodgePodgeHeaderAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        // Each entry is expected in the form "key=value". The key must be the item type as written
        // by getItemType() + "", because that is how updateItem looks it up.
        String captions[] = activity.getResources().getStringArray(R.array.floating_txt);
        for (int i = 0; i < captions.length; i++) {
            // split has no limit, so "k=v=w" yields "v" as the caption and drops the rest. Entries
            // without '=' give a one-element array and are skipped by the length check. A repeated
            // key overwrites the earlier caption but keeps the first key's position in the
            // LinkedHashMap.
            String[] data = captions[i].split("=");
            if (data.length > 1) {
                labelsByType.put(data[0], data[1]);
            }
        }

    }

    /**
     * Replaces the contents of the existing list rather than the reference, so the adapter keeps
     * its own list. The argument must not be null, since addAll dereferences it. No notify call is
     * made here, so the caller has to call notifyDataSetChanged or similar before the RecyclerView
     * shows the new items.
     */
    public void addItems(ArrayList<HodgePodgeItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports the same type. RecyclerView therefore creates all holders from one
     * layout and recycles them freely between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return getViewType();
    }

    /**
     * Also read directly by onBindViewHolder. Both onCreateViewHolder and onBindViewHolder must
     * see the same value, or the cast in binding fails.
     */
    public int getViewType() {
        return viewType;
    }

    /**
     * Returns true only when both camera and read-storage permissions are held. Otherwise it fires
     * an asynchronous permission request and returns false, so the caller's action is skipped this
     * time and the user has to tap again once permission is granted.
     */
    public boolean isCameraPermiTaken() {
        // Runtime permissions exist only from API 23. Below that, install-time grants apply and
        // the method returns true unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request also asks for write-storage, which the grant check does not test.
                // The result arrives in the hosting activity's onRequestPermissionsResult with the
                // given request code, not back in this adapter.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 123);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Chooses the holder class from the adapter-wide view type, not from the holder itself. This
     * is why setViewType must not change while holders of the other class are still attached.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HodgePodgeItem item = items.get(position);
        // View types 3, 7, 4 and 9 all use ImageItemViewHolder, matching onCreateViewHolder. The
        // three branches do the same work, and a null item still reaches updateItem there.
        if (getViewType() == 3) {
            ImageItemViewHolder imageItemViewHolder = ((ImageItemViewHolder) holder);
            imageItemViewHolder.updateItem(item);
        } else if (getViewType() == 7) {
            ImageItemViewHolder imageItemViewHolder = ((ImageItemViewHolder) holder);
            imageItemViewHolder.updateItem(item);
        } else if (getViewType() == 4 || getViewType() == 9) {
            ImageItemViewHolder imageItemViewHolder = ((ImageItemViewHolder) holder);
            imageItemViewHolder.updateItem(item);
        } else {
            // Every other view type, including the default 1, uses HodgePodgeViewHolder. A null
            // item leaves the recycled views untouched.
            HodgePodgeViewHolder hodgePodgeViewHolder = ((HodgePodgeViewHolder) holder);
            if (item != null) {
                // Resets state a recycled holder may carry from a previous item: the icon shows
                // only for item type 3, and updateItem may switch it on again for types 1 and 18.
                // With adapter view type 2, the default branch of updateItem hides it once more.
                if (item.getItemType() == 3) {
                    hodgePodgeViewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    hodgePodgeViewHolder.iconView.setVisibility(View.GONE);
                }
                // The live label is always hidden here. No code in this adapter shows it again.
                hodgePodgeViewHolder.liveLabel.setVisibility(View.GONE);
                hodgePodgeViewHolder.proImage.setBorderColor(activity.getResources().getColor(R.color.white));
                hodgePodgeViewHolder.updateItem(item);
            }
        }
    }

    /**
     * Maps the view type to a layout. Types 3, 4 and 9 use the plain ImageItemViewHolder
     * constructor. Type 7 uses the three-argument one, which hides the name text. Types 6 and 8
     * get square four-column HodgePodgeViewHolder cells. Any other value falls to the default
     * layout and the two-argument constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            View view = LayoutInflater.from(activity).inflate(R.layout.more_layout_rect_item, parent, false);
            return new ImageItemViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(activity).inflate(R.layout.more_layout_featured_item, parent, false);
            return new ImageItemViewHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(activity).inflate(R.layout.more_layout_featured_item_medium, parent, false);
            return new ImageItemViewHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(activity).inflate(R.layout.more_layout_featured_item_small, parent, false);
            // The column count passed here is not read by ImageItemViewHolder. Only the
            // name-hiding step differs from the plain constructor.
            return new ImageItemViewHolder(view, viewType, 3);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(activity).inflate(R.layout.hodgh_podgh_single_item_small, parent, false);
            // Four columns: each cell's shadow frame is sized to a quarter of the screen width.
            // For example, a width of 1080 gives 270-pixel squares.
            return new HodgePodgeViewHolder(view, viewType, 4);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(activity).inflate(R.layout.hodgh_podgh_single_item_small_without_bg, parent, false);
            return new HodgePodgeViewHolder(view, viewType, 4);
        } else {
            // Default path, including view type 2. Sizing for type 2 happens later in updateItem,
            // not here.
            View view = LayoutInflater.from(activity).inflate(R.layout.hodge_podge_single_item, parent, false);
            return new HodgePodgeViewHolder(view, viewType);
        }

    }

    /**
     * Call before the adapter is attached or before a full reset. Holders already created keep
     * their class, and onBindViewHolder casts by this value.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Compares time in whole seconds. For example, with lastUpdateTime 100 and intervalTime 5, a
     * call at 104 skips the item (4 < 5), while a call at 105 notifies it and stores 105 as the
     * new last update.
     */
    public void updateItemsWihInterval() {
        // Seconds, so intervals and stored update times must be in seconds too.
        long time = (System.currentTimeMillis() / 1000L);

        for (int i = 0; i < items.size(); i++) {
            HodgePodgeItem homeItem = items.get(i);
            // Only items with more than one image are refreshed. A single image has nothing to
            // change between binds.
            if (homeItem != null && (homeItem.getImageList().size() > 1)) {
                if (time - homeItem.getLastUpdateTime() >= homeItem.getIntervalTime()) {
                    // The payload is the item itself. Since onBindViewHolder is not overridden
                    // with payloads, RecyclerView's default performs a full rebind through
                    // onBindViewHolder(holder, position).
                    notifyItemChanged(i, homeItem);
                    homeItem.setLastUpdateTime(time);
                }
            }
        }
    }

    /**
     * Holder for circular tiles: an image, an optional overlay icon, a title and a shadow frame.
     * It is created by one of two constructors depending on whether a fixed column count sizes it.
     */
    private class HodgePodgeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView proImage;
        private ImageView iconView;
        private TextView titleView, liveLabel;
        private DrawShadowFrameLayout shadowFrame;
        private RelativeLayout circleParent, rootLayout;

        /**
         * Two-argument form used for the default layout. It leaves rootLayout unset and does not
         * resize the shadow frame, and the viewType parameter is not stored.
         */
        public HodgePodgeViewHolder(View itemView, int viewType) {
            super(itemView);
            proImage = (CircleImageView) itemView.findViewById(R.id.hodgePodgeProImage);
            iconView = (ImageView) itemView.findViewById(R.id.hodgePodgeIcon);
            iconView.setVisibility(View.GONE);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_name);
            liveLabel = (TextView) itemView.findViewById(R.id.img_live_txt);
            liveLabel.setVisibility(View.GONE);
            shadowFrame = (DrawShadowFrameLayout) itemView.findViewById(R.id.DrawShadowFrameLayout);
            circleParent = (RelativeLayout) itemView.findViewById(R.id.circleImgParent);
        }

        /**
         * Binds one item by its item type. References to viewType inside this method read the
         * adapter's current field, because the holder has no field of that name. Cases that do not
         * set scale type, circle background or icon keep whatever a previous bind left on this
         * recycled holder.
         */
        public void updateItem(final HodgePodgeItem item) {
            // Border is reset first, so only the red-border cases below override it.
            proImage.setBorderColor(activity.getResources().getColor(R.color.rng_gray_lite));
            switch (item.getItemType()) {
                // Type 1 shows the go-live icon over a circular background. When the session has
                // at least one page, it loads the default page's image, with a null path treated
                // as empty before the base URL is prefixed. Without a page, the image is not set
                // here.
                case 1:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    iconView.setImageResource(R.drawable.go_live_icon);
                    circleParent.setBackgroundResource(R.drawable.circle_shape_floating_menu);
                    iconView.setVisibility(View.VISIBLE);
                    if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                        Profile page = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                        String pageUrl = page.getImagePathWithOutPrefix() == null ? "" : page.getImagePathWithOutPrefix();
                        pageUrl = ChatUtils.getUrlWithBase(pageUrl);
                        MediaHelper.setImageWithAnim(activity, proImage, pageUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    }
                    break;
                // Types 1000, 1001 and 1003 share the same red-bordered banner image. They differ
                // only in where handleItemClick sends them.
                case 1001:
                case 1000:
                    proImage.setBorderColor(activity.getResources().getColor(R.color.red));
                    proImage.setImageResource(R.drawable.more_square_banner);
                    break;
                // Type 18 uses fixed drawables for both the image and the plus icon. The circle
                // background is cleared so only the drawable's own circle shows.
                case 18:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    circleParent.setBackgroundResource(0);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.home_header_add_feed_plus_icon);
                    proImage.setImageResource(R.drawable.add_status_with_circle);
                    break;
                // Type 20 shows the logged-in user's own profile image, taken from the session
                // rather than from the item.
                case 20:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    circleParent.setBackgroundResource(0);
                    ImageLoadUtils.loadRatioImage(UserSession.getInstance(App.getContext()).getUserProfile().getImagePath(), proImage);
                    break;
                case 22:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    circleParent.setBackgroundResource(0);
                    proImage.setImageResource(R.drawable.investment_icon_with_circle);
                    break;
                case 27:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    circleParent.setBackgroundResource(0);
                    proImage.setImageResource(R.drawable.my_code_home);
                    break;
                case 28:
                    proImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    circleParent.setBackgroundResource(0);
                    proImage.setImageResource(R.drawable.events_icon_with_circle);
                    break;
                case 1003:
                    proImage.setBorderColor(activity.getResources().getColor(R.color.red));
                    proImage.setImageResource(R.drawable.more_square_banner);
                    break;
                // Every other type draws the item's current image. With adapter view type 2, each
                // tile is also resized to a square of screen width / 3.8, rounded. For example,
                // 1080 / 3.8 = 284.2 gives 284-pixel sides with 1 dp margins.
                default:
                    if (viewType == 2) {
                        iconView.setVisibility(View.GONE);
                        // The division is done in double and then rounded, so the size is the
                        // nearest pixel rather than a truncated value.
                        int width = (int) Math.round(((double) AppUtils.calculateWidth(activity)) / 3.8d);
                        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                        int padding = AppUtils.dpToPx(1, activity);
                        params.setMargins(padding, padding, padding, padding);
                        shadowFrame.setLayoutParams(params);
                    }

                    // The small four-column layouts load through YoutubeHelper.loadRatioImage. All
                    // other view types use MediaHelper with the default cover placeholder and a
                    // scale-and-fade animation.
                    if (viewType == 6 || viewType == 8) {
                        YoutubeHelper.loadRatioImage(item.getCurrentImage(), proImage);
                    } else {
                        MediaHelper.setImageWithAnim(activity, proImage, item.getCurrentImage(), R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);
                    }
            }
            // The title prefers the item's room name. When that is empty or null, it falls back to
            // the caption parsed for this item type. A type with no caption entry returns null
            // from the map, and TextView shows empty text.
            if (!TextUtils.isEmpty(item.getRoomName())) {
                titleView.setText(item.getRoomName());
            } else {
                titleView.setText(labelsByType.get(item.getItemType() + ""));
            }
            // Button type 1 tints the small title background and text with server-supplied colors.
            // Both strings must be parseable by Color.parseColor, for example "#FF0000", otherwise
            // it throws IllegalArgumentException.
            if (item.getBtnType() == 1) {
                Drawable drawableBtn = activity.getResources().getDrawable(R.drawable.header_small_live_txt);
                // SRC_ATOP keeps the drawable's shape and replaces only its color. Note that the
                // filter applies to the Drawable returned by getDrawable.
                drawableBtn.setColorFilter(Color.parseColor(item.getBtnBgColor()), PorterDuff.Mode.SRC_ATOP);
                titleView.setBackgroundDrawable(drawableBtn);
                titleView.setTextColor(Color.parseColor(item.getBtnTxtColor()));
            } else {
                // The small layouts 6 and 8 keep their own title background, while every other
                // view type resets it to white so a previously tinted holder does not stay
                // colored.
                if (viewType != 6 && viewType != 8) {
                    titleView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
                titleView.setTextColor(activity.getResources().getColor(R.color.navigation_bar_text_color));
            }
            // A new listener is attached on every bind so the click captures the item now shown,
            // not one from an earlier recycle. Only the image is clickable, not the whole row.
            proImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(item);
                }
            });
        }

        /**
         * Column-based form used by view types 6 and 8. It fixes the tile size once at creation
         * instead of on each bind, and it also looks up rootLayout, which the other constructor
         * leaves null.
         */
        public HodgePodgeViewHolder(View itemView, int viewType, int column) {
            super(itemView);
            proImage = (CircleImageView) itemView.findViewById(R.id.hodgePodgeProImage);
            iconView = (ImageView) itemView.findViewById(R.id.hodgePodgeIcon);
            iconView.setVisibility(View.GONE);
            titleView = (TextView) itemView.findViewById(R.id.txt_item_name);
            liveLabel = (TextView) itemView.findViewById(R.id.img_live_txt);
            liveLabel.setVisibility(View.GONE);
            shadowFrame = (DrawShadowFrameLayout) itemView.findViewById(R.id.DrawShadowFrameLayout);
            circleParent = (RelativeLayout) itemView.findViewById(R.id.circleImgParent);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.relative_root_main);
            // Screen width split evenly across the given column count. The shadow frame becomes a
            // square of that side with 1 dp margins.
            int width = Math.round(AppUtils.calculateWidth(activity) / column);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            int padding = AppUtils.dpToPx(1, activity);
            params.setMargins(padding, padding, padding, padding);
            shadowFrame.setLayoutParams(params);
            // The circle wrapper wraps its content, with asymmetric margins of 3 dp left, 2 dp
            // top, 5 dp right and 1 dp bottom, each converted to pixels for the current density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding2 = AppUtils.dpToPx(2, activity);
            int padding3 = AppUtils.dpToPx(3, activity);
            int padding4 = AppUtils.dpToPx(1, activity);
            layoutParams.setMargins(padding3, padding2, AppUtils.dpToPx(5, activity), padding4);

            circleParent.setLayoutParams(layoutParams);
            // Only view type 6 gets a white row background. Type 8 uses the layout without a
            // background as inflated.
            if (viewType == 6) {
                rootLayout.setBackgroundResource(R.color.white);
            }
            // FIT_CENTER and a 3-pixel gray border are set once here. updateItem later switches
            // some item types to FIT_XY.
            proImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            proImage.setBorderColor(activity.getResources().getColor(R.color.rng_gray_lite));
            proImage.setBorderWidth(3);
        }
    }

    /**
     * Holder for rectangular image tiles used by view types 3, 4, 7 and 9. It shows only the first
     * image of an item and routes taps to handleItemClick.
     */
    private class ImageItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView nameText;

        /**
         * Plain form. nameText stays null, and nothing in updateItem reads it.
         */
        public ImageItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.more_item_image);

        }

        /**
         * Loads only the first image. A null item, null list or empty list leaves whatever image
         * the recycled view already shows, yet the click listener is still replaced.
         */
        public void updateItem(final HodgePodgeItem item) {
            // Checks run left to right, so getImageList is not called on a null item, and get(0)
            // is reached only when the list has at least one entry.
            if (item != null && item.getImageList() != null && (item.getImageList().size() > 0)) {
                ImageLoadUtils.loadRatioImage(item.getImageList().get(0), itemImage, R.drawable.default_cover_image_small);
            }
            // The item is captured per bind so a tap acts on the currently shown entry.
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(item);
                }
            });

        }

        /**
         * Used for view type 7. It hides the name label. viewType and column are accepted but not
         * stored.
         */
        public ImageItemViewHolder(View itemView, int viewType, int column) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.more_item_image);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            nameText.setVisibility(View.GONE);

        }
    }

    // Opens the screen that belongs to the item's numeric type.
    void handleItemClick(HodgePodgeItem item) {
        // Item types without a case fall through the switch and do nothing. Several launches are
        // wrapped in try/catch so a failing start is logged under logTag instead of crashing the
        // click.
        switch (item.getItemType()) {
            // Types 1000 to 1007 all open the same sub-category screen with a fixed title and
            // category id. 1004 takes its title from a string resource instead of a literal.
            case 1001:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "Newsportal", 27L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1000:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "TV News", 17L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1003:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "Music", 7L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1004:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, activity.getResources().getString(R.string.live_tv_txt), 29L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1005:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "Entertainment", 50L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1006:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "Knowledge", 51L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 1007:
                try {
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, "More", 53L);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;
            case 8: {
                YTVideoListActivity.startActivityForVirals(activity);
            }
            break;
            case 5:
            // Types 5 and 7 share one entry point and pass their own type number so the page
            // screen can tell them apart.
            case 7: {
                PageBaseActivity.startPageActivity(activity, item.getItemType());
            }
            break;
            // Starts publishing only when LiveUtils.checkPermission returns true. Otherwise the
            // tap is dropped.
            case 1: {
                if (LiveUtils.checkPermission(activity)) {
                    LivePublisherActivity.startPublisherActivity(activity);
                }
            }
            break;
            // isCameraPermiTaken runs first and may itself trigger the permission request. The
            // video creator opens only when both permissions are already granted.
            case 2: {
                if (isCameraPermiTaken() && activity != null) {
                    activity.startActivity(new Intent(activity, CreateVideoActivity.class));
                }
            }
            break;
            // Passes the room name, the room id and a 0 under the short keys "rn", "rmid" and
            // "actT". The receiving activity must read these exact keys.
            case 3: {
                Intent intent = new Intent(activity, LiveStreamersListActivity.class);
                intent.putExtra("rn", item.getRoomName());
                intent.putExtra("rmid", item.getRoomId());
                intent.putExtra("actT", 0);
                activity.startActivity(intent);
            }
            break;
            case 4: {
                ChannelHomeActivity.startActivity(activity, item.getRoomName());
            }
            break;
            case 6: {
                RingCelebrityMainActivity.startActivity(activity);
            }
            break;
            case 9: {
                AnimUtils.startAnim(activity, new Intent(activity, LiveNotificationActivity.class), 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
            }
            break;
            case 13:
                MediaMainActivity.startMusicActivity(activity);
                break;
            case 14:
                CelebrityPageActivity.startCelebrityPageActivity(activity);
                break;
            case 11: {
                NewAndNearbyLauncher.startActivityForNearest(activity);
            }
            break;
            case 12: {
                LoadUrlActivityNormal.startActivity(activity, item.getRoomName(), item.getWebUrl());
            }
            break;
            case 10: {
                NewAndNearbyLauncher.startActivityForNew(activity);
            }
            break;
            case 15: {
                ChannelCategoryListActivity.startChannelCategoryListActivity(activity, null, item.getRoomName(), (int) item.getRoomId());
            }
            break;
            case 16: {
                YTVideoListActivity.startViralActivityFromSearch(activity, true, item.getRoomName(), false);
            }
            break;
            case 17: {
                LiveRoomListActivity.startActivityForCategory(activity);
            }
            break;
            // Type 32 opens a category list when the room id is positive. A zero or negative id
            // falls back to the channel home screen with the room name.
            case 32: {
                if (item.getRoomId() > 0) {
                    ChannelCategoryListActivity.startChannelCategoryListActivity(activity, null, item.getRoomName(), (int) item.getRoomId());
                } else {
                    ChannelHomeActivity.startActivity(activity, item.getRoomName());
                }
            }
            break;
            // Own-post screen with privacy option 15. This becomes 25 when the session holds at
            // least one page.
            case 18: {
                int pageType = 15;
                if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                    pageType = 25;
                }
                MyBookActivity.startActivityForOwnPost(activity, new PrivacyOption(pageType));
            }
            break;
            case 19: {
                RingMediaFeedActivity.startActivity(activity);
            }
            break;
            // Opens the logged-in user's own main profile with a right-to-left transition. The
            // item's fields are not used.
            case 20: {
                Profile profile = UserSession.getInstance(activity).getUserProfile();
                Intent intent = ProfileLauncher.getIntentForStartMainProfile(activity, profile.getUserTableId(), profile.getUserIdentity(), profile.getFullName(), 0);
                AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
            }
            break;
            // Opens the default page with a role built from that page's id. When no page exists,
            // or the default page is null, it opens page creation instead.
            case 21: {
                if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                    Profile page = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                    if (page != null) {
                        ProfileLauncher.startMainProfileWithRole(activity, page.getUserTableId(), page.getUserIdentity(), page.getFullName(), page.getProfileType(), new UserRoleDto(1, page.getUserTableId()), true);
                    } else
                        WelcomeToPageCreateActivity.startActivity(activity, 0, true);
                } else {
                    WelcomeToPageCreateActivity.startActivity(activity, 0, true);

                }
            }
            break;
            case 22: {
                HomeWalletActivity.startActivity(activity);
            }
            break;
            case 23: {
                JobsHomeActivity.start(activity, item.getRoomName());
            }
            break;
            case 24: {
                PageBaseActivity.startPageActivityWithName(activity, 60, item.getRoomName());
            } break;
            // Types 25, 30 and, further down, 33 show only a single-button "coming soon" dialog
            // with no title.
            case 25:
            case 30: {
                DialogUtils.showDialogWithSingleBtnNoTitle(activity, activity.getResources().getString(R.string.coming_soon), "", null, true);
            } break;
            case 26: {
                CategoryWiseMarketHomeActivity.start(activity, item.getRoomId(), item.getRoomName());
            }
            break;
            case 27: {
                MyCodeActivity.startActivity(activity);
            }
            break;
            case 28: {
                Intent intent = new Intent(activity, EventLotteryHomeActivity.class);
                AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
            }
            break;
            case 33: {
                DialogUtils.showDialogWithSingleBtnNoTitle(activity, activity.getResources().getString(R.string.coming_soon), "", null, true);

            }
            break;
            // Types 29 and 31 pass room name, room id, page type and the content-only flag
            // straight to the viral feed screen.
            case 29:
            case 31: {
                ViralFeedsActivity.stratActivityForViralFeed(item.getRoomName(), item.getRoomId(),
                        item.getPageType(), item.isShouldShowOnlyContent(), activity);
            }
            break;
            case 34: {
                EasyWalletActivity.startActivity(activity);
            }
            break;
            // Type 35 launches another installed app by package name. If it is not installed, it
            // opens a store details page for that package. Any failure, such as no activity able
            // to handle the link, is caught and logged.
            case 35:{
                try {
                    boolean isInstalled = AppUtils.isAppInstalled(activity, item.getAppPackageName());
                    if (isInstalled)
                    {
                        // getLaunchIntentForPackage returns null for packages without a launcher
                        // entry. In that case nothing happens even though the app is installed.
                        PackageManager manager = activity.getPackageManager();
                        Intent i = manager.getLaunchIntentForPackage(item.getAppPackageName());
                        if (i != null) {
                            activity.startActivity(i);
                        }

                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.getAppPackageName()));
                        activity.startActivity(intent);
                    }

                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
            break;
            case 36:{

                // Hands the room name and the server-supplied live properties and action through
                // unchanged.
                try {
                    LiveHomeActivity.startActivityWithDynamicLiveList(activity, item.getRoomName(), item.getServerLiveProperties(), item.getServerDynamicAction());
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }

            } break;

            case 37: {
                try {
                    // Type 37 is the data-driven form of the fixed 1000-range cases: title and
                    // category id come from the item instead of literals.
                    GeneralSubCatFMActivity.startGeneralSubCatFMActivity(activity, item.getRoomName(), item.getRoomId());
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
            break;
            case 38 :{
                try {
                   // The target id string is passed to the channel viewer, along with two zero
                   // arguments.
                   ChannelViewerActivityNew.startChannelStreamingViewerActivity(activity,item.getTargetIDString(),0,0);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }break;
            case 39:{
                try {
                    // Builds a minimal BasicProfile from the item: room id as user table id, room
                    // name as full name, page type as profile type, and the image only when one is
                    // present.
                    BasicProfile profile = new BasicProfile();
                    profile.setUserTableId(item.getRoomId());
                    profile.setFullName(item.getRoomName());
                    if (!TextUtils.isEmpty(item.getPageProfileImageWithOutPrefix())) {
                        profile.setProfileImage(item.getPageProfileImageWithOutPrefix());
                    }
                    profile.setProfileType(item.getPageType());
                    // The room id is passed both as the video id argument and inside the profile,
                    // so the item must carry one id that serves both.
                    YTVideoViewerActivity.startVideoViewerActivityForSingleItem("", activity, item.getRoomId(), profile);
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }break;
            case 40:{
                DiscountHomeActivity.start(activity);
            }break;
            case 41:{
                OccationalEventsHomeActivity.start(activity, item.getRoomName());
            }break;
            // Type 42 needs a non-empty target string, which is formatted with user data into a
            // URL. Link type 2 opens it in-app with the logged-user information as post data. Type
            // 1 opens it externally through openUrl. Any other value opens it in-app without post
            // data.
            case 42:{
                if(!TextUtils.isEmpty(item.getTargetIDString())){
                    String url = AppUtils.getFormatedWebURL_WithUserData(App.getContext(),item.getTargetIDString());
                    if(item.getOpenWebLinkType()==2){
                        String loggedUserInform = AppUtils.getLoggedUserInformation();
                        LoadUrlActivityNormal.startActivityWithPostData(activity, item.getRoomName(), url,loggedUserInform);
                    }else if(item.getOpenWebLinkType()==1){
                        openUrl(url);
                    }else LoadUrlActivityNormal.startActivity(activity, item.getRoomName(), url);
                }
            }break;
            case 43:{
                ProfileLauncher.startMainProfile(activity, item.getRoomId());
            }break;
            case 44: {
                // The long room id is cast to int and used as the page type. Values above
                // Integer.MAX_VALUE keep only their low 32 bits and wrap.
                PageBaseActivity.startPageActivityWithName(activity,(int) item.getRoomId(),item.getRoomName());
            }break;
            case 45:{
                // The same narrowing cast applies to the category id passed to the discount list.
                CategorizedDiscountItemListActivity.start(activity, (int) item.getRoomId(), null,item.getRoomName());
            }break;
            // Sub-type 1 opens the marketplace in mega-sale mode with the room id. Any other
            // sub-type opens it on the category given by room id and name.
            case 46:{
                if(item.getSubType()==1){
                    NewMarketHomeActivity.startForMegaSale(activity,item.getRoomId());
                }else NewMarketHomeActivity.startWithCategory(activity, item.getRoomId() ,item.getRoomName());
            }

        }
    }

    /**
     * Opens a URL with an ACTION_VIEW intent. Null or empty URLs are ignored. When no activity can
     * handle the link, or parsing fails, the exception is logged instead of thrown.
     */
    private void openUrl(String url){
        if(!TextUtils.isEmpty(url)){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
            catch(Exception e){
                ShareHelper.printStackTrace(logTag,e);
            }
        }
    }

}
