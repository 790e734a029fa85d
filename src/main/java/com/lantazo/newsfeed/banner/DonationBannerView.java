/*
 * Builds a feed row that shows a donation page banner. The constructor inflates the layout and
 * caches its child views. updateUI then binds a FeedItem's DonationPageDTO to those views each
 * time the row is shown. The donate button opens the page owner's profile, the header opens the
 * page's stream list, and the amount and contributor lines hide themselves when their value is
 * zero or cannot be formatted.
 */
package com.lantazo.newsfeed.banner;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.live.ui.activity.DonationPageStreamListActivity;
import com.lantazo.newsfeed.FeedItem;
import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class DonationBannerView extends FrameLayout implements FeedItemView {
    private Activity activity;
    private View rootView;
    private View headerClickView;
    private ImageView bannerImage;
    private Button donateButton;
    private View headerHolder;
    private TextView  donorText;
    private TextView collectedText;
    /**
     * Inflation happens here, so every view field is set before any updateUI call; updateUI
     * dereferences them without null checks.
     */
    public DonationBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
        inflateLayout();
    }

    private void bindViews() {
        // headerClickView and headerHolder resolve the same id, so the click listener and the
        // header animation in updateUI act on one view.
        headerClickView = rootView.findViewById(R.id.donate_header_holder);
        bannerImage = rootView.findViewById(R.id.donate_banner_img);
        donateButton = rootView.findViewById(R.id.btn_donate_now);
        headerHolder = rootView.findViewById(R.id.donate_header_holder);

        donorText = rootView.findViewById(R.id.total_donor_txt);
        collectedText = rootView.findViewById(R.id.total_collected_txt);

    }


    @Override
    public void updateList(ArrayList<FeedItem> feedItems) {

    }

    @Override
    public void updateUI(int position, final FeedItem item) {
        // Listeners are rebuilt on each bind so that a reused row opens the page of the item it
        // currently shows, not an earlier one.
        final DonationPageDTO donationPageDTO = item.getDonationPageDTO();
        donateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileLauncher.startMainProfile(activity, donationPageDTO.getUtId(),
                        donationPageDTO.getProfileType());
            }
        });

        // The collected line shows only when the amount is positive and the two-decimal formatting
        // returns text. For example, an amount of 0 hides it, and so does a positive amount whose
        // formatted string is empty.
        if (donationPageDTO.getDonationAmount() > 0) {
            String donationAmountTxt = AppUtils.nDigitFractionConversion(donationPageDTO.getDonationAmount(), 2);
            if (TextUtils.isEmpty(donationAmountTxt)) {
                collectedText.setVisibility(GONE);
            } else {
                collectedText.setVisibility(VISIBLE);
                collectedText.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.donation_amount_msg), donationAmountTxt, donationPageDTO.getCurrency())));

            }

        } else {
            collectedText.setVisibility(GONE);
        }
        if (donationPageDTO.getContributorCount() > 0) {
            donorText.setVisibility(VISIBLE);

            // The count is turned into a String with +"" before it fills the format placeholder,
            // then rendered as HTML. A count of 0 or below hides the line instead.
            donorText.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.contributor_count_msg), donationPageDTO.getContributorCount()+"")));
        } else {
            donorText.setVisibility(GONE);
        }


        MediaHelper.startAnim(MediaHelper.AnimationType.NO_ANIM, headerHolder);
        // The blue colour resource is the placeholder while the bitmap loads, after which it fades
        // in with ALPHA_IN.
        MediaHelper.setImageWithAnimWithBitmap(App.getContext(), bannerImage, donationPageDTO.getBannerImageUrl(), R.color.ringID_schedule_color_blue, MediaHelper.AnimationType.ALPHA_IN);

        headerClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DonationPageStreamListActivity.startDonationPageStreamListActivity(activity, donationPageDTO);
            }
        });
    }

    @Override
    public void visibilityState(boolean foreground) {

    }

    public int getType() {
        return 4;
    }


    private void inflateLayout() {
        // inflating view
        rootView = LayoutInflater.from(activity).inflate(R.layout.donation_base_item_new, null);
        // init views
        bindViews();
        addView(rootView);
    }


    @Override
    public View getView() {
        return this;
    }
}
