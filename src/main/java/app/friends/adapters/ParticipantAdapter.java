package app.friends.adapters;

import java.util.ArrayList;
import org.json.JSONObject;
import com.lantazo.baseclasses.Profile;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ParticipantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new android.view.View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    private boolean showAll;
    public void setShowAll(boolean showAll) { this.showAll = showAll; }
    public void addUserStatusFromFriend(long arg0, int arg1, int arg2, String arg3) {}
    public void addUserStatus(JSONObject arg0) {}

    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface OnItemClickListener {
        void OnItemClick(android.view.View view, int position);
    }
    public ParticipantAdapter(ArrayList<Profile> arg0, OnItemClickListener arg1) {
    }
}
