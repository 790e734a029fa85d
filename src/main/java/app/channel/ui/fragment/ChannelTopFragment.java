/*
 * Drives the top bar of the channel viewer: a horizontal channel list, the current channel's
 * details bound into the layout, a view count, and share, close, rotate, profile and follow
 * actions. The current channel and view count come from the activity-scoped ChannelSharedViewModel
 * and are observed from onViewCreated, so channel stays null until the first emission. List item
 * clicks and the close action are passed to the host activity, which is cast to
 * ChannelViewerActivityNew. Follow changes go through FollowViewModel, which is disposed in
 * onDestroy.
 */
package app.channel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantazo.channel.services.model.ChannelDTO;
import com.lantazo.channel.services.model.FollowUnfollowResponse;
import com.lantazo.channel.ui.activity.ChannelProfileActivity;
import com.lantazo.channel.ui.activity.ChannelViewerActivityNew;
import com.lantazo.channel.utils.ChannelViewUtils;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.binding.ChannelTopLayoutBinding;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import app.core.user.session.UserSession;
import app.core.channel.callback.ChannelTopActionListener;
import app.core.channel.callback.ChannelViewerActionListener;
import app.core.channel.ui.adapter.ChannelListAdapter;
import app.core.channel.viewmodel.ChannelSharedViewModel;
import app.core.channel.viewmodel.FollowViewModel;
import app.image.loader.CountFormatter;

public class ChannelTopFragment extends Fragment implements ChannelTopActionListener, ChannelViewerActionListener {

    private static final String TAG = ChannelTopFragment.class.getSimpleName();
    private ChannelTopLayoutBinding binding;
    private ChannelSharedViewModel sharedViewModel;
    private ChannelListAdapter channelAdapter;
    private FollowViewModel followViewModel;
    private ChannelDTO channel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching to it; setTopFragmentCallBack below
        // hands this fragment to the layout as its action callback.
        binding = DataBindingUtil.inflate(inflater, R.layout.top_more_channel_layout, container, false);
        channelAdapter = new ChannelListAdapter(getActivity());
        channelAdapter.setClickListener(this);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.channelRecyclerView.setLayoutManager(layoutManager);
        binding.channelRecyclerView.setAdapter(channelAdapter);
        binding.setTopFragmentCallBack(this);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this fragment gets the same instance as its host;
        // FollowViewModel is scoped to this fragment alone.
        sharedViewModel = ViewModelProviders.of(getActivity()).get((ChannelSharedViewModel.class));
        followViewModel = ViewModelProviders.of(this).get(FollowViewModel.class);
        channelAdapter.notifyDataSetChanged();

        sharedViewModel.getUpdatedChannelDto().observe(this, new Observer<ChannelDTO>() {
            @Override
            public void onChanged(ChannelDTO channelDTO) {
                // Each emission replaces the current channel that onItemClick, sharing and
                // following all read.
                channel = channelDTO;
                binding.setChannelDto(channel);
                ShareHelper.debugLog(TAG, "getUpdatedChannelDto from observer ");

            }
        });

        sharedViewModel.getViewCountLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long aLong) {
                // The raw count is turned into display text before binding.
                binding.setViewCount(CountFormatter.getTotalCount(aLong));
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onShareChannel() {
        shareChannelUrl();
    }

    @Override
    public void onCancelChannel() {
        try {
            // Any exception, including a failed cast of the host activity, is silently ignored.
            ChannelViewUtils.animateView(binding.cancelButton);
            getViewerActivity().exitChannel();

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareHelper.debugLog(TAG, "onDestroy()");
        followViewModel.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRotateChannel() {
        try {
            // Toggles the orientation: landscape requests sensor portrait, and anything else
            // requests sensor landscape.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    public void onProfilePicClick() {
        // Passes the current channel, which is null before the first shared-view-model emission.
        ChannelProfileActivity.startChannelProfileActivity(getActivity(), channel, true);
    }

    @Override
    public void onItemClick(ChannelDTO channelDTO, int position) {
        ShareHelper.debugLog(TAG, "onItemClick ");
        // Clicking the channel already shown does nothing. channel must already be set, or this
        // comparison throws.
        if (!channel.getChannelId().equals(channelDTO.getChannelId())) {
            getViewerActivity().selectNewChannel(channelDTO, position);
        }
    }

    @Override
    public void onClickFavIcon() {
        ShareHelper.debugLog(TAG, "onClickFavIcon ");
        // Each click calls getFollowUnfollowData again and adds another observer.
        observeFollowUnfollow();
    }

    private void observeFollowUnfollow() {
        followViewModel.getFollowUnfollowData(channel).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                if (object != null) {
                    FollowUnfollowResponse followUnfollowResponse = (FollowUnfollowResponse) object;
                    // A success reply for the current channel sets subVal 2 → subscription time 0
                    // or subVal 1 → the current time, then rebinds. Success replies for other
                    // channel ids are ignored, and a failed reply shows its error message.
                    if (followUnfollowResponse != null && followUnfollowResponse.getSucs()) {
                        if (followUnfollowResponse.getChnlId() != null && followUnfollowResponse.getChnlId().length() > 0) {
                            try {
                                if (followUnfollowResponse.getChnlId().equals(channel.getChannelId())) {
                                    if (followUnfollowResponse.getSubVal() == 2) {
                                        channel.setSubscriptionTime(0L);
                                    } else if (followUnfollowResponse.getSubVal() == 1) {
                                        channel.setSubscriptionTime(System.currentTimeMillis());
                                    }
                                    binding.setChannelDto(channel);
                                }
                            } catch (Exception e) {
                                ShareHelper.printStackTrace(getLogTag(), e);
                            }

                        }

                    } else {
                        ToastHelper.show(App.getContext(), followUnfollowResponse.getErrorMessage());
                    }
                }
            }
        });

    }

    private static String getLogTag() {
        return TAG;
    }

    private void shareChannelUrl() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Channel Share");
        String url = buildChannelUrl();
        if (url != null && url.length() > 0) {
            // Spaces are encoded before sharing: "a b" becomes "a%20b".
            url = url.replaceAll(" ", "%20");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            ShareHelper.errorLog(TAG, "share url : " + url);
        } else {
            // An empty URL, which buildChannelUrl returns when no channel is set, shows a toast
            // and skips the chooser.
            ToastHelper.showShort(getActivity(), getResources().getString(R.string.no_url_found));
            return;
        }
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private String buildChannelUrl() {
        String channelUrl = "";
        if (channel != null) {
            // The result is the web base URL followed by liveChannel?utId=<user table
            // id>&chnlId=<channel id>.
            channelUrl = ServerUrls.getWebUrl() + "liveChannel?" +
                    "utId=" + UserSession.getInstance(App.getContext()).getUserTableId() +
                    "&chnlId=" + channel.getChannelId();

        }
        return channelUrl;
    }

    /**
     * Public so the host can refresh the channel list.
     */
    public void notifyAdapter() {
        if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
    }


    private ChannelViewerActivityNew getViewerActivity() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        return (ChannelViewerActivityNew) getActivity();
    }


}
