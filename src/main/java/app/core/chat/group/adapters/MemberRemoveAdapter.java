package app.core.chat.group.adapters;

import android.app.Activity;


import java.util.ArrayList;
import com.lantazo.baseclasses.Profile;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MemberRemoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    private ArrayList<Profile> adapterData;
    public void setAdapterData(ArrayList<Profile> adapterData) { this.adapterData = adapterData; }

    public interface OnRemoveMemberListener {
        void OnRemoveMember();
    }
    public MemberRemoveAdapter(android.app.Activity arg0, Object arg1) {
    }
}
