package app.core.chat.group.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.MemberDTO;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import app.core.chat.listener.CallSignaler;

/**
 * The group's members to pick from (name and ring id a row). The ids already picked (existing
 * admins) start selected; a tap toggles a member, and the picked members go to the screen
 * (CallSignaler.addMemBer) with the name tapped. The screen's bar (MemberRemoveAdapter) holds that
 * same list: a member it takes out (remove) is un-picked here too.
 */
public class MemberSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Long> mSelectedIdList = new ArrayList<>();
    private final Activity activity;
    private ArrayList<Profile> profiles = new ArrayList<>();
    private ArrayList<Profile> allProfiles = new ArrayList<>();
    private final ArrayList<Profile> mSelected = new ArrayList<Profile>() {
        @Override
        public Profile remove(int index) {
            Profile profile = super.remove(index);
            mSelectedIdList.remove(profile.getUserTableId());
            notifyDataSetChanged();
            return profile;
        }
    };

    public MemberSelectAdapter(ArrayList<Long> selectedIds, Activity activity, ArrayList<MemberDTO> members) {
        this.activity = activity;
        if (selectedIds != null) {
            mSelectedIdList.addAll(selectedIds);
        }
    }

    public ArrayList<Long> getMSelectedIdList() {
        return mSelectedIdList;
    }

    /** The rows to show (all members, or a search's matches); the picks are taken from all members. */
    public void setAdapterData(ArrayList<Profile> profiles, boolean filtered) {
        this.profiles = profiles;
        if (!filtered) allProfiles = profiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_chat_friend_list, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Profile profile = profiles.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_member_name)).setText(profile.getFullName());
        ((TextView) holder.itemView.findViewById(R.id.tv_grp_member_ring_id)).setText(profile.getUserIdentity());
        holder.itemView.setSelected(mSelectedIdList.contains(profile.getUserTableId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedIdList.contains(profile.getUserTableId())) {
                    mSelectedIdList.remove(profile.getUserTableId());
                } else {
                    mSelectedIdList.add(profile.getUserTableId());
                }
                notifyDataSetChanged();
                mSelected.clear();
                for (Profile p : allProfiles) {
                    if (mSelectedIdList.contains(p.getUserTableId())) {
                        mSelected.add(p);
                    }
                }
                if (activity instanceof CallSignaler) {
                    ((CallSignaler) activity).addMemBer(mSelected, profile.getFullName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }
}
