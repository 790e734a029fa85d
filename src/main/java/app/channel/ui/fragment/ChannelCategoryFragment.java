/*
 * Shows channel categories in a pull-to-refresh vertical list, with a banner ad, and loads them
 * from the server in two steps. onViewCreated registers for server actions, reads the arguments,
 * builds the views and sends a mapping request whose packet id is kept. A matching action 48 reply
 * may replace categoryId through the menuType key and then starts the grouped-channel request;
 * onVisible can start that request directly, and initialRequestSent makes sure only one of these
 * two paths does. Action 2090 replies whose packet id matches are parsed into the shared
 * ChannelHelper.channelGroupsByMode and rebuilt into at most two categories, and sequenceTracker
 * decides when a multi-packet reply is complete. Action 2022 updates subscription times in the
 * live category, and two timers limit how long the progress and refresh indicators stay on screen.
 */
package app.channel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantazo.adSdk.AdAuthServerRepository;
import com.lantazo.adSdk.AdEventListener;
import com.lantazo.adSdk.AdSize;
import com.lantazo.adSdk.AuthServerMediationRepository;
import com.lantazo.adSdk.mediation.MediationAdView;
import com.lantazo.adSdk.model.AdsException;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.channel.services.model.ChannelCategoryDTODummy;
import com.lantazo.channel.ui.activity.ChannelCategoryListActivity;
import com.lantazo.channel.utils.ChannelDataParser;
import com.lantazo.channel.utils.ChannelHelper;
import com.lantazo.channel.utils.ChannelRequestBuilder;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.core.user.session.FriendRequestSender;
import app.core.channel.ui.adapter.ChannelCategoryAdapter;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

public class ChannelCategoryFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener
{

    /**
     * Stores both values in the arguments bundle, which readArguments reads back with a default of
     * 0. A categoryId of 0 or less stops onVisible from sending a request, so the mapping reply
     * has to supply a positive id first.
     */
    public static ChannelCategoryFragment newInstance(int categoryId, int menuType)
    {
        Bundle bnd = new Bundle();
        bnd.putInt(ChannelCategoryListActivity.categoryIdKey, categoryId);
        bnd.putInt(floatingMenuTypeKey, menuType);
        ChannelCategoryFragment fragment = new ChannelCategoryFragment();
        fragment.setArguments(bnd);
        return fragment;

    }

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the same inflated root
     * instead of inflating again.
     */
    private View rootView;
    private Activity activity;
    /**
     * Also passed to FriendRequestSender.directIDMappingRequest when the mapping request is sent.
     */
    private String logTag = "SportsChannelFragment";
    private ProgressBar progressBar;
    /**
     * Created in initLayout and started by requestMapping; hideProgress cancels it once a matching
     * mapping reply arrives.
     */
    private CountDownTimer timeoutTimer;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView categoryRecycler;
    private ChannelCategoryAdapter categoryAdapter;
    private MediationAdView adView;
    private AdAuthServerRepository adAuthRepository;
    private AuthServerMediationRepository mediationRepository;
    // Server actions this fragment listens for
    private int[] actionCodes = new int[]{
            48,
            2090,
            2022
    };

    /**
     * Starts as the argument value and may be replaced by the mapping reply; only a positive value
     * lets a grouped-channel request be sent.
     */
    private int categoryId;
    private int menuType;
    public static String floatingMenuTypeKey = "floating_menu_type";
    /**
     * Set by whichever of onVisible or the mapping reply sends the first grouped-channel request,
     * and never cleared afterwards.
     */
    private boolean initialRequestSent = false;
    private boolean requestInProgress = false;
    private Handler timeoutHandler = new Handler();
    /**
     * Packet id of the mapping request; action 48 replies carrying any other client packet id are
     * dropped.
     */
    private String pendingPacketId = "";
    /**
     * The same list object is given to the adapter in initLayout, and buildCategories clears and
     * refills it rather than assigning a new list.
     */
    private ArrayList<ChannelCategoryDTODummy> categories = new ArrayList<>();
    /**
     * Holds the packet id of the current grouped-channel request and the reply sequences received
     * for it.
     */
    private PacketSequenceTracker sequenceTracker = new PacketSequenceTracker();

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Cached here because the message handler posts its UI work through this reference.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            // Inflated without a parent, so the layout is not attached to the container here.
            rootView = inflater.inflate(R.layout.channel_streaming_fragment, null);
        }

        return rootView;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Cancels any pending noDataTimeoutTask and removes the listener added in onViewCreated,
        // using the same actionCodes array, so no more replies are dispatched to this fragment.
        swipeRefresh.removeCallbacks(null);
        timeoutHandler.removeCallbacksAndMessages(null);

        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        if (adView != null)
        {
            // The ad view is released along with the view hierarchy; the fragment object itself
            // can outlive it.
            adView.dispose();
        }

        super.onDestroyView();
    }

    /**
     * Only valid after onCreateView has set rootView.
     */
    private View findViewById(int viewId)
    {
        return rootView.findViewById(viewId);
    }

    /**
     * Posts to the UI thread because it is called from onReceivedMessage. If the fragment is
     * detached, getActivity() returns null and the resulting exception is caught and logged.
     */
    private void hideProgress()
    {
        try
        {
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Stops the 20 s countdown started in requestMapping, so its onFinish does not
                    // run later.
                    timeoutTimer.cancel();

                }
            });
        }
        catch (Exception e)
        {
            ShareHelper.printStackTrace(logTag, e);
        }

    }

    private void initLayout()
    {

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Hidden at first; requestMapping shows it while the mapping request is outstanding.
        progressBar.setVisibility(View.GONE);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);

        categoryRecycler = (RecyclerView) findViewById(R.id.channel_category_rv);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        categoryAdapter = new ChannelCategoryAdapter(activity, categories, 3);
        categoryRecycler.setAdapter(categoryAdapter);

        // Pull-to-refresh goes through makeInitialRequest, so a swipe made while a request is
        // pending only shows the spinner and sends nothing new.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                makeInitialRequest();
            }
        });


        // Runs 20000 ms and ticks every 5000 ms, but the ticks do nothing. If no matching mapping
        // reply cancels it first, onFinish hides the progress bar after 20 s.
        timeoutTimer = new CountDownTimer(20000, 5000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            public void onFinish()
            {
                progressBar.setVisibility(View.GONE);
            }
        };

        adView = (MediationAdView) findViewById(R.id.channel_adview);

        adView.setAdType(12);
        // The ad view is shown only after an ad loads and hidden when loading fails.
        adView.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(AdsException adRequestError) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onLeavingApplication() {

            }
        });
        adAuthRepository = new AdAuthServerRepository(497);
        mediationRepository = new AuthServerMediationRepository();
        // The repositories and the size are set before runAd, which is called last.
        adView.setAdRepository(adAuthRepository);
        adView.setMediationRepository(mediationRepository);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.runAd();
    }


    private void makeInitServerRequest()
    {
        // The packet id returned by ChannelRequestBuilder.getGroupedChannels is kept in the
        // tracker, and 2090 replies are accepted only when their client packet id equals it.
        sequenceTracker.setPacketId(ChannelRequestBuilder.getGroupedChannels(2, categoryId, -1));
    }


    /**
     * requestInProgress blocks a second request while one is pending, for example a repeated
     * pull-to-refresh. The shared channelGroupsByMode is cleared first because the 2090 parser
     * refills it. The flag is cleared again in noDataFoundOnServer.
     */
    private void makeInitialRequest()
    {
        if (!requestInProgress)
        {
            ChannelHelper.channelGroupsByMode.clear();
            makeInitServerRequest();
            // The spinner stays on until noDataFoundOnServer ends the cycle; refreshHandler arms a
            // 10 s fallback in case no complete reply arrives.
            swipeRefresh.setRefreshing(true);
            refreshHandler();
            requestInProgress = true;
        }

    }

    /**
     * Ends a request cycle by turning the spinner off, clearing requestInProgress and resetting
     * the tracker's sequences. It is reached on timeout, on a failed reply, on a complete reply
     * and from updateCategoryViews.
     */
    private void noDataFoundOnServer()
    {
        // swipeRefresh is assigned in initLayout, and the action listener is registered before
        // initLayout runs in onViewCreated.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        requestInProgress = false;
        sequenceTracker.resetSequencesWithPacketId();
    }

    private void refreshHandler()
    {
        if (timeoutHandler != null)
        {
            // The earlier pending task is removed first, so only one timeout is ever queued. Each
            // new request restarts the window: a refresh at t=0 posts the task for t=10 s.
            timeoutHandler.removeCallbacks(noDataTimeoutTask);
            timeoutHandler.postDelayed(noDataTimeoutTask, 10000);
        }
    }

    // Stops the refresh indicator if the server does not answer in time
    private Runnable noDataTimeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            noDataFoundOnServer();
        }
    };

    /**
     * Dispatches on the action code. The whole body is wrapped in a try block, so a malformed or
     * missing JSON field is logged rather than thrown back to the caller.
     */
    @Override
    public void onReceivedMessage(ServerMessage serverMessage)
    {
        try
        {
            final JSONObject json = serverMessage.getJsonObject();

            switch (serverMessage.getAction())
            {
                case 2090:
                {
                    // A failed reply ends the cycle only when it answers the current request;
                    // failures for other packet ids are ignored.
                    if (json.optBoolean(JsonKeys.success))
                    {
                        if(sequenceTracker.getPacketId().equals(serverMessage.getClientPacketID()))
                        {
                            // Parsing happens before posting, so channelGroupsByMode is already
                            // filled when buildCategories runs.
                            ChannelDataParser.parseGroupChannelDataNewImpl(json);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Defaults to "1/1" when the reply carries no sequence key.
                                    String sequnce = json.optString(JsonKeys.sequence, "1/1");
                                    sequenceTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequnce);

                                    // Once the tracker reports every sequence for this packet id,
                                    // the cycle ends before the rebuild. requestInProgress is then
                                    // false, so updateCategoryViews calls noDataFoundOnServer once
                                    // more.
                                    if (sequenceTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                        sequenceTracker.resetSequencesWithPacketId();
                                        noDataFoundOnServer();
                                    }

                                    // Categories are rebuilt after each accepted packet, not only
                                    // after the last one.
                                    buildCategories();
                                }
                            });
                        }
                    }
                    else if (sequenceTracker.getPacketId().equals(serverMessage.getClientPacketID()))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noDataFoundOnServer();
                            }
                        });
                    }
                    break;
                }
                case 2022:
                {

                    try
                    {
                        // Applied only when the first category is the live channel group (id 100, set in
                        // buildCategories), and only to that
                        // category's channels.
                        if (json.has(JsonKeys.success) && categories != null
                                && categories.size() > 0 && categories.get(0).getCategoryId() == 100)
                        {

                            // On success, the first channel in the live category whose id matches
                            // chnlId, ignoring case, gets subVal 2 → subscription time 0 or subVal
                            // 1 → the current time; other subVal values leave it unchanged.
                            if (json.getBoolean(JsonKeys.success))
                            {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the UI thread because buildCategories,
                                        // which also runs there, may have refilled the list
                                        // between posting and running.
                                        if (json.has("chnlId") && categories.size() > 0
                                                && categories.get(0).getCategoryId() == 100)
                                        {
                                            String chnlId = json.optString("chnlId");
                                            int subVal = json.optInt("subVal");

                                            for (int i = 0; i < categories.get(0).getChannelDTOs().size(); i++)
                                            {
                                                if (categories.get(0).getChannelDTOs().get(i).getChannelId().equalsIgnoreCase(chnlId))
                                                {
                                                    if (subVal == 2)
                                                    {
                                                        categories.get(0).getChannelDTOs().get(i).setSubscriptionTime(0L);
                                                    }
                                                    else if (subVal == 1)
                                                    {
                                                        categories.get(0).getChannelDTOs().get(i).setSubscriptionTime(System.currentTimeMillis());
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        // The adapter is refreshed even when no channel matched.
                                        if (categoryAdapter!=null) {
                                            categoryAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });

                            }
                            else
                            {
                                if (json.has("msg"))
                                {
                                    // The message is read here, and the exception it may throw is
                                    // caught by the surrounding try, before the toast is posted.
                                    String ms = json.getString("msg");
                                    getActivity().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            Toast.makeText(activity, ms + "", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        ShareHelper.printStackTrace(logTag, ex);
                    }



                    break;
                }
                case 48:
                {
                    // Only the reply to this fragment's own mapping request is handled; return
                    // leaves the handler at once.
                    if (!pendingPacketId.equals(serverMessage.getClientPacketID())) {
                        return;
                    }
                    // The progress bar is hidden for both success and failure replies.
                    hideProgress();

                    if (json.optBoolean(JsonKeys.success))
                    {

                        if (json.has("mapping"))
                        {
                            JSONObject mapping = json.getJSONObject("mapping");
                            // The mapping is keyed by menuType as a string: for menuType 5 the key
                            // is "5", and its int value replaces categoryId. Without that key, the
                            // argument value stays.
                            if (mapping.has(menuType + ""))
                            {
                                this.categoryId = mapping.getInt(menuType + "");
                            }
                        }

                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same guard as onVisible, so between the two paths the initial
                                // request is sent at most once. Without a positive id the cycle is
                                // simply ended; a request onVisible already sent keeps its cycle.
                                if(!initialRequestSent && categoryId > 0)
                                {
                                    initialRequestSent = true;
                                    makeInitialRequest();
                                }
                                else if (!initialRequestSent)
                                {
                                    noDataFoundOnServer();
                                }
                            }
                        });
                    }
                    else
                    {
                        // A failed mapping reply ends the cycle on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                noDataFoundOnServer();
                            }
                        });
                    }
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ShareHelper.printStackTrace(logTag, ex);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data)
    {

    }

    @Override
    public boolean onSelectedTabClicked()
    {
        return super.onSelectedTabClicked();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before requestMapping sends its packet, so the mapping reply
        // can be dispatched here.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes,this);
        readArguments();
        initLayout();
        // requestMapping uses progressBar and timeoutTimer, which initLayout creates, so it must
        // come after initLayout.
        requestMapping();
    }

    /**
     * When the argument already carries a positive categoryId, the grouped-channel request is sent
     * without waiting for the mapping reply.
     */
    @Override
    protected void onVisible()
    {
        if(!initialRequestSent && categoryId > 0)
        {
            initialRequestSent = true;
            makeInitialRequest();
        }
    }

    @Override
    protected void onInvisible()
    {

    }

    private void requestMapping()
    {
        // With no connection, only a toast is shown: no request is sent, and the progress bar and
        // timer are not started.
        if(!NetworkUtils.isConnectedToInternet(App.getContext()))
        {
            Toast.makeText(App.getContext(),R.string.check_network, Toast.LENGTH_SHORT).show();
        }
        else
        {
            pendingPacketId = FriendRequestSender.directIDMappingRequest(logTag);
            progressBar.setVisibility(View.VISIBLE);
            timeoutTimer.start();
        }
    }

    private void updateCategoryViews()
    {
        // Calls noDataFoundOnServer whether or not any category was built, unless more sequenced
        // packets of the current request are still expected.
        if (categoryAdapter != null && categories.size() > 0) categoryAdapter.notifyDataSetChanged();
        if (!requestInProgress) noDataFoundOnServer();
    }

    /**
     * Puts the modeThree group first, with id 100 and the live label, then the modeTwo group,
     * using its mode value as id. A missing group is skipped, and if both are missing the list is
     * left empty. The 2022 handler depends on the live group being at index 0.
     */
    private void buildCategories()
    {
        try
        {
            // Cleared first so that rebuilding after each sequenced packet does not duplicate
            // entries.
            categories.clear();

            ChannelCategoryDTODummy dummy = ChannelHelper.channelGroupsByMode.get(ChannelHelper.ChannelModes.modeThree);
            if (dummy != null)
            {
                dummy.setCategoryId(100);
                dummy.setCategory(activity.getResources().getString(R.string.live_channel_txt));
                categories.add(dummy);
            }

            ChannelCategoryDTODummy dummy2 = ChannelHelper.channelGroupsByMode.get(ChannelHelper.ChannelModes.modeTwo);
            if (dummy2 != null)
            {
                dummy2.setCategoryId(ChannelHelper.ChannelModes.modeTwo);
                dummy2.setCategory(activity.getResources().getString(R.string.media_channel_text));
                categories.add(dummy2);
            }
            updateCategoryViews();

        }
        catch (Exception ex)
        {
            ShareHelper.printStackTrace(logTag, ex);
        }
    }

    /**
     * Requires an arguments bundle, as set by newInstance; missing keys default to 0.
     */
    private void readArguments()
    {
        categoryId = getArguments().getInt(ChannelCategoryListActivity.categoryIdKey, 0);
        menuType = getArguments().getInt(floatingMenuTypeKey, 0);
    }

}
