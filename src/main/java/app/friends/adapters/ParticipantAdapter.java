/*
 * Binds a list of profiles to rows showing picture, name and a formatted user id, adding an online
 * mark from a presence map. addUserStatusFromFriend and addUserStatus fill that map by user table
 * id, and each update redraws that user's counted rows through notifyRowOf. getItemCount caps the
 * list at the first 5 rows unless setShowAll(true) is called. Row clicks report the holder's
 * current adapter position.
 */
package app.friends.adapters;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The participants of a chat (settings screens): name, ID and whether they are online. Only the
 * first 5 show until setShowAll(true). A row click goes to the listener with its position in the
 * list handed in.
 */
public class ParticipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SHOWN_FIRST = 5;
    /** The presence that means online (psnc), as the own entry is shown. */
    private static final int ONLINE = 2;

    /**
     * This is the caller's list itself, not a copy, so rows follow its current contents and order.
     */
    private final ArrayList<Profile> profiles;
    private final OnItemClickListener listener;
    /** utId -> presence, from status packets. */
    private final Map<Long, Integer> presence = new ConcurrentHashMap<>();
    private boolean showAll;

    public ParticipantAdapter(ArrayList<Profile> profiles, OnItemClickListener listener) {
        this.profiles = profiles;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticipantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_chat_friend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Profile profile = profiles.get(position);
        ParticipantViewHolder row = (ParticipantViewHolder) holder;
        row.nameText.setText(profile.getFullName());
        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), row.profileImage, profile.getImagePath(), profile.getFullName(), profile.getProfileColor());
        // A user without an identity shows an empty id, so only the online word can appear for
        // that row.
        String id = profile.getUserIdentity() == null || profile.getUserIdentity().isEmpty() ? "" : Profile.getNonProfileFormatedUid(profile.getUserIdentity());
        Integer status = presence.get(profile.getUserTableId());
        // Any presence other than 2, or none yet, leaves the id without the mark. For an id "X"
        // with status 2, the text becomes "X • " followed by the online string.
        if (status != null && status == ONLINE) {
            id = id.isEmpty() ? App.getContext().getString(R.string.online) : id + " \u2022 " + App.getContext().getString(R.string.online);
        }
        row.idText.setText(id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a row that moved since binding reports
                // where it is now. A row being removed reports NO_POSITION and is skipped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.OnItemClick(view, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 8 profiles this gives 5, or 8 after setShowAll(true); with 3 profiles it gives 3
        // either way.
        return showAll ? profiles.size() : Math.min(profiles.size(), SHOWN_FIRST);
    }

    /**
     * This only sets the flag; the row count changes on screen once the caller notifies the
     * adapter.
     */
    public void setShowAll(boolean showAll) { this.showAll = showAll; }

    /** A participant's presence as the caller knows it (status 2 online); the row is redrawn. */
    public void addUserStatusFromFriend(long userTableId, int status, int device, String lastOnline) {
        // The status is stored even for users not in the list, so their mark appears whenever such
        // a row is bound.
        presence.put(userTableId, status);
        notifyRowOf(userTableId);
    }

    /** A status packet of a participant (futId, psnc); without psnc nothing changes. */
    public void addUserStatus(JSONObject json) {
        // futId is used when present, then utId, and 0 when neither key exists.
        long userTableId = json.optLong("futId", json.optLong("utId"));
        if (json.has("psnc")) {
            presence.put(userTableId, json.optInt("psnc"));
            notifyRowOf(userTableId);
        }
    }

    private void notifyRowOf(long userTableId) {
        // Only rows within getItemCount are checked, so hidden rows beyond the first 5 pick up the
        // mark when they are next bound. Every matching row is redrawn, including duplicates.
        for (int i = 0; i < getItemCount(); i++) {
            if (profiles.get(i).getUserTableId() == userTableId) {
                notifyItemChanged(i);
            }
        }
    }

    private static class ParticipantViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView idText;
        private final ProfileImageView profileImage;

        ParticipantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_member_name);
            idText = itemView.findViewById(R.id.tv_grp_member_ring_id);
            profileImage = itemView.findViewById(R.id.group_member_profile_image);
        }
    }

    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface OnItemClickListener {
        void OnItemClick(android.view.View view, int position);
    }
}
