/*
 * Shows live streams in two lists, a horizontal featured row and a vertical most-viewed list, both
 * filled from server replies and pruned when a stream ends. The first visible moment or a
 * pull-to-refresh clears both lists and requests the first page. Reaching the bottom of the scroll
 * view requests the next page, using the start time of the last loaded stream. Replies arrive
 * through a DataPacketQueueProcessor listener and are merged on the UI thread. The requestPending
 * and canAutoLoad flags are shared by the scroll listener, the ten-second timeout and the
 * thirty-second back-off.
 */
package app.live.begin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.live.api.request.LiveApiRequests;
import app.live.viewer.FeaturedStreamAdapter;
import app.live.viewer.LiveStreamListAdapter;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.lantazo.live.services.model.LiveStreamingParser;
import com.lantazo.live.services.model.LiveStreamingUserDTO;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public class LiveStreamingFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener {

    public static String TAG = "LiveStreamingFragment";
    private View rootView;
    private Activity activity;
    
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar loadingBar;
    
    private NestedScrollView scrollView;
    private RelativeLayout featuredLayout, mostViewedLayout;
    private View noDataView;
    
    private ArrayList<LiveStreamingUserDTO> featuredList, mostViewedList;
    /**
     * Ids already loaded into each list, stored as strings. The parser receives a set with each
     * reply, and a stream-ended event looks up its utId here to decide which list to search.
     */
    private HashSet<String> featuredIds, mostViewedIds;

    private LiveStreamListAdapter mostViewedAdapter;
    private FeaturedStreamAdapter featuredAdapter;
    
    private RecyclerView featuredRecycler, mostViewedRecycler;

    /**
     * Paging cursor: the start time of the last item in the sorted most-viewed list. It is 0
     * before the first page.
     */
    private long nextStartTime;
    
	/**
	 * Registered in onCreateView and removed in onDestroy. 2005 replies fill the most-viewed list,
	 * 2051 replies fill the featured list, and 6016 removes an ended stream.
	 */
	private int[] actionCodes = new int[]{ 2051, 2005, 6016};
	
	private Handler handler = new Handler();
    /**
     * requestPending blocks a second load while one is in flight. A most-viewed reply, a failed
     * reply or the timeout clears it. canAutoLoad gates only bottom-of-scroll paging.
     */
    private boolean requestPending = false;
    private boolean initialRequestMade = false;
    private boolean canAutoLoad = false;
	
	Handler delayHandler = new Handler();
    /**
     * Ends the thirty-second pause that follows a failed reply; onDestroy removes it if it is
     * still pending.
     */
    Runnable resetRunnable = new Runnable() {
        public void run() {
            canAutoLoad = true;
        }
    };

    private void initLayout(){
        loadingBar = rootView.findViewById(R.id.live_data_loading);
        noDataView = rootView.findViewById(R.id.noDataViewLSF);
        
        scrollView = rootView.findViewById(R.id.fragment_scrollview);
        
        featuredLayout = rootView.findViewById(R.id.featured_layout);
        mostViewedLayout = rootView.findViewById(R.id.most_viewed_layout);
        

        featuredRecycler = rootView.findViewById(R.id.featured_rv);
        // The adapters are built from featuredList and mostViewedList, so onCreateView must create
        // those lists before calling initLayout.
        featuredAdapter = new FeaturedStreamAdapter(activity, featuredList, false, true);
        featuredRecycler.setNestedScrollingEnabled(false);
        featuredRecycler.setHasFixedSize(true);
        featuredRecycler.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        featuredRecycler.setAdapter(featuredAdapter);

        mostViewedRecycler = rootView.findViewById(R.id.most_viewed_rv);
        mostViewedAdapter = new LiveStreamListAdapter(activity, mostViewedList, 0,false, mostViewedRecycler);
        mostViewedRecycler.setNestedScrollingEnabled(false);
        mostViewedRecycler.setHasFixedSize(true);
        mostViewedRecycler.setLayoutManager(new CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mostViewedRecycler.setAdapter(mostViewedAdapter);
        
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.ringIDColor, R.color.ringIDColor, R.color.ringIDColor);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                
                ShareHelper.debugLog(TAG, "onRefresh() Called");
                makeInitialRequest();

            }
        });

        // Loads the next page of recent streams once the scroll view reaches its bottom
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if( scrollView.getScaleY() > 0 ){
                    // The scroll view's last child is its content. diff is the distance from the
                    // visible bottom edge to the content's bottom.
                    View contents = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int diff = (contents.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                    // Only an exact zero triggers paging. For example, a content bottom of 2400
                    // with a view height of 1800 and scrollY 600 gives 2400 - 2400 = 0.
                    if (diff == 0 ){
                        if( !requestPending && canAutoLoad){
                            // Set before sending, so further scroll events at the bottom do not
                            // send duplicate page requests.
                            requestPending = true;
                            loadingBar.setVisibility(View.VISIBLE);

                            refreshHandler();

                            LiveApiRequests.sendRecentStreamsRequest( LiveUtils.moreStreamCount, nextStartTime, LiveUtils.streamRequestType);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears both lists, both id sets and the cursor before requesting the first featured page and
     * the first recent page. The adapters are not notified here; the next refresh does that.
     */
    private void makeInitServerRequest(){
        mostViewedIds.clear();
        featuredIds.clear();

        mostViewedList.clear();
        featuredList.clear();

        nextStartTime = 0;
        LiveApiRequests.sendFeaturedStreamsRequest(0, LiveUtils.streamRequestType);
        LiveApiRequests.sendRecentStreamsRequest(LiveUtils.initialStreamCount, 0, LiveUtils.streamRequestType);
    }

    /**
     * Used for both the first automatic load and pull-to-refresh. It does nothing while any
     * request, initial or paging, is still pending.
     */
    private void makeInitialRequest(){
        if( !requestPending ){
            makeInitServerRequest();

            swipeRefresh.setRefreshing(true);

            refreshHandler();

            requestPending = true;
            // Turns paging back on even if a failed reply had paused it, although the pending
            // resetRunnable still fires later.
            canAutoLoad = true;
        }
    }

    // Clears the loading state if no response arrives within ten seconds
    private void refreshHandler(){
        if( handler != null ){

            // Removing every pending callback restarts the timer, so only the latest request's ten
            // seconds count. This timeout is what clears requestPending when no reply arrives. It
            // is not cancelled when a reply comes, so it later re-clears state that is usually
            // already clear.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    requestPending = false;
                    swipeRefresh.setRefreshing(false);
                }
            }, 10 * 1000);
        }
    }
    
    public void checkNoData(){
    	
    	// The no-data view is hidden when at least one adapter exists and has items. && binds
    	// tighter than ||, so each adapter is null-checked before its count is read.
    	noDataView.setVisibility( ( mostViewedAdapter != null && mostViewedAdapter.getItemCount() > 0 || ( featuredAdapter != null && featuredAdapter.getItemCount() > 0) ) ?  View.GONE : View.VISIBLE);
    }
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The view is inflated once per fragment instance, and later calls return the same view.
		// As a result, listener registration and list creation also happen only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.streaming_fragment, null);
            DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

            featuredList = new ArrayList<>();
            mostViewedList = new ArrayList<>();

            featuredIds = new HashSet<>();
            mostViewedIds = new HashSet<>();

			initLayout();

            checkNoData();
		}
		return rootView;
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
        swipeRefresh.removeCallbacks(null);
        handler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacks(resetRunnable);
		
		// The listener is removed only here, so replies are still handled between onDestroyView
		// and onDestroy while the cached view persists.
		DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    } 
	
	@Override
	public void onLocalDataReceived(int action, Object object) {

            // The cast runs outside the try block, so a payload that is not a JSONObject throws to
            // the caller.
            JSONObject jsonObject = ( JSONObject ) object;

            // A stream has ended: drop it from both lists
            if( action == 6016 ){
                try {
                    // optLong gives 0 when utId is missing. The id is turned into a string because
                    // the sets hold strings.
                    final long utid = jsonObject.optLong( "utId" );
                    String stringUtid = String.valueOf( utid );

                    // remove reports whether the id was present, which tells the UI code which
                    // lists to scan. A stream found in both sets is removed from both.
                    final boolean inMostViewed = mostViewedIds.remove( stringUtid );
                    final boolean inFeatured = featuredIds.remove( stringUtid );

                    // The id sets were changed on the calling thread. The lists are changed and the
                    // adapters are notified on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if( inMostViewed ){
                                for( int i = 0; i < mostViewedList.size(); i++ ){
                                    if( utid == mostViewedList.get( i ).getUtId() ){
                                        mostViewedList.remove( i );

                                        break;
                                    }
                                }
                            }

                            if( inFeatured ){
                                for( int i = 0; i < featuredList.size(); i++ ){
                                    if( utid == featuredList.get( i ).getUtId() ){
                                        featuredList.remove( i );

                                        break;
                                    }
                                }
                            }

                            // Both refreshes run even when nothing was removed. Through
                            // refreshMostViewed, this also clears requestPending and hides the
                            // loading bar.
                            refreshFeatured();
                            refreshMostViewed();
                        }
                    });

                } catch (Exception e) {
                    ShareHelper.printStackTrace( TAG, e );
                }
            }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();

            if (action == 2005) {
                if( jsonObject.optBoolean( JsonKeys.success ) ){

                    // Only a successful reply is parsed, with mostViewedIds passed in; the
                    // returned items are merged on the UI thread.
                    final ArrayList<LiveStreamingUserDTO> list = LiveStreamingParser.parseLiveUserStreamsList( jsonObject, mostViewedIds );

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if( list != null && list.size() > 0){
                                mostViewedList.addAll( list );

                                // Sorting uses LiveStreamingUserDTO's natural ordering, and the
                                // cursor is read after sorting. If the sorted list ends with a
                                // stream started at time T, the next page request passes T.
                                Collections.sort( mostViewedList );

                                nextStartTime = mostViewedList.get( mostViewedList.size() - 1 ).getStartTime();
                            }

                            // Runs even for an empty page, so the pending flag and the loading bar
                            // are cleared either way.
                            refreshMostViewed();
                        }
                    });
                }
                else{

                    // No more streams: pause auto loading for thirty seconds
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canAutoLoad = false;
                            // requestPending is cleared too, so pull-to-refresh still works during
                            // the pause.
                            requestPending = false;
                            delayHandler.postDelayed( resetRunnable, 30 * 1000);
                            loadingBar.setVisibility(View.GONE);

                            if( swipeRefresh != null ){
                                swipeRefresh.setRefreshing( false );
                            }
                        }
                    });
                }
            }
            else if( action == 2051 ){

                // The featured reply is parsed without checking the success flag. Items are
                // appended on this thread, and only the refresh is posted to the UI thread.
                ArrayList<LiveStreamingUserDTO> list = LiveStreamingParser.parseLiveUserStreamsList( jsonObject, featuredIds );

                if( list != null && list.size() > 0 ){
                    featuredList.addAll( list );
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshFeatured();

                    }
                });
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    @Override
    protected void onVisible() {

        // The automatic load happens only the first time the fragment becomes visible. Later loads
        // come from pull-to-refresh or paging.
        if( !initialRequestMade ){
            initialRequestMade = true;
            makeInitialRequest();
        }
    }

    @Override
    protected void onInvisible() {

    }

    private void refreshFeatured(){

        // Any reply stops the pull-to-refresh spinner, whichever list it belongs to.
        if( swipeRefresh != null ){
            swipeRefresh.setRefreshing( false );
        }

        // Set layout visibility
        if( featuredList.size() > 0 ){
            // The featured section is hidden whenever its list is empty, for example after the
            // last featured stream ends.
            featuredLayout.setVisibility( View.VISIBLE );
        }
        else{
            featuredLayout.setVisibility( View.GONE );
        }

        if( featuredAdapter != null ){
            featuredAdapter.notifyDataSetChanged();
        }

        checkNoData();
    }

    private void refreshMostViewed(){

        if( swipeRefresh != null ){
            swipeRefresh.setRefreshing( false );
        }

        if( mostViewedAdapter != null ){
            mostViewedAdapter.notifyDataSetChanged();
        }

        // Only this refresh ends the pending request; refreshFeatured does not. A featured reply
        // alone therefore never unblocks paging.
        requestPending = false;
        loadingBar.setVisibility(View.GONE);

        checkNoData();
    }

    @Override
    public void onClick(View v) {

    }
}
