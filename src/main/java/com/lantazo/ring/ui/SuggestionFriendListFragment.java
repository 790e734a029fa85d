/*
 * Shows friend suggestions in a RecyclerView, each row keyed by user table id in suggestionMap. An
 * AsyncTask loads stored suggestions from OfflineMediaStore into that map, and requestUserDetails
 * asks the server for profile details of up to ten stored ids at a time. Action 32 replies are
 * parsed into new rows. Replies to several other actions remove one suggestion by id and request
 * more when fewer than 20 remain, and scrolling near the end of the list, or with 10 or fewer
 * suggestions, also requests more. The listener is registered in onCreate and removed in
 * onDestroy, and every change that message handling makes to the map or the adapter is posted to
 * the UI thread.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.adapter.ContactListAdapter;
import com.lantazo.ringme.ContactItem;
import com.lantazo.ringme.OfflineMediaStore;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionFriendListFragment extends Fragment implements ActionReceiveListener
{

    private RecyclerView recyclerView;
    private ContactListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Activity activity;
    /**
     * Cleared either by the first successful action 31 reply, which then requests details, or by
     * fetchSuggestionIds when it sends a request itself, so that this one-time request is made
     * only once.
     */
    private boolean firstLoad = true;
    Handler handler = new Handler();
    View rootView;
    /**
     * Given to the adapter's constructor; populateSuggestions later points this field at a new
     * list, and the adapter gets later rows through notifyList and addItem.
     */
    private ArrayList<ContactItem> suggestionList;
    /**
     * Stored profiles by user table id, refilled by fetchSuggestionIds on each background load.
     */
    private LinkedHashMap<Long, Profile> profileMap;
    /**
     * Wrapped as a synchronized map because the load task writes it on a worker thread while
     * message handlers change it on the UI thread. LinkedHashMap keeps insertion order, and that
     * order becomes the row order in onPostExecute.
     */
    private Map<Long, ContactItem> suggestionMap;
    private OfflineMediaStore suggestionHelper;
    private FrameLayout progressLayout;

    static String TAG = "NewSuggestionFriendListFragment";
    private int[] actionCodes;
    private int prefetchOffset = 5;//distance from the end of the list at which more items are requested
    /**
     * Set in onCreate and consumed by loadData, so the background load runs once per onCreate even
     * though onCreateView can run many times.
     */
    private boolean pendingLoad = false;
    /**
     * Starts at 0, so the first timeDiff equals the current epoch time in milliseconds.
     */
    private long lastRequestTime = 0L;
    /**
     * The ids of the most recently sent batch, used to decide whether a new batch contains
     * anything unsent.
     */
    private LinkedHashSet<Long> lastSentIds;

    public SuggestionFriendListFragment()
    {
        actionCodes = new int[]
                {
                        127,
                        327,
                        33,
                        31,
                        32,
                        172,
                        373,
                        372,
                        128,
                        328
                };
    }

    /**
     * Does nothing until initViews has found the progress layout.
     */
    private void showDialog()
    {
        if(progressLayout!=null)
            progressLayout.setVisibility(View.VISIBLE);
    }
    public void loadData(){
        if(pendingLoad) {
            showDialog();
            startLoadTask();
            pendingLoad = false;
        }
    }
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, which is longer than the fragment's view lives.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        // The activity field is set in onAttach, which runs before onCreate.
        suggestionHelper = new OfflineMediaStore(activity.getApplicationContext());
        pendingLoad = true;
    }

    @Override
    public void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across view recreations, so its RecyclerView is reused;
        // initViews still runs each time.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.new_suggestion_friend_layout, container, false);
            suggestionList = new ArrayList<>();
        }
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onReceivedMessage(ServerMessage response) {
        try {
            final JSONObject jsonObject = response.getJsonObject();
            int action = response.getAction();
            ShareHelper.errorLog(TAG, "onReceive " + action);
            ShareHelper.errorLog(TAG, "jsonObject " + jsonObject);
            switch (action) {
                case 127:
                case 172:
                case 327: {
                    boolean success = jsonObject.getBoolean(JsonKeys.success);
                    if (success) {
                        final long userTableId = jsonObject.getLong("utId");
                        // The value is discarded, but a missing user uid throws and skips the
                        // removal.
                        jsonObject.getString(JsonKeys.userUid);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the id from both maps and the adapter. If, say, 20
                                // suggestions drop to 19, the count falls under 20 and more ids
                                // are read from the store and requested.
                                ContactItem item = suggestionMap.get(userTableId);
                                if (profileMap != null && profileMap.containsKey(userTableId)) {
                                    profileMap.remove(userTableId);
                                }
                                suggestionMap.remove(userTableId);
                                if (item != null) {
                                    adapter.removeItem(item);
                                }
                                ShareHelper.debugLog(TAG, "suggestionFriendMap size " + suggestionMap.size());
                                if (suggestionMap.size() < 20) {
                                    requestUserDetails(null);
                                }
                            }
                        });
                    }
                }
                break;
                case 128:
                    // Only reads the flag, which throws when it is absent; this action has no UI
                    // effect.
                    jsonObject.getBoolean(JsonKeys.success);
                    break;
                case 31: {
                    // A missing success key counts as false.
                    boolean isUnKnownData = jsonObject.has(JsonKeys.success) ? jsonObject.getBoolean(JsonKeys.success) : false;
                    if (isUnKnownData) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first successful reply requests details from here.
                                if(firstLoad) {
                                    //first load request done
                                    requestUserDetails(null);
                                    firstLoad = false;
                                }
                            }
                        });
                    }
                    // Hides the spinner whether or not the reply reported success.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressLayout.getVisibility()== View.VISIBLE) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;
                case 33: {
                    boolean success = jsonObject.has(JsonKeys.success) ? jsonObject.getBoolean(JsonKeys.success) : false;
                    if (success) {
                        final long userTableId = jsonObject.getLong("utId");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ContactItem item = suggestionMap.get(userTableId);
                                if (profileMap != null && profileMap.containsKey(userTableId)) {
                                    profileMap.remove(userTableId);
                                }
                                suggestionMap.remove(userTableId);
                                if (item != null) {
                                    adapter.removeItem(item);
                                }
                                if (suggestionMap.size() < 20) {
                                    requestUserDetails(null);
                                }
                            }
                        });
                    }
                }
                break;
                case 372:
                case 373: {
                    boolean succ = jsonObject.getBoolean(JsonKeys.success);
                    if (succ) {
                        final long userTableId = jsonObject.getLong("utId");
                        jsonObject.getString(JsonKeys.userUid);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ContactItem item = suggestionMap.get(userTableId);
                                if (profileMap != null && profileMap.containsKey(userTableId)) {
                                    profileMap.remove(userTableId);
                                }
                                suggestionMap.remove(userTableId);
                                if (item != null) {
                                    adapter.removeItem(item);
                                }
                                ShareHelper.debugLog(TAG, "suggestionFriendMap size " + suggestionMap.size());
                                if (suggestionMap.size() < 20) {
                                    requestUserDetails(null);
                                }
                            }
                        });
                    }
                }
                break;
                case 328: {
                    jsonObject.getBoolean(JsonKeys.success);
                }
                break;
                case 32: {
                    boolean succ = jsonObject.has(JsonKeys.success) ? jsonObject.getBoolean(JsonKeys.success) : false;
                    if (succ) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because the parse calls adapter.addItem
                                // for each new row.
                                addSuggestionsFromJson(jsonObject);
                                if(progressLayout.getVisibility()== View.VISIBLE) {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Returning here skips the second runnable below, since this branch
                        // already hid the spinner.
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressLayout.getVisibility()== View.VISIBLE) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                break;
            }
        } catch (Exception e) {
            ShareHelper.errorLog(TAG, "" + e.toString());
        }
    }

    @Override public void onLocalDataReceived(int action, Object data) {}

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * doInBackground fills suggestionMap from the store on a worker thread, and onPostExecute
     * hands a snapshot of it to the adapter on the UI thread.
     */
    private class SuggestionLoadTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... urls)
        {
            ShareHelper.debugLog(TAG," start " + System.currentTimeMillis());
            populateSuggestions();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
            ShareHelper.debugLog(TAG," suggestionPhoneContactDTOs " + suggestionMap.size());
            // The snapshot follows suggestionMap's insertion order.
            ArrayList<ContactItem> items = new ArrayList<>(suggestionMap.values());
            adapter.notifyList(items,true);
            if(progressLayout.getVisibility()== View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
            ShareHelper.debugLog(TAG," End " + System.currentTimeMillis());
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Fills ids and profileMap from the store for the current user. When there are ids but no
     * stored profiles, it requests details right away and clears firstLoad so a later action 31
     * reply does not request again.
     */
    private void fetchSuggestionIds(){
        if(profileMap == null){
            profileMap = new LinkedHashMap<>();
        }
        LinkedHashSet<Long> ids = new LinkedHashSet<Long>();
        // Cleared on each load so profiles from an earlier load do not remain.
        profileMap.clear();
        suggestionHelper.getSuggestionList(UserSession.getInstance(App.getContext()).getUserIdentity(), ids, profileMap);
        if(profileMap.size() == 0 && ids.size() > 0){
            firstLoad = false;
            requestUserDetails(ids);
        }
    }
    /**
     * Runs on every onCreateView. The adapter is created only once, while the layout manager, the
     * initial server request and the scroll listener are set up again each time.
     */
    private void initViews()
    {
        if(suggestionList == null) {
            suggestionList = new ArrayList<>();
        }
        if(suggestionMap == null){
            suggestionMap = Collections.synchronizedMap(new LinkedHashMap<Long, ContactItem>());
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        recyclerView.setHasFixedSize(true);
        if (adapter == null)
        {
            adapter = new ContactListAdapter(getActivity(), suggestionList, new ContactListAdapter.ScrollToListener()
            {
                @Override
                public void scrollList(final int position)
                {
                    // Drops any pending scroll, so only the last request made within 200 ms
                    // actually scrolls.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            recyclerView.smoothScrollToPosition(position);
                        }
                    }, 200);
                }
            }, false);
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ///Request the initial suggestion ids.
        FriendRequestSender.sendInitialSuggestionIDsRequest(TAG, activity);
        // rootView and its RecyclerView are reused, so without clearing, each call would stack
        // another listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires on any downward or zero scroll when 10 or fewer suggestions are held, or
                // near the end: with 30 items and the last fully visible at 25, 30 ≤ 25+5, so more
                // are requested.
                if (dy >= 0 && (suggestionMap.size() <=10 || totalItemCount <= (lastVisibleItem + prefetchOffset))) {
                    showDialog();
                    requestUserDetails(null);
                }
            }
        });
    }

    private void startLoadTask(){
        SuggestionLoadTask task =  new SuggestionLoadTask();
        // On API 11 and later, the task goes to the parallel pool instead of AsyncTask's default
        // serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
    /**
     * Runs on the load task's worker thread. Each stored profile becomes a ContactItem under its
     * table id, replacing any item with the same id, and an exception stops the loop but keeps the
     * items already put.
     */
    private void populateSuggestions(){

        suggestionList = new ArrayList<ContactItem>();
        fetchSuggestionIds();

        try {
            if(profileMap!=null) {
                for (Map.Entry<Long, Profile> entry : profileMap.entrySet()) {
                    Profile profile   = entry.getValue();
                    ContactItem contactItem = new ContactItem(null, profile.getFullName(), profile.getPhoneNo(), profile.getImagePath(), false, profile, true , true);
                    suggestionMap.put(profile.getUserTableId(), contactItem);

                }
            }
        }catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }


    }

    /**
     * Synchronized because both the worker thread and the UI thread call it. It takes the first
     * ten ids in iteration order and sends them if any was not in the last batch, if the clock
     * went backwards, or if more than pollInterval has passed. Example: with {1..10} last sent and
     * the store returning the same ids, nothing is sent until the interval passes. It returns true
     * only when it sends.
     */
    private synchronized boolean requestUserDetails(LinkedHashSet<Long> ids){
        //send at most 10 ids, only if some of them are new or the poll interval has passed
        long timeDiff = System.currentTimeMillis() - lastRequestTime;
        if(lastSentIds ==null)
        {
            lastSentIds = new LinkedHashSet<>();
        }
        // A null argument means reading the ids from the store without asking for profiles.
        if(ids == null) {
            ids = new LinkedHashSet<Long>();
            suggestionHelper.getSuggestionList(UserSession.getInstance(App.getContext()).getUserIdentity(), ids, null);
        }
        ArrayList<Long> arrayList = new ArrayList<Long>();
        Iterator<Long> iterator = ids.iterator();
        boolean hasAnyNewId = false;
        LinkedHashSet<Long> sendIds = new LinkedHashSet<>();
        while (iterator.hasNext()){
            long id = iterator.next();
            arrayList.add(id);
            sendIds.add(id);
            if(!lastSentIds.contains(id)){
                hasAnyNewId = true;
            }
            if(arrayList.size() == 10 ){
                break;
            }
        }
        ShareHelper.debugLog(TAG,"sendUserDetailsForSuggestion "+(ids==null)+" hasAnyNewId "+hasAnyNewId);
        if(hasAnyNewId || timeDiff < 0 || timeDiff > SettingsConstants.pollInterval) {
            // An empty batch is never sent and falls through to hiding the spinner.
            if (arrayList.size() > 0) {
                FriendRequestSender.sendIDsforUserDetails(TAG, arrayList);
                lastRequestTime = System.currentTimeMillis();
                // The new batch replaces the previous one, so later batches are compared only with
                // this one.
                lastSentIds.clear();
                lastSentIds.addAll(sendIds);
                return true;
            }
        }

        if(progressLayout!=null && progressLayout.getVisibility()== View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        return false;
    }
    /**
     * Each contactList entry needs utId, userUid and firstName. A missing key throws, which
     * stops the loop but keeps the entries already added. Optional fields default to "", "", 1 and
     * 0, and the update time is set only when "ut" is present.
     */
    private void addSuggestionsFromJson(JSONObject mantionUserJsonObject){
        try {

            ShareHelper.debugLog(TAG,"mJsonObject "+mantionUserJsonObject);
            // A reply without a contact list throws here, and no rows are added.
            JSONArray jArray = mantionUserJsonObject.getJSONArray(JsonKeys.contactList);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                Profile friendProfile = new Profile();
                long userTableId = jObj.getLong("utId");
                friendProfile.setUserTableId(userTableId);
                String getuserIdentity = jObj.getString(JsonKeys.userUid);
                friendProfile.setUserIdentity(getuserIdentity);
                String getfirstName = jObj.getString(JsonKeys.firstName);
                friendProfile.setFirstName(getfirstName);
                friendProfile.setImagePath(jObj.optString(JsonKeys.profileImage, ""));
                friendProfile.setCountry(jObj.optString(JsonKeys.country, ""));
                friendProfile.setProfileType(jObj.optInt("pType", 1));
                friendProfile.setCommonFriend(jObj.optInt("nmf", 0));
                if (jObj.has("ut")) {
                    friendProfile.setUpdateTime(jObj.getLong("ut"));
                }

                ContactItem contactItem = new ContactItem(null, friendProfile.getFullName(), friendProfile.getPhoneNo(), friendProfile.getImagePath(), false, friendProfile, true);
                // Ids already present are skipped, so overlapping replies never duplicate a row.
                if(!suggestionMap.containsKey(friendProfile.getUserTableId()))
                {
                    suggestionMap.put(friendProfile.getUserTableId(), contactItem);
                    adapter.addItem(contactItem);
                }
            }
        }catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
