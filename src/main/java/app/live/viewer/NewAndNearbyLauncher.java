/*
 * Shows a row of round launcher items, one per LiveFloatingMenuDto, where each item's type picks
 * its background, label, picture and the screen opened on tap. onBindViewHolder resets shared
 * state on the recycled holder, then FloatingMenuViewHolder.updateItem applies the type-specific
 * setup. The static helpers open the streamer grid in "new" or "nearest" mode, the nearest mode
 * only after a location permission check. changePeriodicImage is called by the owner from outside
 * and rebinds only the items whose rotation interval has elapsed.
 */
package app.live.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveFloatingMenuDto;
import com.lantazo.live.ui.activity.LiveNotificationActivity;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.ui.activity.LiveRoomListActivity;
import com.lantazo.live.ui.activity.LiveStreamersGridActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.newsfeed.celebrity.CelebrityPageActivity;
import com.lantazo.ring.App;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;

import java.util.ArrayList;

public class NewAndNearbyLauncher extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity         activity;
    private LayoutInflater   inflater;

    /**
     * Held as passed in, not copied, so changes made by the caller show after a notify call; it
     * must not be null because getItemCount reads its size.
     */
    private ArrayList<LiveFloatingMenuDto> items;

    public NewAndNearbyLauncher(Activity activity, ArrayList<LiveFloatingMenuDto> items) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * With location permission granted this opens the grid with the nearest-streamers extra;
     * without it, permissions are requested with request code 44 and nothing is opened.
     */
    public static void startActivityForNearest(Activity activity) {
        if (AppUtils.checkLocationPermissions(activity)) {
            Intent intent = new Intent(activity, LiveStreamersGridActivity.class);
            // Key and value are the same string; the extra's presence marks the grid's mode.
            intent.putExtra("LIVE_NEAREST_STREAMERS_MORE", "LIVE_NEAREST_STREAMERS_MORE");

            AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
        } else {
            AppUtils.requestPermissions(activity, 44);
        }
    }

    public static void startActivityForNew(Activity activity) {
        Intent intent = new Intent(activity, LiveStreamersGridActivity.class);
        intent.putExtra("LIVE_NEW_STREAMERS_MORE", "LIVE_NEW_STREAMERS_MORE");

        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    /**
     * Times are in seconds, so getInterval is compared as seconds. Items that are null or have
     * fewer than two images are skipped. Example: last update 100 and interval 5 give no rebind at
     * 104, then at 105 the row is rebound and the stamp set to 105, so the next change waits until
     * 110.
     */
    public void changePeriodicImage() {
        long time = System.currentTimeMillis() / 1000;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getImageList() != null && items.get(i).getImageList().size() > 1 &&
                    (time - items.get(i).getImageChangerUpdateTime()) >= items.get(i).getInterval()) {
                notifyItemChanged(i);
                items.get(i).setImageChangerUpdateTime(time);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.live_floating_menu_layout, parent, false);
        return new FloatingMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FloatingMenuViewHolder.
        FloatingMenuViewHolder viewHolder = (FloatingMenuViewHolder) holder;
        LiveFloatingMenuDto item = items.get(position);

        // A null entry leaves the holder showing whatever it last bound.
        if (item != null) {
            // Holders are recycled, so the icon and live label are hidden on every bind; only the
            // go-live case shows the icon again, and no case here shows liveText.
            viewHolder.iconImage.setVisibility(View.GONE);
            viewHolder.liveText.setVisibility(View.GONE);
            viewHolder.profileImage.setBorderColor(activity.getResources().getColor(R.color.white));

            viewHolder.updateItem(item);
        }

    }

    public class FloatingMenuViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profileImage;
        private ImageView       iconImage;
        private TextView        nameText;
        private TextView        liveText;
        private RelativeLayout  backgroundContainer;

        public FloatingMenuViewHolder(View itemView) {
            super(itemView);
            backgroundContainer = (RelativeLayout) itemView.findViewById(R.id.circleImgParent);
            profileImage = (CircleImageView) itemView.findViewById(R.id.hodgePodgeProImage);
            iconImage = (ImageView) itemView.findViewById(R.id.hodgePodgeIcon);
            nameText = (TextView) itemView.findViewById(R.id.txt_item_name);
            liveText = (TextView) itemView.findViewById(R.id.img_live_txt);
        }

        /**
         * Each handled type sets the background, label, picture and click listener; a type not
         * listed in the switch leaves all of these as the recycled holder last had them.
         */
        public void updateItem(final LiveFloatingMenuDto dto) {

            switch (dto.getType()) {
                case 3: { // top streamers
                    backgroundContainer.setBackgroundResource(R.drawable.live_gradient_circle);

                    // An empty or null name falls back to a fixed string resource, a pattern
                    // repeated by every case except go live.
                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.top));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    // The DTO's image path is joined to a base URL before loading, with a default
                    // cover image used as the placeholder.
                    String proUrl = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The top-streamers entry passes true and the DTO, while the
                            // celebrities case below uses the overload without arguments.
                            CelebrityPageActivity.startCelebrityPageActivity(activity, true, dto);
                        }
                    });
                }
                break;
                case 14: { // celebrities
                    backgroundContainer.setBackgroundResource(R.drawable.live_gradient_circle);

                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.celebrity));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    String proUrl = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CelebrityPageActivity.startCelebrityPageActivity(activity);
                        }
                    });
                }
                break;
                case 17: { // categories
                    // Categories, new, notification, nearest and go live use the plain circle
                    // background; only top streamers and celebrities use the gradient.
                    backgroundContainer.setBackgroundResource(R.drawable.circle_shape_floating_menu);

                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.categories));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    String proUrl = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveRoomListActivity.startActivityForCategory(activity);
                        }
                    });
                }
                break;
                case 1: { // go live
                    // The label always comes from a resource and the DTO's name and image are
                    // ignored; the picture is the user's default page image, loaded only when a
                    // page exists, otherwise the previous picture stays.
                    nameText.setText(activity.getResources().getString(R.string.go_live_only));

                    backgroundContainer.setBackgroundResource(R.drawable.circle_shape_floating_menu);
                    iconImage.setVisibility(View.VISIBLE);

                    if (UserSession.getInstance(App.getContext()).getPageHelper().isAnyPageExist()) {
                        Profile session = UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage();
                        // A null image path becomes an empty string before being joined to the
                        // base URL.
                        String proUrl = ChatUtils.getUrlWithBase(session.getImagePathWithOutPrefix() != null
                                ? session.getImagePathWithOutPrefix()
                                : "");
                        MediaHelper.setImageWithAnim(activity, profileImage, proUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The publisher screen opens only when LiveUtils.checkPermission
                            // returns true; otherwise the tap does nothing here.
                            if (LiveUtils.checkPermission(activity)) {
                                LivePublisherActivity.startPublisherActivity(activity);
                            }
                        }
                    });
                }
                break;
                // This case has no braces, so its proUrl belongs to the whole switch block from
                // here on, which is why the later cases must use the names proUrl1 and proUrl2.
                case 10: // new streamers
                    backgroundContainer.setBackgroundResource(R.drawable.circle_shape_floating_menu);

                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.new_live));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    String proUrl = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForNew(activity);
                        }
                    });
                    break;
                case 9: // notification list
                    backgroundContainer.setBackgroundResource(R.drawable.circle_shape_floating_menu);

                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.follow));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    String proUrl1 = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl1, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the notification list directly with the same right-to-left
                            // transition the static helpers use.
                            AnimUtils.startAnim(activity, new Intent(activity, LiveNotificationActivity.class), 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
                        }
                    });
                    break;
                case 11: { // nearest streamers
                    backgroundContainer.setBackgroundResource(R.drawable.circle_shape_floating_menu);

                    if (TextUtils.isEmpty(dto.getName())) {
                        nameText.setText(activity.getResources().getString(R.string.nearby_live));
                    } else {
                        nameText.setText(dto.getName());
                    }
                    String proUrl2 = ChatUtils.getUrlWithBase(dto.getImageUrl());
                    MediaHelper.setImageWithAnim(activity, profileImage, proUrl2, R.drawable.default_cover_image, MediaHelper.AnimationType.SCALING_OUT_AND_ALPHA);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reuses the static helper, so the location permission check also
                            // applies to taps on this item.
                            startActivityForNearest(activity);
                        }
                    });
                }
                break;
            }
        }
    }
}
