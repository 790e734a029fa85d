/*
 * Bottom sheet that lists profiles and reports the one the user taps. The caller builds it with
 * the owner profile, then calls setListener with the list and a listener before showing it. The
 * adapter reads profiles on each bind, row taps go to listener.message, and closing the sheet
 * calls listener.dismiss. A tap never closes the sheet; that is left to the listener.
 */
package app.live.begin;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;
import app.image.loader.ImageLoadUtils;

import java.util.ArrayList;

/**
 * ValidFragment is suppressed because the only constructor takes an argument, which lint flags for
 * fragments.
 */
@SuppressLint("ValidFragment")
public class PagePickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public ProfileSelectListener listener;
    private ArrayList<Profile> profiles;
    private ProgressBar loadingBar;
    private View rootView = null;
    private RecyclerView profileRecycler;
    private ProfileListAdapter profileAdapter;
    private Profile owner;

    public PagePickerDialog(Profile owner) {
        this.owner = owner;
    }

    private void initLayout() {
        loadingBar = rootView.findViewById(R.id.live_data_loading);
        // The cancel holder is hidden, and its click handler, onClick below, does nothing.
        rootView.findViewById(R.id.report_cancel_holder).setVisibility(View.GONE);

        profileRecycler = rootView.findViewById(R.id.coin_rv);
        profileAdapter = new ProfileListAdapter();
        profileRecycler.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        profileRecycler.setAdapter(profileAdapter);

        rootView.findViewById(R.id.report_cancel_holder).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and returned again if the sheet recreates its view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coin_dialog, container, false);
            initLayout();
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // setListener must have run before the sheet is dismissed, since listener is used directly
        // here.
        listener.dismiss();
    }

    /**
     * The adapter is not notified, so call this before the sheet is shown. A null list shows zero
     * rows.
     */
    public void setListener(ArrayList<Profile> profiles, ProfileSelectListener listener) {
        this.listener = listener;
        this.profiles = profiles;
    }

    @Override
    public void onClick(View v) {
    }


    public interface ProfileSelectListener {
        void message(Profile profile);

        void dismiss();
    }

    class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileViewHolder> {
        @Override
        public int getItemCount() {
            return profiles == null ? 0 : profiles.size();
        }

        @Override
        public void onBindViewHolder(ProfileViewHolder holder, final int position) {
            if (profiles != null) {
                final Profile profile = profiles.get(position);
                holder.nameText.setText(profile.getFullName());

                // Highlight the owner's own entry
                if (profile.getUserTableId() == owner.getUserTableId()) {
                    // Rows are recycled, so both branches set the background. Without the else
                    // branch, a reused row would keep the owner highlight.
                    holder.itemView.setBackgroundResource(R.color.about_box_color);
                } else {
                    holder.itemView.setBackgroundResource(R.color.transparent);
                }

                ImageLoadUtils.loadCircleThumpImage(profile.getImagePathWithOutPrefix(), holder.avatarImage, com.bumptech.glide.Priority.HIGH);

                // A new click listener is set on every bind, so it always refers to this row's
                // profile. A tap only reports the profile to the listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.message(profile);
                        }
                    }
                });
            }
        }

        @Override
        public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root layout parameters of the row layout are
            // ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_acc_item, null);
            return new ProfileViewHolder(view);
        }

        public class ProfileViewHolder extends RecyclerView.ViewHolder {

            CircleImageView avatarImage;
            private TextView nameText;

            public ProfileViewHolder(View itemView) {
                super(itemView);
                avatarImage = itemView.findViewById(R.id.page_img);
                nameText = itemView.findViewById(R.id.page_name_TV);
            }
        }
    }
}
