/*
 * Plays the selected media on the shared player owned by the PlayerManager singleton, placing that
 * singleton's PlayerView into this fragment's container and showing a loading view while it
 * buffers. The media comes from the activity-scoped SelectedMediaViewModel, from the fragment
 * arguments, or from the JSON last saved in preferences, and each chosen item is saved there
 * again. The player view is attached and a state listener added in onResume, and the listener is
 * removed in onPause. Rotation is driven by the fullscreen button, and the system bars are hidden
 * while in landscape.
 */
package com.lantazo.mediaplayer.player.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lantazo.mediaplayer.player.viewmodel.SelectedMediaViewModel;
import com.lantazo.mediaplayer.player.ui.customviews.PlayerManager;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.binding.ExoPlayerContainerBinding;
import com.lantazo.vendor.R;

import lib.data.json.JsonConverter;
import app.core.user.session.AppPreferences;

import java.util.ArrayList;

public class ExoPlayerFragment extends Fragment {

    private String logTag = ExoPlayerFragment.class.getSimpleName();

    private ExoPlayerContainerBinding binding;

    private SelectedMediaViewModel viewModel;
    private MediaDTO mediaDto;
    /**
     * Index into the "extra_video_list" argument; stays 0 when "extra_position" is missing.
     */
    private int mediaIndex;

    /**
     * Created anew on each onResume and removed in onPause, so the shared player never calls into
     * this fragment while it is paused.
     */
    private PlayerEventListener playerListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mediaDto across rotation, so onActivityCreated then skips
        // reloading from arguments.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.exo_player_container_fragment, container, false);

        // Scoped to the activity, so other fragments of the same activity share this view model
        // and can pick the media to play.
        viewModel = ViewModelProviders.of(requireActivity()).get(SelectedMediaViewModel.class);

        ShareHelper.debugLog(logTag, "onCreateView: ");

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShareHelper.debugLog(logTag, "onViewCreated: ");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
        }

        // Each new selection is saved first, so a later restore from preferences gets it, then
        // playback starts.
        viewModel.getMediaDtoSelected().observe(getViewLifecycleOwner(), new Observer<MediaDTO>() {
            @Override
            public void onChanged(MediaDTO media) {
                ExoPlayerFragment.this.mediaDto = media;
                saveMediaToPreferences();
                initializePlayer();
            }
        });

        binding.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The button icon shows the action that will follow: after rotating to
                    // landscape it shows the exit icon, after rotating to portrait the enter icon.
                    switch (getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            binding.fullscreenButton.setImageResource(R.drawable.fullscreen_vdoplayer);
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            binding.fullscreenButton.setImageResource(R.drawable.fullscreen_exit_vdoplayer);
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });


    }

    @Override
    public void onResume() {
        ShareHelper.debugLog(logTag, "onResume: ");
        try {
            // A View can have only one parent, so the shared PlayerView must leave the screen that
            // held it before addView below, or addView would throw.
            if (getPlayerView().getParent() != null) {
                ((ViewGroup) getPlayerView().getParent()).removeView(getPlayerView());
            }
        } catch (Exception e) {
        }

        try {
            binding.playerContainer.removeAllViews();
            // Clears touch and click handlers another screen may have set on the shared view.
            getPlayerView().setOnTouchListener(null);
            getPlayerView().setOnClickListener(null);
            RelativeLayout.LayoutParams playerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            playerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            binding.playerContainer.setLayoutParams(playerViewParams);
            binding.playerContainer.addView(getPlayerView());
            playerListener = new PlayerEventListener();
            if (getPlayer() != null) {
                getPlayer().addListener(playerListener);
            }
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        ShareHelper.debugLog(logTag, "onPause: ");
        super.onPause();

        try {
            if (getPlayer() != null) {
                getPlayer().removeListener(playerListener);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int currentOrientation = newConfig.orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    /**
     * Reads the position and the video list from the arguments; with a list present, the item at
     * mediaIndex becomes the media, and the index must be inside the list or get throws.
     */
    private void loadMediaFromArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_is_from_service")) {
                boolean fromService = getArguments().getBoolean("extra_is_from_service");
            }
            if (getArguments().containsKey("extra_position")) {
                mediaIndex = getArguments().getInt("extra_position");
            }
            if (getArguments().containsKey("extra_video_list")) {
                ArrayList<MediaDTO> videoListFromIntent = (ArrayList<MediaDTO>) getArguments().getSerializable("extra_video_list");
                MediaDTO media = videoListFromIntent.get(mediaIndex);
                mediaDto = media;
            }
        }


        // No media in the arguments: restore the last playing media from preferences
        if (mediaDto == null) {
            // Falls back to the JSON stored under "pref_playing_media_key" by
            // saveMediaToPreferences.
            JsonConverter gson = new JsonConverter();
            String mediaUnwrapped = AppPreferences.getInstance(App.getContext()).getString("pref_playing_media_key", "");
            mediaDto = gson.fromJson(mediaUnwrapped, MediaDTO.class);
        } else {
            saveMediaToPreferences();
        }
    }

    /**
     * Does nothing when no media is set, so an earlier saved item is not overwritten.
     */
    private void saveMediaToPreferences() {
        if (mediaDto == null) {
            return;
        }
        JsonConverter gson = new JsonConverter();
        String mediaWrapped = gson.toJson(mediaDto);
        AppPreferences.getInstance(App.getContext()).setString("pref_playing_media_key", mediaWrapped);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ShareHelper.debugLog(logTag, "onActivityCreated: ");

        // Arguments are read only when nothing is selected yet, so a retained media survives
        // rotation instead of being reset to the argument item.
        if (mediaDto == null) {
            loadMediaFromArguments();
        }

        initializePlayer();
    }

    private void showSystemUI() {
        ShareHelper.debugLog(logTag, "showSystemUI performed");
        View decorView = getActivity().getWindow().getDecorView();
        // Clears only the five flags hideSystemUI sets and keeps every other visibility bit as it
        // is.
        decorView.setSystemUiVisibility(
                (decorView.getSystemUiVisibility()
                        & (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                        & (~View.SYSTEM_UI_FLAG_FULLSCREEN)
                        & (~View.SYSTEM_UI_FLAG_LOW_PROFILE)
                        & (~View.SYSTEM_UI_FLAG_IMMERSIVE)
                        & (~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
        );
    }

    private void hideSystemUI() {
        ShareHelper.debugLog(logTag, "hideSystemUI performed");
        View decorView = getActivity().getWindow().getDecorView();
        // With IMMERSIVE_STICKY the bars reappear only briefly when swiped in and then hide again
        // by themselves.
        decorView.setSystemUiVisibility(
                (decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
    }

    /**
     * Nothing happens when no media is known. The shared player receives the URL every time; only
     * the loading view depends on whether the URL changed.
     */
    public void initializePlayer() {
        if (mediaDto == null) {
            return;
        }

        ShareHelper.debugLog(logTag, "initializePlayer");

        String mediaResourceUrl = mediaDto.getStreamUrlWithPrefix();

        String currentStreamingUrl = PlayerManager.getInstance().getCurrentStreamingUrl();

        // Show loading when a different url than the current one is going to play
        if (!currentStreamingUrl.equals(mediaResourceUrl)) {
            binding.loadingView.setVisibility(View.VISIBLE);
        }

        PlayerManager.getInstance().initExoPlayer(mediaResourceUrl);
    }

    private PlayerView getPlayerView() {
        return PlayerManager.getInstance().getPlayerView();
    }

    private Player getPlayer() {
        return PlayerManager.getInstance().getPlayer();
    }

    /**
     * Shows the loading view only while buffering and hides it in every other known state.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;

            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    binding.loadingView.setVisibility(View.VISIBLE);
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_ENDED:
                    binding.loadingView.setVisibility(View.GONE);
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                case Player.STATE_IDLE:
                    binding.loadingView.setVisibility(View.GONE);
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_READY:
                    binding.loadingView.setVisibility(View.GONE);
                    stateString = "ExoPlayer.STATE_READY     -";
                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }

            ShareHelper.debugLog(logTag, " " + stateString);
        }
    }
}
