package com.lantazo.live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.services.model.StreamViewingParams;
import com.lantazo.live.ui.customviews.HorizontalViewPager;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.callbacks.ActivityEventListener;
import app.core.live.callback.LiveActivityCallback;
import app.live.session.LiveSessionType;
import app.live.viewer.ViewerPagerAdapter;

import org.json.JSONObject;

/**
 * Watches live or recorded streams: a pager over LiveUtils.pages, one LiveViewerFragment a page.
 * The shown page registers itself (setListener) and gets the activity's events; the dialogs'
 * actions (LiveActivityCallback) go to it too.
 */
public class LiveViewerActivity extends LocalizedActivity implements LiveActivityCallback {
    public static final String EXTRA_PARAMS = "extra_streaming_params_object";
    public static final String EXTRA_OLD_SESSION = "live_activity_old_session";

    private ActivityEventListener listener;
    private HorizontalViewPager viewPager;
    private StreamViewingParams streamViewingParams;

    /** Opens the viewer on the stream of params, starting a new viewing session. */
    public static void startLiveStreamingViewerActivity(Activity activity, StreamViewingParams params, Bundle options) {
        if (params != null && params.getLiveStreamingUserDTO() != null && !LiveUtils.pages.contains(params.getLiveStreamingUserDTO())) {
            LiveUtils.pages.clear();
            LiveUtils.pages.add(params.getLiveStreamingUserDTO());
        }
        Intent intent = new Intent(activity, LiveViewerActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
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
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LiveUtils.releaseOnInvisible = true;
                LiveUtils.resumeOnVisible = true;
            }
        });
        viewPager.setAdapter(new ViewerPagerAdapter(getSupportFragmentManager(), sessionType));
    }

    public void setListener(ActivityEventListener listener) {
        this.listener = listener;
    }

    /** Paging is off while the user drags inside the header or the gift box. */
    public void disableEnableScroll(boolean enable) {
        viewPager.setPagingDisabled(!enable);
    }

    private LiveActivityCallback page() {
        return listener instanceof LiveActivityCallback ? (LiveActivityCallback) listener : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) {
            listener.activityOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            listener.activityOnpause(streamViewingParams);
        }
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.activityOnDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.activityOnConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null && listener.activityOnkeyDown(keyCode, event, streamViewingParams)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPress();
        }
        super.onBackPressed();
    }

    @Override
    public void begin(JSONObject startParams) {
        if (page() != null) page().begin(startParams);
    }

    @Override
    public void startLive() {
        if (page() != null) page().startLive();
    }

    @Override
    public void shareSocialMedia(int shareOption) {
        if (page() != null) page().shareSocialMedia(shareOption);
    }

    @Override
    public void facebookShare(boolean showToast) {
        if (page() != null) page().facebookShare(showToast);
    }

    @Override
    public void startLiveCall(long utId, String name, String profileImage, int mediaType, int splitType) {
        if (page() != null) page().startLiveCall(utId, name, profileImage, mediaType, splitType);
    }

    @Override
    public void stopLiveView(long utId) {
        if (page() != null) page().stopLiveView(utId);
    }

    @Override
    public void subscribeSuccessfully() {
        if (page() != null) page().subscribeSuccessfully();
    }

    @Override
    public void switchAccount(Profile profile) {
        if (page() != null) page().switchAccount(profile);
    }

    @Override
    public void switchAudioVideo(boolean disableVideo) {
        if (page() != null) page().switchAudioVideo(disableVideo);
    }

    @Override
    public void switchCamera() {
        if (page() != null) page().switchCamera();
    }

    @Override
    public void unRegister() {
        if (page() != null) page().unRegister();
    }

    @Override
    public void exitChannelView() {
        if (page() != null) page().exitChannelView();
    }
}
