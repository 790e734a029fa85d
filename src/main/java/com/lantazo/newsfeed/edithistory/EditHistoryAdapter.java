/*
 * Renders edit history entries as list rows. Each row shows the editor's avatar, name and edit
 * time, the status text with tags, one bulleted line per change flag, and grids of image and media
 * thumbnails. Entries are only appended, through addHistory, and row contents are built in code
 * because the number of lines and thumbnails varies per entry. onCreateViewHolder caches the
 * context, resources and screen width that the holder's building methods use, so binding relies on
 * a holder having been created first. Tapping a name or avatar dispatches on the profile type to a
 * profile screen.
 */
package com.lantazo.newsfeed.edithistory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.newsfeed.helper.NewsfeedViewerContext;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.pages.PagesProfileActivity;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.ring.ui.group.GroupMainActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import app.core.user.session.UserSession;

import java.util.ArrayList;

public class EditHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Resources resources;
    /**
     * Selectors telling addMediaRows which URL list of an entry to lay out.
     */
    private static int MEDIA_TYPE = 1, IMAGE_TYPE = 2;
    private String TAG = "EditHistoryAdapter";
    /**
     * imageSize is the thumbnail side in dp and imageMargin the spacing around each thumbnail.
     * screenWidth is filled in onCreateViewHolder and decides how many thumbnails fit in a row.
     */
    private int imageSize = 90, imageMargin = 10, screenWidth;
    private Activity activity;
    /**
     * Append-only backing list; adapter positions equal insertion order.
     */
    private ArrayList<EditHistory> historyList;

    public EditHistoryAdapter(Activity activity) {
        this.activity = activity;
        historyList = new ArrayList<>();
    }

    /**
     * Appends at the end and notifies only that position, so existing rows are not rebound. It
     * must run on the UI thread, as the activity arranges.
     */
    public void addHistory(EditHistory editHistory) {
        historyList.add(editHistory);
        notifyItemInserted(historyList.size() - 1);
        ShareHelper.errorLog(TAG, "mHistoryList size " + historyList.size());
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates HistoryViewHolder, so this cast holds for every
        // position.
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        EditHistory editHistory = historyList.get(position);


        // A recycled holder still carries the lines and thumbnail rows of its previous entry.
        // Removing them first keeps bindItem from stacking new children onto old ones.
        if (viewHolder.activityTextLayout != null && viewHolder.activityTextLayout.getChildCount() > 0) {
            try {
                viewHolder.activityTextLayout.removeAllViews();
            } catch (Exception e) {
                ShareHelper.errorLog(TAG, e.toString());
            }
        }

        if (viewHolder.activityMediaLayout != null && viewHolder.activityMediaLayout.getChildCount() > 0) {
            try {
                viewHolder.activityMediaLayout.removeAllViews();
            } catch (Exception e) {
                ShareHelper.errorLog(TAG, e.toString());
            }
        }

        viewHolder.bindItem(editHistory);

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShareHelper.errorLog(TAG, "onCreateViewHolder " + historyList.size());
        // These shared fields are reset on every holder creation and read later during binding;
        // addActivityLine and addMediaRows use context and resources directly.
        context = parent.getContext();
        resources = context.getResources();
        screenWidth = AppUtils.AppPreferences.getInstance(activity).screenWidth;
        View view = LayoutInflater.from(context).inflate(R.layout.edit_history_single_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ProfileImageView avatar;
        private TextView nameText, timeText, statusText;
        private LinearLayout activityTextLayout, activityMediaLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.bookHomeProfileImage);
            nameText = itemView.findViewById(R.id.bookHomeProfileName);
            timeText = itemView.findViewById(R.id.bookHomePostTime);
            statusText = itemView.findViewById(R.id.status_TV);
            activityTextLayout = itemView.findViewById(R.id.activity_text_RL);
            activityMediaLayout = itemView.findViewById(R.id.activity_media_RL);

        }

        /**
         * Builds one horizontal row made of a bullet and a single-line gray text, appends it to
         * the activity text area, and returns the still-empty text view for the caller to fill.
         */
        private TextView addActivityLine() {
            TextView tv = new TextView(context);
            LinearLayout ln = new LinearLayout(context);
            ln.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayoutCompat.LayoutParams caLP = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            ln.setGravity(Gravity.CENTER_VERTICAL);
            ln.setPadding(5, 0, 5, 0);
            ln.setLayoutParams(caLP);


            LinearLayoutCompat.LayoutParams caLP1 = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            tv.setPadding(10, 0, 0, 0);
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ringid_text_size_tiny));
            tv.setTextColor(resources.getColor(R.color.rng_gray));
            tv.setLayoutParams(caLP1);
            tv.setSingleLine(true);
            caLP1.gravity = Gravity.CENTER;

            TextView bullet = new TextView(context);
            bullet.setText(resources.getString(R.string.bullet));
            bullet.setTextColor(resources.getColor(R.color.bullet_color));
            bullet.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.ringid_text_size_large));
            bullet.setPadding(0, 0, 10, 0);
            ln.addView(bullet);
            ln.addView(tv);

            activityTextLayout.addView(ln);
            return tv;
        }

        /**
         * The header comes first, then one line per set flag in a fixed order: location, activity,
         * link, tags, images, media. Removal comes before addition for the first four, and
         * addition comes first for images and media. Thumbnail grids come last, images above
         * media.
         */
        private void bindItem(final EditHistory editHistory) {
            bindHeader(editHistory);

            if (editHistory.isLocationRemoved()) {
                TextView mTextView = addActivityLine();
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity), resources
                        .getString(R.string.a_location)));
            }
            if (editHistory.isLocationAdded()) {
                TextView mTextView = addActivityLine();
                mTextView.setText(String.format(resources.getString(R.string.history_add_activity), resources
                        .getString(R.string.a_location)));
            }
            if (editHistory.isMoodRemoved()) {
                TextView mTextView = addActivityLine();
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity),
                        resources.getString(R.string.an_activity)));
            }
            if (editHistory.isMoodAdded()) {
                TextView mTextView = addActivityLine();
                mTextView.setText(String.format(resources.getString(R.string.history_add_activity),
                        resources.getString(R.string.an_activity)));
            }
            if (editHistory.isLinkRemoved()) {
                TextView mTextView = addActivityLine();
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity),
                        resources.getString(R.string.link_preview)));
            }
            if (editHistory.isLinkAdded()) {
                TextView mTextView = addActivityLine();
                mTextView
                        .setText(String.format(resources.getString(R.string.history_add_activity), resources.getString(R.string.link_preview)));
            }
            // The count text uses the singular array entry for exactly 1, and "N " plus the plural
            // entry above 1. For 0 or a negative count it stays empty, so the format gets an empty
            // argument. Example: 3 removed tags give "3 " followed by the second tag string.
            if (editHistory.isTagRemoved()) {
                TextView mTextView = addActivityLine();
                String countText = "";
                if (editHistory.getTagDeleteCount() == 1) {
                    countText = context.getResources().getStringArray(R.array.tag)[0];
                } else if (editHistory.getTagDeleteCount() > 1) {
                    countText = String.valueOf(editHistory.getTagDeleteCount()) + " " +
                            context.getResources().getStringArray(R.array.tag)[1];
                }
                // history_remove_activity is formatted with a single argument: the count text
                // here, or the item name in the lines above.
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity), countText));

            }
            if (editHistory.isTagAdded()) {
                TextView mTextView = addActivityLine();
                String countText = "";
                if (editHistory.getTotalTaggedFriendCount() == 1) {
                    countText = context.getResources().getStringArray(R.array.tag)[0];
                } else if (editHistory.getTotalTaggedFriendCount() > 1) {
                    countText = String.valueOf(editHistory.getTotalTaggedFriendCount()) + " " +
                            context.getResources().getStringArray(R.array.tag)[1];
                }
                mTextView.setText(String.format(resources.getString(R.string.history_add_activity), countText));
            }
            // The added image count is the size of the URL list, while the removal line below uses
            // the server's delete count.
            if (editHistory.isImgAdded()) {
                TextView mTextView = addActivityLine();

                String countText = "";
                if (editHistory.getImgURLS().size() == 1) {
                    countText = resources.getStringArray(R.array.image)[0];
                } else if (editHistory.getImgURLS().size() > 1) {
                    countText = String.valueOf(editHistory.getImgURLS().size()) + " " + resources.getStringArray(R.array.image)[1];
                }
                mTextView.setText(String.format(resources.getString(R.string.history_add_activity), countText));
            }
            if (editHistory.isImgRemoved()) {
                TextView mTextView = addActivityLine();
                String countText = "";
                if (editHistory.getImgDeleteCount() == 1) {
                    countText = resources.getStringArray(R.array.image)[0];
                } else if (editHistory.getImgDeleteCount() > 1) {
                    countText = String.valueOf(editHistory.getImgDeleteCount()) + " " + resources.getStringArray(R.array.image)[1];
                }
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity), countText));

            }
            // Media lines follow the same rule, with the media string array: the URL list size for
            // additions and the delete count for removals.
            if (editHistory.isMediaAdded()) {
                TextView mTextView = addActivityLine();
                String countText = "";
                if (editHistory.getMediaURLS().size() == 1) {
                    countText = resources.getStringArray(R.array.media)[0];
                } else if (editHistory.getMediaURLS().size() > 1) {
                    countText = String.valueOf(editHistory.getMediaURLS().size()) + " " + resources.getStringArray(R.array.media)[1];
                }
                mTextView.setText(String.format(resources.getString(R.string.history_add_activity), countText));
            }
            if (editHistory.isMediaRemoved()) {
                TextView mTextView = addActivityLine();
                String countText = "";
                if (editHistory.getMediaDeleteCount() == 1) {
                    countText = resources.getStringArray(R.array.media)[0];
                } else if (editHistory.getMediaDeleteCount() > 1) {
                    countText = String.valueOf(editHistory.getMediaDeleteCount()) + " " + resources.getStringArray(R.array.media)[1];

                }
                mTextView.setText(String.format(resources.getString(R.string.history_remove_activity), countText));
            }

            // Thumbnails are drawn whenever URLs are present, whether or not the matching add flag
            // is set.
            if (editHistory.getImgURLS().size() > 0) {
                addMediaRows(editHistory, IMAGE_TYPE);
            }

            if (editHistory.getMediaURLS().size() > 0) {
                addMediaRows(editHistory, MEDIA_TYPE);
            }
        }

        /**
         * Fills the avatar, name, time and status for one entry. It also wires the name and avatar
         * to open the post owner's profile.
         */
        private void bindHeader(final EditHistory editHistory) {
            final BasicProfile bp = editHistory.getPostOwner();
            final NewsfeedViewerContext context = new NewsfeedViewerContext();

            String name = "";

            // The name and picture come from the session's own profile when the post owner is the
            // current user, and from the session's friend profile when the owner is a friend.
            if (UserSession.getInstance(activity).isMySelf(bp.getUserTableId())) {
                Profile profile = UserSession.getInstance(activity).getUserProfile();
                name = profile.getEllipsizedName();
                ProfileUtils.setImageFromProfile(ImageLoader.with(activity), avatar, profile.getProfileImagePathCrop(),
                        name, profile.getProfileColor(), profile.getUpdateTime());
            } else {
                if (UserSession.getInstance(activity).isFriend(bp.getUserTableId())) {
                    Profile profile = UserSession.getInstance(activity).getFriendProfile(bp.getUserTableId());
                    name = profile.getEllipsizedName();
                    ProfileUtils.setImageFromProfile(ImageLoader.with(activity), avatar, profile.getProfileImagePathCrop(),
                            name, profile.getProfileColor(), profile.getUpdateTime());
                } else {
                    // For anyone else, the BasicProfile carried by the entry supplies the name,
                    // crop image and color, and no update time is passed.
                    name = bp.getEllipsizedName();
                    ProfileUtils.setImageFromProfile(ImageLoader.with(activity), avatar, bp.getProfileImageCrop(), name,
                            bp.getProfileColor());
                }
            }
            nameText.setText(name);

            // The name and the avatar open the same profile, and they share the viewer context
            // created once per bind.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditHistoryAdapter.openProfile(TAG, activity, bp, context);
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditHistoryAdapter.openProfile(TAG, activity, bp, context);
                }
            });
            timeText.setText(DateUtils.getProperShowableTime(editHistory.getEditedTime(), activity));
            // The status view is hidden when there is no status text, so a recycled row does not
            // keep an earlier entry's status.
            if (!TextUtils.isEmpty(editHistory.getStatusAndTaggedFriendsDto().getStatus())) {
                statusText.setVisibility(View.VISIBLE);
                NewsfeedActions.setTaggedStatus(TAG, statusText, editHistory.getStatusAndTaggedFriendsDto(), activity
                        , new NewsfeedViewerContext());
            } else {
                statusText.setVisibility(View.GONE);
            }
        }

        /**
         * Lays out the chosen URL list as rows of fixed-size thumbnails. It works out how many fit
         * per row, creates enough empty rows up front, and then places each image into the first
         * row with room.
         */
        private void addMediaRows(final EditHistory editHistory, int type) {

            int imageArraySize = 0;
            if (type == MEDIA_TYPE) {
                imageArraySize = editHistory.getMediaURLS().size();
            } else if (type == IMAGE_TYPE) {
                imageArraySize = editHistory.getImgURLS().size();
            }

            // The column count divides the screen width by the thumbnail width plus 40 dp of
            // spacing (margin plus 30), rounded down by integer division. Example: if 90 dp is 270
            // px and 40 dp is 120 px on a 1080 px screen, 1080 / 390 gives 2 columns.
            int fullMediaWidth = AppUtils.dpToPx(imageSize);
            int singleMediaWidth = AppUtils.dpToPx(imageMargin + 30);

            // number of thumbnails that fit in one row
            int columSize = (int) Math.floor(Math.abs(screenWidth / (fullMediaWidth + singleMediaWidth)));

            // One row holds up to columSize images; more images need ceil(count / columns) rows.
            // Example: 5 images with 2 columns give ceil(2.5) = 3 rows.
            int rowSize = 1;
            if (imageArraySize > columSize) {
                rowSize = (int) Math.ceil((double) imageArraySize * 1.0 / (double) columSize);
            }


            // Rows are added to the media area in order and kept in a list, so addImageToRow can
            // check how many children each already holds.
            ArrayList<LinearLayout> layoutArrayList = new ArrayList<>();
            for (int i = 0; i < rowSize; i++) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams
                        .WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.rightMargin = 10;
                lp.leftMargin = 10;
                layout.setLayoutParams(lp);
                layoutArrayList.add(layout);
                activityMediaLayout.addView(layout);
            }

            int rowPosition = 0;

            // rowPosition stays 0, so every image starts its search at the first row; with rows
            // sized as above, image k lands in row k / columns.
            for (int k = 0; k < imageArraySize; k++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dpToPx(imageSize), AppUtils.dpToPx
                        (imageSize));
                lp.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setLayoutParams(lp);
                String mediaUrl = "";
                if (type == MEDIA_TYPE) {
                    mediaUrl = editHistory.getMediaURLS().get(k);
                } else if (type == IMAGE_TYPE) {
                    mediaUrl = editHistory.getImgURLS().get(k);
                }
                final String finalurl = mediaUrl;

                MediaHelper.setImage(activity, imageView, finalurl, R.drawable.default_image);
                addImageToRow(layoutArrayList, k, rowPosition, imageView, columSize);
            }
        }

        // puts the image into the first row that still has room
        private void addImageToRow(ArrayList<LinearLayout> layoutArrayList, int position, int rowPos, ImageView imageView, int
                columnSize) {
            ShareHelper.errorLog(TAG, "Position " + position + " rowPos " + rowPos + " layoutArrayList " + layoutArrayList.size() + " " +
                    "columSize " + columnSize);
            // The search moves down one row at a time. If every row is full, the recursion ends
            // past the last row and the image is not added.
            if (rowPos < layoutArrayList.size()) {
                LinearLayout rowLayout = layoutArrayList.get(rowPos);
                if (rowLayout != null && rowLayout.getChildCount() < columnSize) {
                    rowLayout.addView(imageView);
                } else {
                    addImageToRow(layoutArrayList, position, rowPos + 1, imageView, columnSize);
                }
            }

        }

    }

    /**
     * Each profile type number picks its own screen and compares the profile's id with one field
     * of the viewer context: current user, wall owner or group id. When they match, nothing opens.
     */
    private static void openProfile(String tag, Activity activity, BasicProfile bp, NewsfeedViewerContext
            newsfeedViewInfo) {
        if (bp.getProfileType() == 15) {
            if (newsfeedViewInfo.currentUserId != bp.getUserTableId()) {
                ProfileLauncher.startMainProfile(activity, bp);
            }
        } else if (bp.getProfileType() == 25) {
            if (newsfeedViewInfo.currentUserId != bp.getUserTableId()) {
                PagesProfileActivity.startNewsportalProfileActivity(activity, bp.getUserTableId(), 0L);
            }
        } else if (bp.getProfileType() == 10) {
            if (newsfeedViewInfo.wallOwnerId != bp.getUserTableId()) {
                ProfileLauncher.startMainProfile(activity, bp);
            }
        } else if (bp.getProfileType() == 20) {
            if (newsfeedViewInfo.currentUserId != bp.getUserTableId()) {
                ProfileLauncher.startMainProfile(activity, bp);
            }
        } else if (bp.getProfileType() == 99) {
            if (newsfeedViewInfo.groupId != bp.getUserTableId()) {
                GroupMainActivity.startActivityForGroupNewsfeed(activity, bp.getUserTableId());
            }
        } else {
            // Any other type is logged and opens the main profile, unless the id equals the wall
            // owner or the official account id from ServerUrls.
            ShareHelper.errorLog(tag, "futid " + newsfeedViewInfo.wallOwnerId +
                    " bp.getUserTableId() " + bp.getUserTableId());
            if (newsfeedViewInfo.wallOwnerId != bp.getUserTableId() && bp.getUserTableId() != ServerUrls.getRingIdOfficialUtid()) {
                ProfileLauncher.startMainProfile(activity, bp);
            }
        }
    }
}
