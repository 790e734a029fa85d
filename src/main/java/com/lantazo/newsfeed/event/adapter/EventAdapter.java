/*
 * Shows a list of EventItem as cards in a RecyclerView. The item's event type code doubles as its
 * view type, so onCreateViewHolder and onBindViewHolder switch on the same code: 5 for a donation
 * page, 6 for a special event room and 10 for a quiz. All three inflate one shared card layout
 * with a different holder. Each holder fills the banner and, for request types 1 to 3, chooses
 * whether its button shows and what a tap on the button or card opens. The adapter keeps its own
 * copy of the list and grows it through addItems.
 */
package com.lantazo.newsfeed.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.DonationPageDTO;
import com.lantazo.live.services.model.RoomDTO;
import com.lantazo.live.ui.activity.DonationPageStreamListActivity;
import com.lantazo.newsfeed.SpecialEventActivity;
import com.lantazo.newsfeed.event.model.EventItem;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.MediaHelper;
import com.lantazo.vendor.R;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned copy of the items; only the constructor and addItems change it.
     */
    private ArrayList<EventItem> events;
    private Activity activity;

    public EventAdapter(ArrayList<EventItem> events, Activity activity) {
        super();
        // Copying keeps later changes to the caller's list from altering rows without a notify
        // call; a null list throws NullPointerException here.
        this.events = new ArrayList<>(events);
        this.activity = activity;
    }

    public void addItems(ArrayList<EventItem> newList) {
        // With 10 items and 4 new ones, lastindex is 10 and rows 10 to 13 are reported as
        // inserted, so existing rows are not rebound.
        int lastindex = events.size();
        events.addAll(newList);
        notifyItemRangeInserted(lastindex, newList.size());
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the event type as the view type means each holder is built for exactly the type it
        // later binds.
        return events.get(position).getEventType();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int eventType = events.get(position).getEventType();
        switch (eventType) {
            case 5: { // donation page
                // This cast holds because getItemViewType returned 5 for this position, so
                // RecyclerView passes a holder built by the case 5 branch below.
                DonationViewHolder donationHolder = (DonationViewHolder) holder;
                EventItem event = events.get(position);
                donationHolder.updateUI(activity, event);
                break;
            }
            case 6: { // special event room
                RoomViewHolder roomHolder = (RoomViewHolder) holder;
                EventItem event = events.get(position);
                roomHolder.updateUI(activity, event);
                break;
            }
            case 10: { // quiz
                QuizViewHolder quizHolder = (QuizViewHolder) holder;
                EventItem event = events.get(position);
                // The quiz banner is loaded here, unlike the other two types, whose holders load
                // their own banner in updateUI.
                MediaHelper.setImageWithAnimWithBitmap(App.getContext(), quizHolder.bannerImage, event.getCoverImageWithPrefix(), R.color.ringID_schedule_color_blue, MediaHelper.AnimationType.NO_ANIM);
                quizHolder.updateUI(event);
                break;
            }
            // Other codes have an empty holder, so there is nothing to bind.
            default:
                break;

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View view;
        // Only type codes 5, 6 and 10 get a card holder. Any other code gets an empty holder that
        // binds nothing.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 5: {
                // All three card types share this layout; the holders differ only in how they fill
                // and wire it.
                view = LayoutInflater.from(context).inflate(R.layout.donation_base_item_new, parent, false);
                viewHolder = new DonationViewHolder(view);
                break;
            }
            case 6: {
                view = LayoutInflater.from(context).inflate(R.layout.donation_base_item_new, parent, false);
                viewHolder = new RoomViewHolder(view);
                break;
            }
            case 10: {
                view = LayoutInflater.from(context).inflate(R.layout.donation_base_item_new, parent, false);
                viewHolder = new QuizViewHolder(view);
                break;
            }
            default: {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a bare
                // View.
                viewHolder = new RecyclerView.ViewHolder(new View(context)) {
                };
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Finds the same views as DonationViewHolder, but binding only changes the button label; the
     * count texts stay as the layout sets them.
     */
    private static class QuizViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public Button button;
        public ImageView bannerImage;
        public TextView donorCountText;
        public TextView collectedText;

        public QuizViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            button = (Button) itemView.findViewById(R.id.btn_donate_now);
            bannerImage = (ImageView) itemView.findViewById(R.id.donate_banner_img);
            donorCountText = (TextView) itemView.findViewById(R.id.total_donor_txt);
            collectedText = (TextView) itemView.findViewById(R.id.total_collected_txt);
        }

        public void updateUI(EventItem eventItem) {
            button.setText("Quiz");
        }
    }

    private static class DonationViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public Button donateButton;
        public ImageView bannerImage;
        public TextView donorCountText;
        public TextView collectedText;

        public DonationViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            donateButton = (Button) itemView.findViewById(R.id.btn_donate_now);
            bannerImage = (ImageView) itemView.findViewById(R.id.donate_banner_img);
            donorCountText = (TextView) itemView.findViewById(R.id.total_donor_txt);
            collectedText = (TextView) itemView.findViewById(R.id.total_collected_txt);
        }

        public void updateUI(Activity activity, EventItem eventItem) {
            // The donation page may be null; the count lines then hide and the profile taps do
            // nothing.
            DonationPageDTO donationPage = eventItem.getDonationPageDTO();
            ShareHelper.debugLog("Image url:", eventItem.getCoverImageWithPrefix());
            // Loads the banner from the item's prefixed cover image without animation.
            MediaHelper.setImageWithAnimWithBitmap(App.getContext(), bannerImage, eventItem.getCoverImageWithPrefix(), R.color.ringID_schedule_color_blue, MediaHelper.AnimationType.NO_ANIM);


            // A zero or negative amount hides the collected line; a positive one is formatted with
            // the argument 2, and an empty result also hides it.
            if (donationPage != null && donationPage.getDonationAmount() > 0) {
                String formattedDonationAmount = AppUtils.nDigitFractionConversion(donationPage.getDonationAmount(), 2);
                if (TextUtils.isEmpty(formattedDonationAmount)) {
                    collectedText.setVisibility(View.GONE);
                } else {
                    collectedText.setVisibility(View.VISIBLE);
                    // The formatted amount and the currency fill the placeholders of
                    // donation_amount_msg, and the result is parsed as HTML.
                    collectedText.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.donation_amount_msg), formattedDonationAmount, donationPage.getCurrency())));
                }
            } else {
                collectedText.setVisibility(View.GONE);
            }

            // For example, a count of 37 shows contributor_count_msg filled with "37"; a count of
            // 0 or a null page hides the line.
            if (donationPage != null && donationPage.getContributorCount() > 0) {
                donorCountText.setVisibility(View.VISIBLE);
                donorCountText.setText(Html.fromHtml(String.format(activity.getResources().getString(R.string.contributor_count_msg), String.valueOf(donationPage.getContributorCount()))));
            } else donorCountText.setVisibility(View.GONE);

            // Type 1 shows the button, which opens the page's profile, and makes a card tap open
            // the page's stream list; type 2 hides the button and a card tap shows a notice; type
            // 3 hides the button and a card tap opens the profile. Any other value changes
            // neither, so a recycled holder keeps the button state and listeners of its last bind.
            switch (eventItem.getRequestType()) {
                case 1: {
                    donateButton.setVisibility(View.VISIBLE);
                    donateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (donationPage != null) {
                                ProfileLauncher.startMainProfile(activity, donationPage.getUtId(), donationPage.getProfileType());
                            }
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DonationPageStreamListActivity.startDonationPageStreamListActivity(activity, donationPage);
                        }
                    });
                    break;
                }
                case 2: {
                    donateButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(activity, "Get ready for events coming soon on Examplia", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
                case 3: {
                    donateButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (donationPage != null) {
                                ProfileLauncher.startMainProfile(activity, donationPage.getUtId(), donationPage.getProfileType());
                            }
                        }
                    });
                    break;
                }
            }

        }
    }

    /**
     * Binds a special event room into the same card, with the shared button relabelled to vote.
     */
    private static class RoomViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public Button voteButton;
        public ImageView bannerImage;
        public TextView donorCountText;
        public TextView collectedText;

        public RoomViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            voteButton = (Button) itemView.findViewById(R.id.btn_donate_now);
            bannerImage = (ImageView) itemView.findViewById(R.id.donate_banner_img);
            donorCountText = (TextView) itemView.findViewById(R.id.total_donor_txt);
            collectedText = (TextView) itemView.findViewById(R.id.total_collected_txt);
        }

        public void updateUI(Activity activity, EventItem eventItem) {
            voteButton.setText("Vote");
            // The room may be null; each tap checks it before opening anything.
            RoomDTO room = eventItem.getRoomDTO();
            ShareHelper.debugLog("Image url:", eventItem.getCoverImageWithPrefix());
            MediaHelper.setImageWithAnimWithBitmap(App.getContext(), bannerImage, eventItem.getCoverImageWithPrefix(), R.color.ringID_schedule_color_blue, MediaHelper.AnimationType.NO_ANIM);

            // Same request type rules as the donation card, but type 1 opens the special event
            // screen for the room, and other values also leave the previous bind's state.
            switch (eventItem.getRequestType()) {
                case 1: {
                    voteButton.setVisibility(View.VISIBLE);
                    voteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (room != null) {
                                SpecialEventActivity.startSpecialEventActivity(activity, room);
                            }
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In type 1 the card tap runs the button's click handler, so both open
                            // the same screen.
                            voteButton.performClick();
                        }
                    });
                    break;
                }
                case 2: {
                    voteButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(activity, "Get ready for events coming soon on Examplia", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                }
                case 3: {
                    voteButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (room != null) {
                                // Opens the main profile from the room's getUtId and
                                // getProfileType values.
                                ProfileLauncher.startMainProfile(activity, room.getUtId(), room.getProfileType());
                            }
                        }
                    });
                    break;
                }
            }

        }
    }
}
