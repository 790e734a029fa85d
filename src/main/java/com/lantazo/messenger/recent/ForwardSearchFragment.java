/*
 * Lists the user's contacts as forward targets and lets them be searched locally. The setForward
 * methods store the forward type, sender id and a payload; each bound row gets a
 * ForwardItemClickListener that reads these fields back through the adapter when tapped. Search
 * results and the values of contactsById are merged into displayedContacts, the very list the
 * adapter holds, so that list is always changed in place. Selection is stored on the ContactItem
 * objects themselves and is shown both by the rows and by the activity's send bar.
 */
package com.lantazo.messenger.recent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.App;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.Glide;
import app.core.user.session.UserSession;

import app.core.chat.model.ChatMessage;
import app.core.chat.message.ChatReceiveListener;
import app.core.chat.model.ForwardDto;

import app.chat.info.ChatUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ForwardSearchFragment extends BaseFragment implements ChatReceiveListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Activity activity;
    int forwardType = 0;
    /**
     * Payload fields read by the click and dialog listeners. A setForward call writes only its own
     * field and leaves the others as they were.
     */
    ChatMessage chatMessage;
    MediaDTO mediaDto;
    FeedImage feedItem;
    long senderId;
    String linkMessage;
    /**
     * Starts empty rather than null, so the size check made for feed forwards still works when no
     * image list was set.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    String feedText;

    /**
     * The same list object handed to the adapter in initViews; refreshList clears and refills it
     * rather than replacing it.
     */
    private ArrayList<ContactItem> displayedContacts;
    /**
     * Its values are appended after the search results on every refresh, in whatever order the
     * HashMap yields them.
     */
    private HashMap<Long, ContactItem> contactsById;
    private ArrayList<ContactItem> searchResults;
    private ForwardContactAdapter contactAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_search, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection flags live on ContactItem objects returned by the session contact list.
        // They are reset here so they do not stay set after this screen closes.
        if (displayedContacts != null) {
            for (ContactItem contactItem : displayedContacts) {
                contactItem.setIsSelectedForForward(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onVisible() {
        // An empty query lists every contact whose getIsContent is true.
        performLocalSearch("");
    }

    /**
     * Fills searchResults from the session contact list and redraws. Non-empty queries match by
     * substring against name, city, phone, identity or email, each lowercased first; the query
     * is lowercased as well.
     */
    public void performLocalSearch(String query){
        // searchResults is only created in initViews, so a call made before the view exists does
        // nothing.
        if(searchResults != null){
            if(searchResults.size() > 0){
                searchResults.clear();
            }
            UserSession userSession = UserSession.getInstance(App.getContext());
            ArrayList<ContactItem> friends = userSession.getFriendListHelper().getFullContactList();
            if(TextUtils.isEmpty(query)){
                for(int i = 0; i < friends.size(); i++){
                    if(friends.get(i).getIsContent()){
                        searchResults.add(friends.get(i));
                    }

                }
            } else {
                // Example: the query "Ann" becomes "ann" and matches a contact named "Joanna", or
                // any other field that contains "ann".
                query = query.toLowerCase();
                for(int i = 0; i < friends.size(); i++){
                    if(friends.get(i).getIsContent() && (friends.get(i).getProfile().getFullName().toLowerCase().contains(query) || friends.get(i).getProfile().getCurrentCity().toLowerCase().contains(query) || friends.get(i).getProfile().getMobilePhone().toLowerCase().contains(query) || friends.get(i).getProfile().getUserIdentity().toLowerCase().contains(query) || friends.get(i).getProfile().getEmail().toLowerCase().contains(query))){
                        searchResults.add(friends.get(i));
                    }
                }
            }
            refreshList();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void removePadding() {
        if(recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Each setter stores the forward type and sender id together with at most one payload. It must
     * run before a row is tapped, because the listeners read these fields at click time.
     */
    public void setForwardGiftMessageIfNecessary(int type, long senderId) {
        this.forwardType = type;
        this.senderId = senderId;
    }

    public void setForwardImageDTOIfNecessary(int type, FeedImage mediaDto, long senderId) {
        this.forwardType = type;
        this.feedItem = mediaDto;
        this.senderId = senderId;
    }

    public void setForwardImageVideoMessageFromFeed(int type, ArrayList<String> mediaDto, long senderId, String feedText) {
        this.forwardType = type;
        this.imageUrls = mediaDto;
        this.senderId = senderId;
        this.feedText = feedText;
    }

    public void setForwardLinkMessageFromFeed(int type, String message, long senderId) {
        this.forwardType = type;
        this.linkMessage = message;
        this.senderId = senderId;
    }

    public void setForwardMediaDTOIfNecessary(int type, MediaDTO mediaDto, long senderId) {
        this.forwardType = type;
        this.mediaDto = mediaDto;
        this.senderId = senderId;
    }

    public void setForwardMessageIfNecessary(int type, ChatMessage chatMessage, long senderId) {
        this.forwardType = type;
        this.chatMessage = chatMessage;
        this.senderId = senderId;
    }

    public void setPaddingRecyclerView() {
        if(recyclerView != null){
            // 45dp bottom padding to leave room for the forward send layout
            int padding = (int) (App.getContext().getResources().getDisplayMetrics().density * 45);
            recyclerView.setPadding(0, 0, 0, padding);
        }
    }

    // Rebuilds the displayed list from the search results and the extra contacts, then refreshes it on the UI thread
    private void refreshList() {
        displayedContacts.clear();
        if (searchResults.size() > 0) {
            displayedContacts.addAll(searchResults);
        }

        if (contactsById.size() > 0) {
            displayedContacts.addAll(contactsById.values());
        }

        // getActivity is null once the fragment is detached. The list is still rebuilt, but the
        // adapter is not notified.
        if (getActivity() != null) {
            // Posted to the UI thread so the adapter is notified there, whichever thread ran the
            // search.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contactAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onChatReceive(int action, ChatMessage chatMessage) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onInvisible() {

    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        displayedContacts = new ArrayList<>();
        searchResults = new ArrayList<>();
        contactsById = new HashMap<>();
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        contactAdapter = new ForwardContactAdapter(displayedContacts, getActivity());
        recyclerView.setAdapter(contactAdapter);

        // Starts with no padding; setPaddingRecyclerView adds padding when the send bar needs
        // room.
        removePadding();
    }

    public class ForwardContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;
        private ArrayList<ContactItem> contacts;
        // Enclosing fragment, used by the item click and dialog listeners
        final ForwardSearchFragment fragment = ForwardSearchFragment.this;

        public ForwardContactAdapter(ArrayList<ContactItem> contacts, Activity activity) {
            this.contacts = contacts;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            final ContactViewHolder contactViewHolder = (ContactViewHolder)holder;
            Profile contactProfile;
            // Prefers the session's stored friend profile, both for display and for the click
            // listener, and falls back to the ContactItem's own profile.
            if (UserSession.getInstance(App.getContext()).hasProfile(contacts.get(position).getProfile().getUserTableId())) {
                contactProfile = UserSession.getInstance(App.getContext()).getFriendProfile(contacts.get(position).getProfile().getUserTableId());
            } else {
                contactProfile = contacts.get(position).getProfile();
            }
            ContactItem contactItem = contacts.get(position);

            // The no-argument setIsSelectedForForward reads the flag. Selected rows get the
            // highlight colour and a checked box; other rows are reset, because recycled views
            // keep the previous row's state.
            if(contactItem.setIsSelectedForForward()) {
                contactViewHolder.rowView.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.chat_log_selected_color));
                contactViewHolder.checkBox.setChecked(true);
            } else {
                contactViewHolder.rowView.setBackgroundColor(ContextCompat.getColor(App.getContext(), R.color.transparent));
                contactViewHolder.checkBox.setChecked(false);
            }

            contactViewHolder.nameText.setText(contactProfile.getFullName());
            contactViewHolder.idText.setText(contactProfile.getFormatedUId());
            // A new listener is attached on every bind so it carries this row's current position,
            // which both listeners use to redraw just this row.
            contactViewHolder.rowView.setOnClickListener(new ForwardItemClickListener(this, contactProfile, contactItem, position));
            ProfileUtils.setImageFromProfile(
                    Glide.with(App.getContext()),
                    contactViewHolder.avatarView,
                    contactProfile.getProfileImagePathCrop(),
                    contactProfile.getFullName(),
                    contactProfile.getProfileColor()
            );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_friend_item, parent, false);
            return new ContactViewHolder(view);
        }

        /**
         * Called after the caller has flipped the contact's flag, which then decides whether a
         * ForwardDto is added or removed. It keeps the activity's selected list, its label and the
         * send bar in step with each other.
         */
        public void showForwardSendLayout(ContactItem contactItem) {
            ArrayList<ForwardDto> forwardDtos = ((ChatForwardActivity) ForwardSearchFragment.this.activity).getSelectedForwardDTOList();
            LinearLayout forwardLayout = ((ChatForwardActivity) ForwardSearchFragment.this.activity).forwardLayout;
            // The bar is made visible on every call; it is hidden by sliding it away, not by
            // changing its visibility.
            if (forwardLayout.getVisibility() == View.GONE) {
                forwardLayout.setVisibility(View.VISIBLE);
            }

            Profile contactProfile = contactItem.getProfile();

            String labelText = "";

            if (contactItem.setIsSelectedForForward()) {
                ForwardDto forwardDto = new ForwardDto();
                forwardDto.setReceiverId(contactProfile.getUserTableId());
                forwardDto.setChatType(20);
                // The display name is looked up again by receiver id instead of being taken from
                // the row's profile.
                forwardDto.setDisplayName(ChatUtils.getFriendProfileForImage(forwardDto.getReceiverId(), "", "").getFullName());
                forwardDtos.add(forwardDto);
                // Names are prepended, so the newest selection comes first: selecting A, then B,
                // then C gives "C, B, A".
                for (ForwardDto dto : forwardDtos) {
                    if (labelText.length() > 0) {
                        labelText = dto.getDisplayName() + ", " + labelText;
                    } else {
                        labelText = dto.getDisplayName();
                    }
                }
            } else {
                ForwardDto forwardDto = null;
                // One pass finds this contact's DTO and builds the label from all the other DTOs;
                // the matched DTO is removed after the loop.
                for (ForwardDto dto : forwardDtos) {
                    if(dto.getReceiverId() == contactProfile.getUserTableId()) {
                        forwardDto = dto;
                    } else {
                        if (labelText.length() > 0) {
                            labelText = dto.getDisplayName() + ", " + labelText;
                        } else {
                            labelText = dto.getDisplayName();
                        }
                    }
                }
                forwardDtos.remove(forwardDto);
            }

            ((ChatForwardActivity) ForwardSearchFragment.this.activity).sendForwardLabel.setText(labelText.trim());

            int size = forwardDtos.size();
            // With no selections the bar slides down by its own height and padding is removed.
            // With exactly one it slides back into place and padding is added. Larger counts leave
            // both unchanged.
            if (size == 0) {
                ((ChatForwardActivity) ForwardSearchFragment.this.activity).removePadding();
                forwardLayout.animate().translationY(forwardLayout.getHeight());
            } else if (size == 1) {
                forwardLayout.animate().translationY(0);
                ((ChatForwardActivity) ForwardSearchFragment.this.activity).setPaddingRecyclerView();
            }
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {
            public final TextView idText;
            public final TextView nameText;
            public final ProfileImageView avatarView;
            public final View rowView;
            /**
             * Private, but still reachable from the enclosing adapter, which sets its checked
             * state in onBindViewHolder.
             */
            private final CheckBox checkBox;

            public ContactViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.name_tv);
                idText = view.findViewById(R.id.id_tv);
                avatarView = view.findViewById(R.id.contacts_profileImageView);
                rowView = view;
                checkBox = view.findViewById(R.id.checkBox1);
            }
        }
    }
}
