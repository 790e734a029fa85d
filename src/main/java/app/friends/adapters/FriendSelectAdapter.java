/*
 * Shows a list of profiles in a RecyclerView and turns a tap on a row into a voice call, a video
 * call or a profile view, depending on the mode passed in with the data. Callers fill it through
 * setAdapterData, which sets both the rows and the mode. When a bound row is tapped, it reads that
 * shared list and mode at that moment, then notifies the RemoveDialogListener so the host can
 * close its dialog.
 */
package app.friends.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;
import com.lantazo.voicecall.CallHelper;
import com.lantazo.widgets.ProfileImageView;

import app.chat.info.ChatUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FriendSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created empty in the constructor and refilled in place by setAdapterData, never replaced.
     */
    private ArrayList<Profile> profiles;
    private AppCompatActivity activity;
    /**
     * Read at tap time, not bind time. It stays zero until setAdapterData is called, and zero
     * falls to the profile-view branch.
     */
    private int callType;
    private FriendSelectAdapter.RemoveDialogListener removeListener;

    public FriendSelectAdapter(AppCompatActivity activityContext, FriendSelectAdapter.RemoveDialogListener removeListener) {
        this.activity = activityContext;
        profiles = new ArrayList<>();
        this.removeListener = removeListener;
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured by the click listener below, which calls profiles.get(pos) again when tapped
        // and so opens whatever profile sits at that index then.
        int pos = holder.getAdapterPosition();
        final long userTableId = profiles.get(pos).getUserTableId();
        final String fullName = profiles.get(pos).getFullName();

        FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
        String imagePath = profiles.get(pos).getImagePath();
        bindProfile(friendViewHolder.nameText, friendViewHolder.profileImage, fullName, imagePath, profiles.get(pos).getProfileColor());

        String ringId = Profile.getNonProfileFormatedUid(profiles.get(pos).getUserIdentity());
        friendViewHolder.idText.setText(ringId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1: voice call, 2: video call, otherwise open the profile
                if (callType == 1) {
                    CallHelper.startFriendCallActivity(userTableId, fullName, activity);
                } else if (callType == 2) {
                    CallHelper.startVideoCall(userTableId, fullName, activity);
                } else {
                    ChatUtils.openFriendProfile(activity, profiles.get(pos));
                }
                // Runs after every branch, so the host is told to close its dialog whatever action
                // the tap started.
                removeListener.OnRemoveDialog();
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_chat_friend_list, parent, false));
    }


    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, and
     * sets one call mode for every row.
     */
    public void setAdapterData(ArrayList<Profile> profiles, int callType) {
        this.profiles.clear();
        this.profiles.addAll(profiles);
        this.callType = callType;
    }

    private void bindProfile(TextView textView, ProfileImageView imageView, String fullName, String imagePath, int profileColor) {
        textView.setText(fullName);
        // The name and colour are passed along with the image path, for ProfileUtils to use when
        // it loads the picture through a Glide request tied to the application context.
        ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), imageView, imagePath, fullName, profileColor);
    }

    private static class FriendViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView idText;
        private final ProfileImageView profileImage;

        public FriendViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_member_name);
            idText = itemView.findViewById(R.id.tv_grp_member_ring_id);
            profileImage = itemView.findViewById(R.id.group_member_profile_image);
        }
    }

    /**
     * Implemented by the host to close the dialog holding this list; called once per tap.
     */
    public interface RemoveDialogListener {
        public void OnRemoveDialog();
    }
}
