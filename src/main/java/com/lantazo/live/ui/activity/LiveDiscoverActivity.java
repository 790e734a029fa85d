package com.lantazo.live.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.live.services.model.LiveFloatingMenuDto;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.vendor.R;

import app.core.model.ServerMessage;
import app.live.begin.LiveStreamingFragment;
import app.live.viewer.NewAndNearbyLauncher;

import java.util.ArrayList;

/**
 * Live home: the floating menu (go live, top, celebrities, categories, new, nearby, notifications)
 * above the featured and most-viewed streams of LiveStreamingFragment.
 */
public class LiveDiscoverActivity extends BaseLiveDiscoverActivity {

    private static final int[] MENU_TYPES = {1, 3, 14, 17, 10, 11, 9};

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        ArrayList<LiveFloatingMenuDto> menuItems = new ArrayList<>();
        for (int type : MENU_TYPES) {
            LiveFloatingMenuDto item = new LiveFloatingMenuDto();
            item.setType(type);
            menuItems.add(item);
        }
        RecyclerView menuRecycler = findViewById(R.id.live_floating_menu_rv);
        menuRecycler.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuRecycler.setAdapter(new NewAndNearbyLauncher(this, menuItems));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_discover_fragment_container, new LiveStreamingFragment())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.discover_back) {
            onBackPressed();
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
    }
}
