/*
 * Shows a list of referral agents in a RecyclerView, with an optional header row where the user
 * enters, scans or searches for an agent ID to vote for. When showHeader is set, row 0 is the
 * header and every later row is shifted down one place into the agents list. setData,
 * setShouldShowHeader and setSelectedRingID change this state and redraw every row. The header
 * passes a vote to the VoteListener. Scanning and searching start other activities, and their
 * results come back to the hosting activity under request codes from AgentVoteActivity.
 */
package com.lantazo.ring.agent.vote;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ring.agent.AgentVoteActivity;
import com.lantazo.ring.agent.listener.VoteListener;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.presentation.BarcodeScanningActivity;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.ReferrerSearchActivity;
import com.lantazo.wallet.model.ReferralItem;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.Glide;

import app.chat.info.ChatUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentVoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ReferralItem> agents;
    private Activity activity;
    private boolean showHeader;
    private VoteListener voteListener;
    /**
     * An empty string means there is no ID to prefill, so the header only copies a non-empty value
     * into its input.
     */
    private String selectedRingId = "";

    public AgentVoteAdapter(Activity activity, VoteListener voteListener) {
        this.activity = activity;
        agents = new ArrayList<>();
        this.voteListener = voteListener;
    }

    @Override
    public int getItemCount() {
        // With the header shown, one extra row is counted, so 3 agents give 4 rows; agents must
        // not be null here.
        if (showHeader) return agents.size() + 1;
        return agents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (header) is used only for position 0 while showHeader is set, and every other row
        // is type 1; these are the only two types onCreateViewHolder builds.
        if (position == 0 && showHeader) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position == 0 && holder instanceof ReferHeaderHolder) {
            ReferHeaderHolder referHeader = (ReferHeaderHolder) holder;
            // An empty selection leaves the input alone, so text the user has typed is not cleared
            // when the header is bound again.
            if (!TextUtils.isEmpty(selectedRingId)) {
                referHeader.referIdInput.setText(selectedRingId);
            }

        } else if (holder instanceof AgentViewHolder) {
            try {
                // Turns the adapter position into a list index: with the header shown, position 1
                // reads agents.get(0).
                if (showHeader) position--;
                ReferralItem item = agents.get(position);
                AgentViewHolder agentViewHolder = ((AgentViewHolder) holder);
                // Only the first agent in the list shows the your-agent label; the other rows set
                // it to GONE, which also resets a recycled row that showed it before.
                if (position == 0) {
                    agentViewHolder.yourAgentText.setVisibility(View.VISIBLE);
                } else {
                    agentViewHolder.yourAgentText.setVisibility(View.GONE);
                }
                // An empty name is written as "" so a recycled holder does not keep the previous
                // agent's name.
                if (!TextUtils.isEmpty(item.getName()))
                    agentViewHolder.nameText.setText(item.getName());
                else
                    agentViewHolder.nameText.setText("");
                // Joining with an empty string turns the value into text, and a null value shows
                // as "null".
                agentViewHolder.ringIdText.setText(item.getFormattedUId() + "");
                ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), agentViewHolder.profileImage, item.getProfileImage() + "", item.getName(), item.getProperProfileColor(item.getUtId(), item.getUserId()));
                agentViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is set again on every bind, so a recycled row always opens
                        // the profile of the item it now shows, using that item's utId.
                        ChatUtils.openFriendProfile(activity, item.getUtId(), 1);
                    }
                });
            } catch (Exception ignored) {

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder viewHolderToFill = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType only produces 0 and 1; any other value would leave the holder null.
        switch (viewType) {
            case 0: {
                view = inflater.inflate(R.layout.agent_vote_layout, parent, false);
                viewHolderToFill = (new ReferHeaderHolder(view));
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.my_agent_list, parent, false);
                viewHolderToFill = (new AgentViewHolder(view));
                break;
            }
        }

        return viewHolderToFill;
    }

    public void setData(List<ReferralItem> list, boolean showHeader) {
        // Keeps a reference to the caller's list rather than a copy, so later changes to that list
        // show only after another notify call.
        agents = list;
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    public void setSelectedRingID(String ringId) {
        selectedRingId = ringId;
        // Redraws all rows so the header fills in the new ID the next time it is bound.
        notifyDataSetChanged();
    }

    public void setShouldShowHeader(boolean shouldShow) {
        showHeader = shouldShow;
        notifyDataSetChanged();
    }

    class ReferHeaderHolder extends RecyclerView.ViewHolder {

        private EditText referIdInput;
        private Button referButton;
        private ImageView scanButton;
        public final View headerView;

        ReferHeaderHolder(View itemView) {
            super(itemView);
            this.headerView = itemView;
            referIdInput = this.headerView.findViewById(R.id.edttxt_enter_refer_id);
            referButton = this.headerView.findViewById(R.id.btn_refer_txt);
            scanButton = this.headerView.findViewById(R.id.scanner_id);
            referButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only trimmed, non-blank input reaches the listener; blank input shows a
                    // toast and sends no vote.
                    String id = referIdInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(id)) {
                        voteListener.onVote(id);
                    } else {
                        Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.enter_agent_ring_id), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scan result goes to the hosting activity under
                    // AgentVoteActivity.SCAN_REQUEST_CODE, not to this adapter.
                    BarcodeScanningActivity.startWithRequestCode(activity, BarcodeScanType.READ_RINGID, false, AgentVoteActivity.SCAN_REQUEST_CODE);
                }
            });

            // Opening the search screen when the input is tapped
            referIdInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on action value 1, which is MotionEvent.ACTION_UP, so each tap
                    // starts the search once; the current trimmed input is sent as the starting
                    // query.
                    if (1 == event.getAction()) {
                        Intent intent = new Intent(activity, ReferrerSearchActivity.class);
                        intent.putExtra("USER_SEARCH_ONLY", true);
                        intent.putExtra("MY_REFERRER_UTID_SEARCH", referIdInput.getText().toString().trim());
                        intent.putExtra("USER_SEARCH_ONLY_TITLE", App.getContext().getResources().getString(R.string.search_agent_txt));
                        activity.startActivityForResult(intent, AgentVoteActivity.SEARCH_REQUEST_CODE);
                    }
                    // Returning false leaves the event unconsumed, so the EditText's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    class AgentViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView ringIdText;
        public ProfileImageView profileImage;
        public TextView yourAgentText;
        public final View rootView;

        AgentViewHolder(View v) {
            super(v);
            this.rootView = v;
            nameText = v.findViewById(R.id.txt_agent_name);
            ringIdText = v.findViewById(R.id.txt_agent_ringid);
            profileImage = v.findViewById(R.id.img_agent_pp);
            yourAgentText = v.findViewById(R.id.txt_your_agent);
        }
    }
}
