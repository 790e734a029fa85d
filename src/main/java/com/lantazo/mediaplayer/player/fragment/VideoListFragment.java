/*
 * Shows a horizontal, paged strip of one owner's videos below the player and reports taps to the
 * activity. On activity creation it subscribes to the fragment-scoped MediaListViewModel, takes
 * the starting list and position from the arguments or a saved playing item, hands that list to
 * the view model, requests the next page and builds the adapter. Each SUCCESS appends a page and
 * stores its cursor, and scrolling near the end asks for another page. Taps are published through
 * the activity-scoped SelectedMediaViewModel.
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
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Resource;
import com.lantazo.mediaplayer.exoplayer.listener.OnMediaItemClickListener;
import com.lantazo.mediaplayer.player.viewmodel.MediaListViewModel;
import com.lantazo.mediaplayer.player.viewmodel.SelectedMediaViewModel;
import com.lantazo.mediaplayer.video.list.VideoListAdapter;
import com.lantazo.newsfeed.helper.MediaDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.binding.FooterLayoutBinding;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.vendor.R;

import lib.data.json.JsonConverter;
import app.core.user.session.AppPreferences;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {

    public VideoListAdapter adapter;
    private MediaListViewModel viewModel;
    private FooterLayoutBinding footerBinding;
    private SelectedMediaViewModel sharedViewModel;
    /**
     * Index into mediaList of the item opened with the player; 0 unless the arguments carry
     * extra_position, and it must be a valid index whenever the list is non-empty.
     */
    private int selectedPosition;
    /**
     * Null until the first SUCCESS, so the first request carries no cursor; each page's cursor
     * then feeds the next loadMoreVideos call.
     */
    private String nextCursor;
    /**
     * Owner whose videos are paged; stays 0 when neither arguments nor preferences supply an item.
     */
    private long ownerId;
    /**
     * Starts empty but may be replaced by the arguments' list; the adapter is built from this
     * field and observer pages are appended to it.
     */
    private ArrayList<MediaDTO> mediaList = new ArrayList<>();
    private CustomLinearLayoutManager layoutManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(SelectedMediaViewModel.class);
        observeMedia();
        // Must run before loadMoreVideos so the request uses the resolved ownerId, and before
        // setupRecycler so the adapter receives the list chosen from the arguments rather than the
        // initial empty one.
        readArguments();
        viewModel.addExistingMediaToMap(mediaList);
        loadMoreVideos();
        setupRecycler();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mediaList, the cursor and the position across configuration
        // changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        footerBinding = DataBindingUtil.inflate(inflater, R.layout.exo_player_footer_layout, container, false);
        return footerBinding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        footerBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request the next page once the last visible item is within five of the end
                if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 5)) {
                    // Example: with 20 items and the last visible at 15, 20 <= 20 requests a page.
                    // The check runs on every scroll callback, so further requests with the same
                    // cursor can go out before a response updates nextCursor.
                    ShareHelper.debugLog("MutipleServerCallTracking", "onScrolled: " + layoutManager.getItemCount() + " " + layoutManager.findLastVisibleItemPosition());
                    loadMoreVideos();
                }
            }
        });
    }

    private void observeMedia() {
        viewModel.getMediaObserver().observe(getViewLifecycleOwner(), new Observer<Resource<ArrayList<MediaDTO>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<MediaDTO>> arrayListResource) {
                if (arrayListResource == null) return;
                // LOADING and ERROR only log; an error leaves nextCursor unchanged, so the next
                // qualifying scroll asks for the same page again.
                switch (arrayListResource.status) {
                    case LOADING:
                        ShareHelper.debugLog("MutipleServerCallTracking", "onChanged: Loading");
                        break;
                    case ERROR:
                        ShareHelper.errorLog("MutipleServerCallTracking", "onChanged: ERROR " + arrayListResource.message);
                        break;
                    case SUCCESS:
                        // Storing the cursor lets the next scroll-triggered request continue after
                        // this page; notifyDataSetChanged redraws the whole strip rather than just
                        // the inserted range.
                        nextCursor = arrayListResource.cursor;
                        mediaList.addAll(arrayListResource.data);
                        adapter.notifyDataSetChanged();
                        ShareHelper.debugLog("MutipleServerCallTracking", "onChanged: " + arrayListResource.data.size());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void loadMoreVideos() {
        // Results of this request are handled by the observer set up in observeMedia.
        viewModel.getVideosListByUser(ownerId, nextCursor);
    }

    private void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("extra_video_list")) {
                mediaList = (ArrayList<MediaDTO>) getArguments().getSerializable("extra_video_list");
            }
            if (getArguments().containsKey("extra_position")) {
                selectedPosition = getArguments().getInt("extra_position");
            }
        }
        // With no list supplied, the item saved under pref_playing_media_key becomes a one-item
        // list; otherwise the owner is taken from the selected item.
        if (mediaList.size() <= 0) {
            String json = AppPreferences.getInstance(App.getContext()).getString("pref_playing_media_key", "");
            MediaDTO mediaDTO = new JsonConverter().fromJson(json, MediaDTO.class);
            if (mediaDTO != null) {
                mediaList.add(mediaDTO);
                ownerId = mediaDTO.getOwnerId();
            }
        } else {
            ownerId = mediaList.get(selectedPosition).getOwnerId();
        }
    }

    private void setupRecycler() {
        footerBinding.recyclerView.setHasFixedSize(true);
        layoutManager = new CustomLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        footerBinding.recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(getActivity(), mediaList);
        // The playing media id is passed only when there is an item to take it from.
        if (!mediaList.isEmpty()) {
            adapter.setPlaying_id(mediaList.get(selectedPosition).getMediaId());
        }
        footerBinding.recyclerView.setAdapter(adapter);
        footerBinding.recyclerView.scrollToPosition(selectedPosition);
        adapter.setCallBackListener(new OnMediaItemClickListener() {
            @Override
            public void onItemClick(MediaDTO mediaDTO, int pos) {
                // Publishes the tapped item to the activity-scoped view model, then scrolls the
                // strip so that item is visible.
                sharedViewModel.setMediaDtoSelected(mediaDTO);
                footerBinding.recyclerView.scrollToPosition(pos);
            }
        });
    }
}
