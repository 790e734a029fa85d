/*
 * Shows a channel's name and round picture above the player, with a back button and a tappable
 * picture. On activity creation it subscribes to the fragment-scoped MediaListViewModel, resolves
 * the profile from arguments or preferences, sets the name and requests the full profile, whose
 * SUCCESS result supplies the picture. Back clicks go to the activity-scoped
 * SelectedMediaViewModel, and picture clicks open the channel's profile.
 */
package com.lantazo.mediaplayer.player.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.baseclasses.Profile;
import com.lantazo.baseclasses.Resource;
import com.lantazo.mediaplayer.player.listener.HeaderClickCallback;
import com.lantazo.mediaplayer.player.viewmodel.MediaListViewModel;
import com.lantazo.mediaplayer.player.viewmodel.SelectedMediaViewModel;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.binding.HeaderLayoutBinding;
import com.lantazo.ring.profile.ui.ProfileLauncher;
import com.lantazo.vendor.R;

import app.image.loader.ImageLoadUtils;
import app.image.ImagePriority;
import lib.data.json.JsonConverter;
import app.core.user.session.AppPreferences;

/**
 * Player header showing the channel's picture and name and a back button. The profile comes from the
 * arguments or from the copy saved by an earlier open.
 */
public class ChannelHeaderFragment extends Fragment implements HeaderClickCallback {

    private static final String TAG = ChannelHeaderFragment.class.getSimpleName();
    /**
     * Resolved in loadProfile and updated in place by the observer; stays null when neither
     * arguments nor preferences supply one, which skips the name, the fetch and the picture click.
     */
    private BasicProfile channelProfile;
    /**
     * Scoped to the activity, so the video list fragment in the same activity gets this same
     * instance.
     */
    private SelectedMediaViewModel sharedViewModel;
    private HeaderLayoutBinding headerBinding;
    private MediaListViewModel profileViewModel;

    static String logTag() {
        return TAG;
    }

    /**
     * Arguments win over the saved copy: a profile found there is written back through saveProfile
     * so a later open without arguments can reuse it, while a missing one falls back to the JSON
     * stored under basic_profile_pref_key.
     */
    private void loadProfile() {
        if (getArguments() != null) {
            channelProfile = (BasicProfile) getArguments().getSerializable("extra_basic_profile");
        }
        if (channelProfile == null) {
            String json = AppPreferences.getInstance(App.getContext()).getString("basic_profile_pref_key", "");
            channelProfile = new JsonConverter().fromJson(json, BasicProfile.class);
        } else {
            saveProfile();
        }
    }

    private void saveProfile() {
        if (channelProfile == null) return;
        String json = new JsonConverter().toJson(channelProfile);
        AppPreferences.getInstance(App.getContext()).setString("basic_profile_pref_key", json);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        profileViewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(SelectedMediaViewModel.class);
        // The observer is attached before getUserProfile is called below so the request's results
        // reach it; getViewLifecycleOwner is usable here because the view already exists.
        observeProfile();
        loadProfile();
        if (channelProfile != null) {
            headerBinding.channelName.setText(channelProfile.getFullName());
            profileViewModel.getUserProfile(channelProfile.getUserTableId());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Back sends event 1 to the shared view model for whatever observes it; the picture opens
        // the profile only once one is loaded; any other id is ignored.
        int id = view.getId();
        if (id != R.id.back_img) {
            if (id == R.id.channelProPic && channelProfile != null) {
                ProfileLauncher.startMainProfile(getActivity(), channelProfile);
            }
        } else {
            sharedViewModel.setClickEvent(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment object, and so channelProfile, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        headerBinding = DataBindingUtil.inflate(inflater, R.layout.exo_player_header_layout, container, false);
        // Routes the layout's click handlers to onClick.
        headerBinding.setCallback(this);
        return headerBinding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void observeProfile() {
        profileViewModel.getUserProfileLiveData().observe(getViewLifecycleOwner(), new Observer<Resource<Profile>>() {
            @Override
            public void onChanged(@Nullable Resource<Profile> profileResource) {
                if (profileResource == null) return;
                // LOADING is only logged and other statuses are ignored; SUCCESS copies name, type
                // and picture path into channelProfile, then loads the picture as a circle
                // thumbnail at immediate priority, leaving the name view with the text set at
                // creation.
                switch (profileResource.status) {
                    case LOADING:
                        ShareHelper.debugLog(logTag(), "onChanged: Loading");
                        break;
                    case SUCCESS:
                        Profile profile = profileResource.data;
                        channelProfile.setFullName(profile.getFullName());
                        channelProfile.setProfileType(profile.getProfileType());
                        channelProfile.setProfileImage(profile.getImagePathWithOutPrefix());
                        ShareHelper.debugLog("MutipleServerCallTracking", "onChanged " + channelProfile.getProfileImage());
                        ImageLoadUtils.loadCircleThumpImage(channelProfile.getProfileImage(), headerBinding.channelProPic, ImagePriority.IMMEDIATE);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
