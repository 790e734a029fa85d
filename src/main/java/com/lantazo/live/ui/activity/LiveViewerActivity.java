package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.customviews.HorizontalViewPager;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.vendor.R;

import app.live.session.LiveSessionType;
import app.live.viewer.ViewerPagerAdapter;

/**
 * Watches live or recorded streams: a pager over LiveUtils.pages, one LiveViewerFragment a page.
 * The shown page registers itself (setListener) and gets the activity's events; the dialogs'
 * actions (LiveActivityCallback) go to it too.
 */
public class LiveViewerActivity extends LiveHostActivity {
    public static final String EXTRA_PARAMS = "extra_streaming_params_object";
    public static final String EXTRA_OLD_SESSION = "live_activity_old_session";
    /** Index in LiveUtils.pages of the stream to show first, found before the start: the intent delivers a copy of the DTO. */
    public static final String EXTRA_PAGE = "extra_streaming_page";

    private HorizontalViewPager viewPager;

    /** Opens the viewer on the stream of params, starting a new viewing session. */
    public static void startLiveStreamingViewerActivity(Activity activity, StreamViewingParams params, Bundle options) {
        if (params != null && params.getLiveStreamingUserDTO() != null && !LiveUtils.pages.contains(params.getLiveStreamingUserDTO())) {
            LiveUtils.pages.clear();
            LiveUtils.pages.add(params.getLiveStreamingUserDTO());
        }
        Intent intent = new Intent(activity, LiveViewerActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_PAGE, params != null ? LiveUtils.pages.indexOf(params.getLiveStreamingUserDTO()) : 0);
        activity.startActivity(intent, options);
    }

    /** Opens the viewer on a recorded stream, on its own. */
    public static void startLiveVideoActivity(Activity activity, LiveStreamingUserDTO dto) {
        LiveUtils.pages.clear();
        LiveUtils.pages.add(dto);
        StreamViewingParams params = new StreamViewingParams();
        params.setLiveStreamingUserDTO(dto);
        Intent intent = new Intent(activity, LiveViewerActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    /** The stream the shown page watches becomes the live session's stream. */
    public static void setUpuserDetails(LiveStreamingUserDTO dto) {
        if (dto == null) {
            return;
        }
        LiveStreamingHelper helper = LiveStreamingHelper.getInstance();
        helper.setUtId(dto.getUtId());
        helper.setStreamId(dto.getStreamId());
        helper.setPublisherName(dto.getName());
        helper.setProfileImgUrl(dto.getProfileImgUrl());
        helper.setTitle(dto.getTitle());
        helper.setCountry(dto.getCountry());
        helper.setRoomID(dto.getRoomId());
        helper.setLiveMediaType(dto.getMediaType());
        helper.setViewCount(dto.getViewCount());
        helper.setFollowerCount(dto.getFollowerCount());
        helper.setFollowing(dto.isFollowing());
        helper.setStartTime(dto.getStartTime());
        helper.setIam_Publisher(false);
        if (dto.getVideoUrl() != null && dto.getVideoUrl().length() > 0) {
            helper.setPlayLiveVideo(true);
            helper.setVideoUrl(dto.getVideoUrl());
            helper.setVideoDuration(dto.getVideoDuration());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_viewer_activity);
        streamViewingParams = (StreamViewingParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (LiveUtils.pages.isEmpty() && streamViewingParams != null && streamViewingParams.getLiveStreamingUserDTO() != null) {
            LiveUtils.pages.add(streamViewingParams.getLiveStreamingUserDTO());
        }
        LiveSessionType sessionType = getIntent().getBooleanExtra(EXTRA_OLD_SESSION, false)
                ? LiveSessionType.START_WITH_OLD_SESSION : LiveSessionType.START_WITH_NEW_SESSION;
        viewPager = findViewById(R.id.live_viewer_pager);
        // The page shown first sets its session up; each page change releases the page left and
        // sets up the page shown.
        LiveUtils.resumeOnVisible = true;
        viewPager.setAdapter(new ViewerPagerAdapter(getSupportFragmentManager(), sessionType));
        int start = getIntent().getIntExtra(EXTRA_PAGE, 0);
        if (start > 0) {
            viewPager.setCurrentItem(start, false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LiveUtils.releaseOnInvisible = true;
                LiveUtils.resumeOnVisible = true;
            }
        });
    }

    /** Paging is off while the user drags inside the header or the gift box. */
    public void disableEnableScroll(boolean enable) {
        viewPager.setPagingDisabled(!enable);
    }
}
