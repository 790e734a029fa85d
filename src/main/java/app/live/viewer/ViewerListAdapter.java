/*
 * Binds a list of stream viewers in one of two layouts, chosen once by the horizontal flag. The
 * vertical row shows avatar, rank frame, star badge and ghost marker. The horizontal row also
 * shows name, level and a coin or donation amount. getItemViewType turns the viewer's rank into 1,
 * 2 or 3 for the top three and 0 otherwise, and binding reuses that value to pick the rank frame.
 * The frame's style follows the viewer type. In horizontal rows the money line follows
 * donationMode first, then goldMode, then showGiftCoins, and clicks pass the bound viewer to the
 * ViewerClickListener.
 */
package app.live.viewer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePriority;
import app.image.loader.CountFormatter;
import app.image.loader.ImageLoadUtils;
import com.lantazo.live.services.model.StreamingViewerDTO;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import java.util.ArrayList;

public class ViewerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StreamingViewerDTO> viewers;
    private Activity activity;
    private ViewerClickListener clickListener;
    /**
     * Read by both onCreateViewHolder and onBindViewHolder. The holder cast in binding relies on
     * both seeing the same value.
     */
    private boolean horizontal = false;
    private boolean showGiftCoins = false;
    /**
     * In horizontal rows this takes precedence over goldMode and showGiftCoins.
     */
    private boolean donationMode = false;
    private String donationLabel = "";
    /**
     * Multiplier applied to each viewer's total contribution in donation mode. It stays 0.0 until
     * setDonationInformation is called, so the product is zero before that.
     */
    private double donationRate;
    private boolean goldMode = false;

    /**
     * Vertical layout, with donation, gold and gift-coin display all off.
     */
    public ViewerListAdapter(Activity activity, ArrayList<StreamingViewerDTO> viewers, ViewerClickListener clickListener) {
        this.activity = activity;
        this.viewers = viewers;
        this.clickListener = clickListener;
    }

    public ViewerListAdapter(Activity activity, ArrayList<StreamingViewerDTO> viewers, ViewerClickListener clickListener, boolean horizontal) {
        this.activity = activity;
        this.viewers = viewers;
        this.clickListener = clickListener;
        this.horizontal = horizontal;
    }

    /**
     * The donation rate and label are not set here; setDonationInformation supplies them.
     */
    public ViewerListAdapter(Activity activity, ArrayList<StreamingViewerDTO> viewers, ViewerClickListener clickListener, boolean horizontal, boolean showGiftCoins, boolean donationMode, boolean goldMode) {
        this.activity = activity;
        this.viewers = viewers;
        this.clickListener = clickListener;
        this.horizontal = horizontal;
        this.showGiftCoins = showGiftCoins;
        this.donationMode = donationMode;
        this.goldMode = goldMode;
    }

    @Override
    public int getItemCount() {
        return viewers != null ? viewers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rank is read fresh on each call. Ranks 1 to 3 map to their own view type, and any other
        // rank maps to 0. onCreateViewHolder ignores the type, so it only separates recycled
        // holders and feeds the frame choice in binding.
        if (viewers.get(position).getRank() == 1) {
            return 1;
        } else if (viewers.get(position).getRank() == 2) {
            return 2;
        } else if (viewers.get(position).getRank() == 3) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StreamingViewerDTO viewer = viewers.get(position);
        // Horizontal rows cast the holder to the type onCreateViewHolder creates in this mode.
        if (horizontal) {
            HorizontalViewerViewHolder horizontalViewHolder = (HorizontalViewerViewHolder) holder;
            int viersRank = getItemViewType(position);
            // Types 2 and 3 hide the star badge and always show a frame, either ranked or single.
            // Every other type, including 10, takes the default branch, because horizontal rows
            // have no ghost marker.
            switch (viewer.getViewerType()) {
                case 2: // VIP viewer
                    horizontalViewHolder.startHolder.setVisibility(View.GONE);
                    horizontalViewHolder.rankImage.setVisibility(View.VISIBLE);
                    if (viersRank == 1) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_one_vip);
                    } else if (viersRank == 2) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_to_vip);
                    } else if (viersRank == 3) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_th_vip);
                    } else {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.vip_single_frame);
                    }
                    break;

                case 3: // VVIP viewer
                    horizontalViewHolder.startHolder.setVisibility(View.GONE);
                    horizontalViewHolder.rankImage.setVisibility(View.VISIBLE);
                    if (viersRank == 1) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_one_vvip);
                    } else if (viersRank == 2) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_to_vvip);
                    } else if (viersRank == 3) {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_th_vvip);
                    } else {
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.vvip_single_frame);
                    }
                    break;

                default:
                    // Stars show only when the count is positive, formatted by CountFormatter with
                    // a " Star" suffix. Unranked viewers get an INVISIBLE rank image, which still
                    // keeps its layout space.
                    if (viewer.getTotalStar() > 0) {
                        horizontalViewHolder.startHolder.setVisibility(View.VISIBLE);
                        horizontalViewHolder.starText.setText(CountFormatter.getTotalCount(viewer.getTotalStar()) + " Star");
                    } else {
                        horizontalViewHolder.startHolder.setVisibility(View.GONE);
                    }
                    if (getItemViewType(position) == 1) {
                        horizontalViewHolder.rankImage.setVisibility(View.VISIBLE);
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_one);
                    } else if (getItemViewType(position) == 2) {
                        horizontalViewHolder.rankImage.setVisibility(View.VISIBLE);
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_to);
                    } else if (getItemViewType(position) == 3) {
                        horizontalViewHolder.rankImage.setVisibility(View.VISIBLE);
                        horizontalViewHolder.rankImage.setBackgroundResource(R.drawable.top_th);
                    } else {
                        horizontalViewHolder.rankImage.setVisibility(View.INVISIBLE);
                    }
                    break;

            }
            // The donation amount is donationRate times total contribution, rounded by LiveUtils
            // and followed by the label. Example: a rate of 0.5 and a contribution of 300 give 150
            // plus the label. The coin and level areas are both hidden.
            if (donationMode) {
                horizontalViewHolder.viewerCoinHolder.setVisibility(View.GONE);
                horizontalViewHolder.levelHolder.setVisibility(View.GONE);
                horizontalViewHolder.donationCoinHolder.setVisibility(View.VISIBLE);
                horizontalViewHolder.donationCoinText.setText(LiveUtils.getRoundedDouble(donationRate * (viewer.getTotalContribution())) + " " + donationLabel);
            } else {
                // Gold mode always shows coins with the gold icon, whatever showGiftCoins says.
                if (goldMode) {
                    horizontalViewHolder.viewerCoinHolder.setVisibility(View.VISIBLE);
                    horizontalViewHolder.levelHolder.setVisibility(View.VISIBLE);
                    horizontalViewHolder.viewerCoinText.setText(activity.getString(R.string.coin_format, viewer.getTotalContribution()));
                    horizontalViewHolder.viewerCoinIcon.setImageResource(R.drawable.gold);
                } else {
                    horizontalViewHolder.levelHolder.setVisibility(View.VISIBLE);
                    // The gold format is used when the viewer's gift amount is positive, and the
                    // plain coin format otherwise. Both formats print the total contribution, not
                    // the gift amount.
                    if (showGiftCoins) {
                        horizontalViewHolder.viewerCoinHolder.setVisibility(View.VISIBLE);
                        if (viewer.getGiftAmountDouble() > 0) {
                            horizontalViewHolder.viewerCoinText.setText(activity.getString(R.string.gold_coin_format, viewer.getTotalContribution()));
                        } else {
                            horizontalViewHolder.viewerCoinText.setText(activity.getString(R.string.coin_format, viewer.getTotalContribution()));
                        }
                    } else {
                        horizontalViewHolder.viewerCoinHolder.setVisibility(View.GONE);
                    }
                }
            }
            // Level, name and avatar are set on every horizontal row, whatever the mode.
            horizontalViewHolder.levelText.setText("Level " + CountFormatter.getTotalCount(viewer.getTotalLevel()));
            horizontalViewHolder.viewerName.setText(viewer.getViewerFullName());
            // Spaces in the URL become %20 before loading, so "a b.jpg" becomes "a%20b.jpg".
            ImageLoadUtils.loadCircleThumpImage(viewer != null && viewer.getProfileImageURL() != null ? viewer.getProfileImageURL().replaceAll(" ", "%20") : "", horizontalViewHolder.profileImage, ImagePriority.HIGH);

            // The whole horizontal row is clickable, and the listener receives the viewer captured
            // at bind time.
            horizontalViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onListItemClickListener(viewer);
                }
            });
        } else {
            // Every branch below sets the ghost marker's visibility, because recycled holders move
            // between viewer types.
            ViewerViewHolder viewerViewHolder = (ViewerViewHolder) holder;
            int viersRank = getItemViewType(position);
            switch (viewer.getViewerType()) {
                case 2: // VIP viewer
                    viewerViewHolder.ghostIcon.setVisibility(View.GONE);
                    viewerViewHolder.startHolder.setVisibility(View.GONE);
                    viewerViewHolder.rankImage.setVisibility(View.VISIBLE);
                    if (viersRank == 1) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_one_vip);
                    } else if (viersRank == 2) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_to_vip);
                    } else if (viersRank == 3) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_th_vip);
                    } else {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.vip_single_frame);
                    }
                    break;
                case 3: // VVIP viewer
                    viewerViewHolder.ghostIcon.setVisibility(View.GONE);
                    viewerViewHolder.startHolder.setVisibility(View.GONE);
                    viewerViewHolder.rankImage.setVisibility(View.VISIBLE);
                    if (viersRank == 1) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_one_vvip);
                    } else if (viersRank == 2) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_to_vvip);
                    } else if (viersRank == 3) {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_th_vvip);
                    } else {
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.vvip_single_frame);
                    }
                    break;

                // Ghost viewers never show a rank frame or stars, whatever their rank.
                case 10: // ghost viewer
                    viewerViewHolder.startHolder.setVisibility(View.GONE);
                    viewerViewHolder.rankImage.setVisibility(View.INVISIBLE);
                    viewerViewHolder.ghostIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewerViewHolder.ghostIcon.setVisibility(View.GONE);
                    if (viewer.getTotalStar() > 0) {
                        viewerViewHolder.startHolder.setVisibility(View.VISIBLE);
                        viewerViewHolder.starText.setText(CountFormatter.getTotalCount(viewer.getTotalStar()) + " Star");
                    } else {
                        viewerViewHolder.startHolder.setVisibility(View.GONE);
                    }
                    if (getItemViewType(position) == 1) {
                        viewerViewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_one);
                    } else if (getItemViewType(position) == 2) {
                        viewerViewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_to);
                    } else if (getItemViewType(position) == 3) {
                        viewerViewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewerViewHolder.rankImage.setBackgroundResource(R.drawable.top_th);
                    } else {
                        viewerViewHolder.rankImage.setVisibility(View.INVISIBLE);
                    }
                    break;

            }
            // Ghost viewers get a solid-color avatar from getGhostProfileColor instead of a loaded
            // image.
            if (viewer.getViewerType() != 10) {
                ImageLoadUtils.loadCircleThumpImage(viewer != null && viewer.getProfileImageURL() != null ? viewer.getProfileImageURL().replaceAll(" ", "%20") : "", viewerViewHolder.profileImage, ImagePriority.HIGH);
            } else {
                viewerViewHolder.profileImage.setVisibility(View.VISIBLE);
                viewerViewHolder.profileImage.setImageDrawable(new ColorDrawable(viewer.getGhostProfileColor()));
            }
            // In vertical rows only the avatar is clickable, not the whole item.
            viewerViewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onListItemClickListener(viewer);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows only the horizontal flag; viewType is not read.
        if (horizontal) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_streaming_viewer_item_for_horizontal, parent, false);
            return new HorizontalViewerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_streaming_viewer_item, parent, false);
            return new ViewerViewHolder(view);
        }

    }

    /**
     * Called with the viewer bound to the tapped row.
     */
    public interface ViewerClickListener {
        void onListItemClickListener(StreamingViewerDTO viewers);
    }


    public class ViewerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private ImageView rankImage;
        private RelativeLayout startHolder;
        private ImageView starBgIcon;
        private TextView starText;
        private CircleImageView ghostIcon;

        public ViewerViewHolder(View itemView) {
            super(itemView);
            startHolder = (RelativeLayout) itemView.findViewById(R.id.start_holder);
            profileImage = (CircleImageView) itemView.findViewById(R.id.settings_profile_photo);
            ghostIcon = (CircleImageView) itemView.findViewById(R.id.img_ghost_icon);
            rankImage = (ImageView) itemView.findViewById(R.id.rank_image);
            starBgIcon = (ImageView) itemView.findViewById(R.id.star_bg_icon);
            starText = (TextView) itemView.findViewById(R.id.star_text_view);

        }
    }

    /**
     * Holds the horizontal row's views, including the coin, level and donation areas that binding
     * shows or hides by mode.
     */
    public class HorizontalViewerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private ImageView rankImage, starBgIcon;
        private RelativeLayout startHolder;
        private TextView starText, viewerName, levelText;
        private LinearLayout levelHolder;
        private ImageView viewerCoinIcon;
        private TextView viewerCoinText;
        private LinearLayout viewerCoinHolder;
        private LinearLayout donationCoinHolder;
        private TextView donationCoinText;


        public HorizontalViewerViewHolder(View itemView) {
            super(itemView);
            startHolder = (RelativeLayout) itemView.findViewById(R.id.start_holder);
            profileImage = (CircleImageView) itemView.findViewById(R.id.settings_profile_photo);
            donationCoinHolder = (LinearLayout) itemView.findViewById(R.id.donation_coin_holder);
            donationCoinText = (TextView) itemView.findViewById(R.id.donation_coin_text);
            levelHolder = (LinearLayout) itemView.findViewById(R.id.level_holder);
            rankImage = (ImageView) itemView.findViewById(R.id.rank_image);
            viewerName = (TextView) itemView.findViewById(R.id.viewers_name);
            starText = (TextView) itemView.findViewById(R.id.star_text_view);
            levelText = (TextView) itemView.findViewById(R.id.level_text);
            starBgIcon = (ImageView) itemView.findViewById(R.id.star_bg_icon);
            viewerCoinHolder = (LinearLayout) itemView.findViewById(R.id.viewers_coin_holder);
            viewerCoinText = (TextView) itemView.findViewById(R.id.viewers_coin);
            viewerCoinIcon = (ImageView) itemView.findViewById(R.id.viewer_coin_icon);
        }
    }

    /**
     * Affects only rows bound afterwards. The adapter is not notified, so rows already on screen
     * keep their old amounts until they are rebound.
     */
    public void setDonationInformation(double exchangeRate, String donationLabel) {
        this.donationRate = exchangeRate;
        this.donationLabel = donationLabel;
    }
}
