package app.core.chat.group.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;

import java.util.ArrayList;

import app.core.chat.listener.CallSignaler;

/**
 * The bar of picked members (MemberSelectAdapter's picks, by name). A tap on one takes it out of
 * the picks, tells the listener and hands the picks left back to the screen (CallSignaler.addMemBer).
 */
public class MemberRemoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final OnRemoveMemberListener removeListener;
    private ArrayList<Profile> adapterData = new ArrayList<>();

    public MemberRemoveAdapter(Activity activity, OnRemoveMemberListener removeListener) {
        this.activity = activity;
        this.removeListener = removeListener;
    }

    /** The picks themselves (not a copy), so that a member taken out here is no longer picked. */
    public void setAdapterData(ArrayList<Profile> adapterData) {
        this.adapterData = adapterData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(adapterData.get(position).getFullName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile removed = adapterData.remove(holder.getAdapterPosition());
                notifyDataSetChanged();
                removeListener.OnRemoveMember();
                if (activity instanceof CallSignaler) {
                    ((CallSignaler) activity).addMemBer(adapterData, removed.getFullName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapterData.size();
    }

    public interface OnRemoveMemberListener {
        void OnRemoveMember();
    }
}
