/*
 * Starts and hosts the player screen. Three stacked frames get the header, player and list
 * fragments, and each fragment receives a copy of the launching intent's extras. The activity then
 * watches the view model's click events and closes itself on event 1.
 */
package com.lantazo.mediaplayer.player.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lantazo.baseclasses.BasicProfile;
import com.lantazo.mediaplayer.player.fragment.ChannelHeaderFragment;
import com.lantazo.mediaplayer.player.fragment.ExoPlayerFragment;
import com.lantazo.mediaplayer.player.fragment.VideoListFragment;
import com.lantazo.mediaplayer.player.viewmodel.SelectedMediaViewModel;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.vendor.R;

import java.util.ArrayList;

/**
 * The video player screen: the owner's header, the player playing the chosen medium and a strip
 * of the owner's videos. The fragments share the choice through SelectedMediaViewModel.
 */
public class ExoPlayerContainerActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_LIST = "extra_video_list";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_BASIC_PROFILE = "extra_basic_profile";

    public static void startExoPlayerContainerActivity(Context context, ArrayList<MediaDTO> mediaList, BasicProfile owner, int position) {
        Intent intent = new Intent(context, ExoPlayerContainerActivity.class);
        intent.putExtra(EXTRA_VIDEO_LIST, mediaList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_BASIC_PROFILE, owner);
        // A non-activity context has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Frames are added in header, player, list order, which sets their vertical order. Their
        // ids must be set before the transaction below targets them.
        root.addView(frame(R.id.exo_container_header));
        root.addView(frame(R.id.exo_container_player));
        root.addView(frame(R.id.exo_container_list));
        setContentView(root);

        // After recreation the fragment manager restores the fragments itself. Adding them again
        // would stack duplicates in each frame.
        if (savedInstanceState == null) {
            // getExtras() is null when the intent carries none, so an empty bundle is used and
            // every fragment still gets arguments.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.exo_container_header, withArgs(new ChannelHeaderFragment(), args))
                    .add(R.id.exo_container_player, withArgs(new ExoPlayerFragment(), args))
                    .add(R.id.exo_container_list, withArgs(new VideoListFragment(), args))
                    .commit();
        }

        // Registered on every creation, including after recreation, because the observer is tied
        // to this activity instance while the view model outlives configuration changes.
        ViewModelProviders.of(this).get(SelectedMediaViewModel.class).getClickEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer event) {
                // 1: the header's back button.
                if (event != null && event == 1) {
                    finish();
                }
            }
        });
    }

    private FrameLayout frame(int id) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(id);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    /**
     * Each fragment gets its own Bundle, so one fragment changing its arguments leaves the others'
     * untouched.
     */
    private static Fragment withArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(new Bundle(args));
        return fragment;
    }
}
