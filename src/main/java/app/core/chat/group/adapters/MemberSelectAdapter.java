package app.core.chat.group.adapters;

import android.app.Activity;

import com.lantazo.imsdk.MemberDTO;

import java.util.ArrayList;
import com.lantazo.baseclasses.Profile;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MemberSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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

    private final java.util.ArrayList<Long> mSelectedIdList = new java.util.ArrayList<>();
    public java.util.ArrayList<Long> getMSelectedIdList() { return mSelectedIdList; }
    public void setAdapterData(ArrayList<Profile> arg0, boolean arg1) {}
    public MemberSelectAdapter(ArrayList<Long> arg0, android.app.Activity arg1, ArrayList<MemberDTO> arg2) {
    }
}
