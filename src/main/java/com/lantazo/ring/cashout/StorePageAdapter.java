/*
 * Shows a list of Profile pages, each with an avatar, full name and a formatted id line. Tapping a
 * row serializes that profile to JSON with Gson and saves it under
 * StoreKeys.selectedStoreProfileKey through PreferenceUtils. StoreDetailActivity is started only
 * after that write.
 */
package com.lantazo.ring.cashout;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.StoreDetailActivity;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.StoreKeys;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class StorePageAdapter extends RecyclerView.Adapter<StorePageAdapter.StorePageViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so later
     * changes to that list show up after a redraw; a null list is counted as zero rows.
     */
    private ArrayList<Profile> profiles = new ArrayList<>();
    private Activity activity;
    private Gson gson;
    private SharedPreferences preferences;

    public StorePageAdapter(Activity activity, ArrayList<Profile> profiles) {
        this.activity = activity;
        this.profiles = profiles;
        preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        preferences.edit();
        gson = new Gson();
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from ever being asked for a row.
        return profiles == null ? 0 : profiles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StorePageViewHolder holder, int position) {
        final Profile profile = profiles.get(position);
        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), holder.avatar, profile.getImagePath(), profile.getFullName(), profile.getProfileColor(),profile.getUpdateTime());
        // Derived from the profile's user identity; it may be null, which the check below handles.
        String ringId = Profile.getNonProfileFormatedUid(profile.getUserIdentity());
        holder.fullNameText.setText(profile.getFullName());
        // When no formatted id comes back, the id line is cleared.
        if (ringId != null)
            holder.ringIdText.setText(App.getContext().getString(R.string.profileIDWithRingId, ringId));
        else
            holder.ringIdText.setText("");
        // The check icon is hidden on every row; nothing in this adapter shows it.
        holder.checkIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is serialized when the row is tapped, not when it is bound, so the
                // saved JSON reflects the profile's state at that moment.
                String profileStr = gson.toJson(profile);
                PreferenceUtils.putString(StoreKeys.selectedStoreProfileKey, profileStr);
                StoreDetailActivity.startActivity(activity);
            }
        });
    }

    @NonNull
    @Override
    public StorePageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the row layout's parameters while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_page_list_row, parent, false);
        return new StorePageViewHolder(view);
    }

    public class StorePageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the base class's itemView; both refer to the same row view, because the
         * constructor passes it to super and also stores it here.
         */
        public View itemView;
        public ProfileImageView avatar;
        public TextView fullNameText;
        public TextView ringIdText;
        public ImageView checkIcon;
        public StorePageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatar = (ProfileImageView) itemView.findViewById(R.id.profileImage);
            fullNameText = (TextView) itemView.findViewById(R.id.profile_full_name);
            ringIdText = (TextView) itemView.findViewById(R.id.ring_id);
            checkIcon = (ImageView) itemView.findViewById(R.id.default_page_check_iv);
        }
    }
}
