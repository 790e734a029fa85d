/*
 * Shows a combined search screen with a people section and a pages section, filled first by a
 * local match over the user's friend contact list and then by a server search. Query text arrives
 * through onQueryChanged and onQueryCanceled; while the fragment is hidden the text is kept in
 * pendingQuery and onVisible replays it. doSearch runs the local match at once and schedules the
 * server request two seconds later, so only a query left unchanged that long reaches the server.
 * Server packets arrive in onReceivedMessage, which filters them by action id, request id and
 * current query and posts UI work to the UI thread. resultMap, localSearchIds and addedProfileIds
 * are shared by both sources so that no id is listed twice.
 */
package com.lantazo.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.celebrity.CelebrityProfileDTO;
import com.lantazo.ring.App;
import com.lantazo.ring.ui.query.AddContactQueryListener;
import com.lantazo.ring.pages.BreakingNewsFeed;
import com.lantazo.ring.pages.PagesDTO;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.ringme.ContactItem;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearchFragment extends BaseFragment implements AddContactQueryListener, ActionReceiveListener, View.OnClickListener {

    /**
     * Set in onAttach and used by the scroll listener in initViews to hide the keyboard, so that
     * listener needs the fragment to be attached first.
     */
    Activity activity;

    private String logTag = "GlobalSearchFragment";
    private View rootView;

    private LinearLayout peopleResultLL, pagesResultLL, dividerLL;
    private RelativeLayout peopleResultRL, pagesResultRL;
    private LinearLayout peopleSeeAllLL, pagesSeeAllLL;

    private RecyclerView peopleRecycler, pagesRecycler;
    private TagSearchController.SearchResultAdapter peopleAdapter, pagesAdapter;
    private ArrayList<ContactItem> peopleList, pagesList;

    private ArrayList<ContactItem> friendList;

    /**
     * Holds only the delayed server search posted by doSearch. doSearch clears every callback on
     * it, so posting anything else here would be cancelled by the next keystroke.
     */
    private final Handler handler = new Handler();
    /** The adapters' pending smooth scrolls, kept apart so they cannot cancel a pending search. */
    private final Handler scrollHandler = new Handler();

    /**
     * Every listed result from either source, keyed by user table id, in insertion order.
     * onReceivedMessage looks ids up here to remove or refresh rows. The map is changed both from
     * the packet thread and from UI-thread code, which is why initLists wraps it in a synchronized
     * map.
     */
    private Map<Long, ContactItem> resultMap;
    /**
     * Ids added from server results for the current query. parseSearchResults checks it to skip
     * duplicates, and the delayed search clears it just before each new request.
     */
    private Set<Long> addedProfileIds;
    /**
     * Ids that searchLocal put in the people list for the current query. Server results with these
     * ids are skipped, and the delayed search trims resultMap down to them.
     */
    private Set<Long> localSearchIds;

    /**
     * Set by onVisible and onInvisible. onQueryChanged and onQueryCanceled only search while it is
     * true and otherwise just store the text.
     */
    private boolean isVisible = false;

    /**
     * pendingQuery is the text received while hidden, replayed by onVisible. searchQuery is the
     * text of the latest doSearch, and server responses whose search string differs from it,
     * ignoring case, are ignored.
     */
    private String pendingQuery = "", searchQuery;
    /**
     * Client packet id returned by the latest sendSearchRequest. Case 34 only accepts a response
     * whose packet id equals it, so replies to earlier requests are dropped.
     */
    private String requestId = "";

    private Profile profile;

    /**
     * Becomes true when searchLocal finds a sixth matching friend. From then on, server people
     * results are still counted but are no longer added to the people list.
     */
    boolean limitReached = false;
    private ScrollControlledLayoutManager layoutManager;

    /**
     * Matches counted for the current query, including ones not shown. updateSearchVisibility
     * shows a section's see-all row once its count reaches 5.
     */
    private int peopleCount = 0, pagesCount = 0;

    /**
     * Passed to the packet queue when the listener is added and removed. Every id here has a case
     * in onReceivedMessage.
     */
    private int[] actionIds = {129, 4, 128, 34, 33, 127, 244, 444, 445, 245, 3,
            373, 327, 329, 328, 1036, 1063, 296, 243};
    /**
     * Read from the arguments, default 0. It is handed to both adapters, and block-list toasts in
     * case 243 only appear when it equals 2.
     */
    private int gotoOption = 0;

    /**
     * Starts a new search and resets all per-query state. For a non-empty query the local match
     * fills the people list at once and the server request waits 2000 ms. For an empty query both
     * lists and all id sets are emptied and the sections are hidden.
     */
    private void doSearch(final String query) {
        // Cancels a pending remote search. The adapters' scroll callbacks post on scrollHandler,
        // so they leave the pending search alone.
        handler.removeCallbacksAndMessages(null);
        // Set before anything else so that server responses and the filter in parseSearchResults
        // compare against the new text from now on.
        searchQuery = query;
        resultMap.clear();
        pagesCount = 0;
        peopleCount = 0;
        limitReached = false;
        if (!TextUtils.isEmpty(query)) {
            ShareHelper.debugLog(logTag, "doSearch IF == ");
            // The pages list is emptied right away because only the server fills it. The people
            // list is replaced next by searchLocal.
            pagesAdapter.notifyList(new ArrayList<ContactItem>(), true);
            // Cancelled and re-posted by each call, so typing "a", "an", "ann" within two seconds
            // sends a single request for "ann".
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Drops any server entries that arrived since the local search, leaving only
                    // local matches before new server results come in.
                    resultMap.keySet().retainAll(localSearchIds);
                    addedProfileIds.clear();
                    sendSearchRequest(query);
                }
            }, 2000);

            // Runs after the request is scheduled but long before it fires, so local matches are
            // listed and recorded in localSearchIds first.
            searchLocal(query);
        } else {
            ShareHelper.debugLog(logTag, "doSearch ELSE == ");
            peopleAdapter.notifyList(new ArrayList<ContactItem>(), true);
            pagesAdapter.notifyList(new ArrayList<ContactItem>(), true);
            pendingQuery = query;
            localSearchIds.clear();
            addedProfileIds.clear();
            resultMap.clear();
            // Posted on a new Handler rather than on handler, so the cancel at the start of
            // doSearch does not remove this hide step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagesResultLL.setVisibility(View.GONE);
                    peopleResultLL.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Builds the fragment with the acting profile and the goto option in its arguments.
     * onCreateView reads them back; the option is read with getInt and defaults to 0.
     */
    public static GlobalSearchFragment getInstance(Profile profile, int gotoId) {
        GlobalSearchFragment tabSearchFragment = new GlobalSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ext_role_profile", profile);
        bundle.putSerializable("ext_goto_option", gotoId);
        tabSearchFragment.setArguments(bundle);
        return tabSearchFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.people_see_all_LL:
                GlobalSearchActivity activity = (GlobalSearchActivity) getActivity();
                activity.selectTab(1);
                break;

            case R.id.pages_see_all_LL:
                activity = (GlobalSearchActivity) getActivity();
                activity.selectTab(2);

                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        ShareHelper.debugLog(logTag, " onCreateView ");
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        if (getArguments() != null) {
            profile = (Profile) getArguments().getSerializable("ext_role_profile");
            gotoOption = getArguments().getInt("ext_goto_option", 0);
            ShareHelper.debugLog(logTag, "from argument roleId " + profile.getUserTableId() + " goto " + gotoOption);
        }
        initLists();
        rootView = inflater.inflate(R.layout.global_search_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removing the listener again is needed because onVisible adds it back each time the
        // fragment is shown.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }

    @Override
    protected void onInvisible() {
        isVisible = false;
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onLocalDataReceived(int id, Object dto) {

    }

    @Override
    public void onQueryCanceled() {
        if (isVisible) {
            doSearch("");
        } else {
            pendingQuery = "";
        }
    }

    @Override
    public void onQueryChanged(final String query) {
        ShareHelper.debugLog(logTag, "onQueryChanged == " + query);
        if (isVisible) {
            doSearch(query);
        } else {
            pendingQuery = query;
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        final long utId;
        final boolean follow;
        final int subscType;
        ShareHelper.debugLog(logTag, "jsonObject " + message.getJsonObject().toString());
        JSONObject jObj = message.getJsonObject();
        try {
            switch (message.getAction()) {
                // Friendship and block changes: drop or refresh the affected result
                case 3:
                case 4:
                case 33:
                case 127:
                case 128:
                case 129:
                case 244:
                case 245:
                case 327:
                case 328:
                case 329:
                case 373:
                case 444:
                case 445:
                    // Only handled for successful packets that carry utId and when the acting
                    // profile is the default user. Action 33 drops the row from resultMap and from
                    // the people list; every other action here only redraws the row through
                    // updateItem.
                    if (jObj.getBoolean(JsonKeys.SUCCESS) && profile.isDefualtUser() && jObj.has("utId")) {
                        utId = jObj.getLong("utId");
                        if (message.getAction() == 33) {
                            ContactItem item = resultMap.get(utId);
                            resultMap.remove(utId);
                            if (item != null) {
                                peopleAdapter.removeItem(item);
                            }
                        } else {
                            ContactItem item = resultMap.get(utId);
                            if (item != null) {
                                peopleAdapter.updateItem(item);
                            }
                        }
                    }
                    break;

                case 34:
                    // A search reply counts only if it answers the latest request and its search
                    // string still matches the current query, ignoring case. Parsing and
                    // visibility changes then run on the UI thread.
                    if (message.getClientPacketID().equals(requestId)) {
                        if (jObj.getBoolean(JsonKeys.SUCCESS)) {
                            if (jObj.getString(JsonKeys.SEARCH_STRING).equalsIgnoreCase(searchQuery)) {
                                final String searchString = jObj.getString(JsonKeys.SEARCH_STRING);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        parseSearchResults(jObj, searchString);
                                        updateSearchVisibility();
                                    }
                                });
                            }
                        } else {
                            // A failed reply adds nothing but still updates the sections, so they
                            // reflect whatever the local search found.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateSearchVisibility();
                                    resultMap.size();
                                }
                            });
                        }
                    }
                    break;

                case 243:
                    // Needs every condition to hold, including gotoOption 2, the fragment being
                    // resumed and visible, and bv equal to 0. Each id in idList is looked up in
                    // this profile's block map, and the first one found gives a single toast
                    // before the method returns, so later ids are not checked.
                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jObj) && gotoOption == 2 && jObj.getBoolean(JsonKeys.SUCCESS) && isResumedAndVisible() && jObj.getInt("bv") == 0) {
                        JSONArray jsonArray = jObj.getJSONArray("idList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            long utid = jsonArray.getLong(i);
                            final Profile fProfile = UserSession.getInstance(App.getContext()).getBlockListHelper().getBlockMap(profile.getUserTableId()).get(utid);
                            if (fProfile != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareHelper.toastShort(App.getContext(), getResources().getString(R.string.block_sucs, fProfile.getFullName()));
                                    }
                                });
                                return;
                            }
                        }
                    }
                    break;

                case 1063:
                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jObj) && jObj.getBoolean(JsonKeys.SUCCESS)) {
                        // A follow change is applied to both adapters on the UI thread, since the
                        // row may sit in either list.
                        utId = jObj.getLong("utId");
                        follow = jObj.getBoolean("follow");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowStatus(utId, follow);
                            }
                        });
                    }
                    break;

                case 296:
                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jObj) && jObj.getBoolean(JsonKeys.SUCCESS)) {
                        utId = jObj.getLong("utId");
                        // A subscription type counts as following when it equals
                        // BreakingNewsFeed.SUBSCRIBED or BreakingNewsFeed.FOLLOWED; any other
                        // value sets the row to not following.
                        subscType = jObj.getInt("subscType");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowStatus(utId, subscType == BreakingNewsFeed.SUBSCRIBED || subscType == BreakingNewsFeed.FOLLOWED);
                            }
                        });
                    }
                    break;

                case 1036:
                    ShareHelper.debugLog(logTag, "ServerConstants.ACTION_ADD_REFERRER " + jObj.optBoolean(JsonKeys.SUCCESS));
                    // getBoolean throws if the key is missing, and the outer catch then skips the
                    // toast. On failure the toast shows the server's mg text. Either way the
                    // activity is finished afterwards.
                    final boolean referralAdded = jObj.getBoolean(JsonKeys.SUCCESS);
                    final String mg = jObj.optString("mg");
                    // Shown on the UI thread: this runs on the packet thread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getActivity(), referralAdded ? "Referral Added Successfully." : mg, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        });
                    }
                    break;

            }

        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }


    }

    @Override
    protected void onVisible() {
        // Adds the listener again, which onInvisible removed, then runs any query stored while
        // hidden and clears it so it runs once.
        isVisible = true;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        ShareHelper.debugLog(logTag, "onVisible lastQueryString " + pendingQuery);
        if (!TextUtils.isEmpty(pendingQuery)) {
            doSearch(pendingQuery);
            pendingQuery = "";
        }
    }

    private void sendSearchRequest(String query) {
        // The returned packet id is stored so that case 34 can match the reply to this exact
        // request.
        this.requestId = FriendRequestSender.generalSearchRequest(query, 0, 0, 10, profile.getUserTableId());
    }

    private void initLists() {
        // Concurrent sets and a synchronized map are used because both the packet thread and the
        // UI thread touch them.
        addedProfileIds = new ConcurrentSkipListSet<>();
        localSearchIds = new ConcurrentSkipListSet<>();
        resultMap = Collections.synchronizedMap(new LinkedHashMap<Long, ContactItem>());
        peopleList = new ArrayList<>();
        pagesList = new ArrayList<>();
        friendList = new ArrayList<>();
        // Only items with getIsContent() true are searched later in searchLocal.
        friendList = UserSession.getInstance(App.getContext()).getFriendListHelper().getFriendContactListWithOutSpecialContacts();
    }

    private NestedScrollView rootScroll;

    private void initViews() {
        // Both lists sit inside this scroll view with nested scrolling off and layout managers
        // that cannot scroll, so the outer view scrolls the whole page.
        rootScroll = (NestedScrollView) rootView.findViewById(R.id.global_search_root_SCRL);
        dividerLL = (LinearLayout) rootView.findViewById(R.id.global_search_divider_LL);

        pagesResultLL = (LinearLayout) rootView.findViewById(R.id.pages_search_res_LL);
        peopleResultLL = (LinearLayout) rootView.findViewById(R.id.people_search_res_LL);

        peopleResultRL = (RelativeLayout) rootView.findViewById(R.id.people_search_res_RL);
        pagesResultRL = (RelativeLayout) rootView.findViewById(R.id.pages_search_res_RL);

        peopleRecycler = (RecyclerView) rootView.findViewById(R.id.global_search_rv);
        peopleRecycler.setNestedScrollingEnabled(false);
        layoutManager = new ScrollControlledLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setScrollEnabled(false);
        peopleRecycler.setLayoutManager(layoutManager);
        // When the adapter reports a position, any earlier pending scroll is cancelled and a
        // smooth scroll to the new position runs 200 ms later on scrollHandler, leaving the
        // pending search on handler untouched.
        peopleAdapter = new TagSearchController.SearchResultAdapter(getActivity(), peopleList, profile, gotoOption, new ScrollCallback() {
            @Override
            public void updateUI(final int position) {
                scrollHandler.removeCallbacksAndMessages(null);
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        peopleRecycler.smoothScrollToPosition(position);
                    }
                }, 200);
            }
        });
        peopleAdapter.setAllSearch(true);
        peopleRecycler.setAdapter(peopleAdapter);

        pagesRecycler = (RecyclerView) rootView.findViewById(R.id.global_pages_search_rv);
        pagesRecycler.setNestedScrollingEnabled(false);
        ScrollControlledLayoutManager layoutManager2 = new ScrollControlledLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager2.setScrollEnabled(false);

        pagesRecycler.setLayoutManager(layoutManager2);
        // Uses the same scroll callback as the people list, and shares scrollHandler with it, so a
        // scroll request from either list cancels the other's pending one.
        pagesAdapter = new TagSearchController.SearchResultAdapter(getActivity(), pagesList, profile, gotoOption, new ScrollCallback() {
            @Override
            public void updateUI(final int position) {
                scrollHandler.removeCallbacksAndMessages(null);
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagesRecycler.smoothScrollToPosition(position);
                    }
                }, 200);
            }
        });
        pagesAdapter.setAllSearch(true);
        pagesRecycler.setAdapter(pagesAdapter);

        peopleSeeAllLL = (LinearLayout) rootView.findViewById(R.id.people_see_all_LL);
        peopleSeeAllLL.setOnClickListener(this);
        pagesSeeAllLL = (LinearLayout) rootView.findViewById(R.id.pages_see_all_LL);
        pagesSeeAllLL.setOnClickListener(this);

        // Both sections start hidden until a search finds results.
        pagesResultLL.setVisibility(View.GONE);
        peopleResultLL.setVisibility(View.GONE);

        rootScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Hides the keyboard once the page has been scrolled more than 10 pixels, using
                // the focused view when there is one.
                if (scrollY > 10) {
                    View v1 = activity.getCurrentFocus();
                    if (v1 != null) {
                        AppUtils.hideKeyboardFromWindow(activity, v1);
                    } else {
                        AppUtils.hideKeyboardFromWindow(activity);
                    }
                }
            }
        });
    }


    /**
     * Shows or hides each section from its adapter's item count and each see-all row from the
     * match counts. The people check runs after the pages check and sets the divider too, so the
     * divider ends up following the people section. For example, peopleCount 6 shows the people
     * see-all row, while 4 hides it.
     */
    private void updateSearchVisibility() {
        int ppl = pagesAdapter.getItemCount();
        int pp = peopleAdapter.getItemCount();
        ShareHelper.debugLog(logTag, "handleSearchVisibility pages = " + ppl + " ppl = " + pp);
        if (ppl > 0) {
            pagesResultLL.setVisibility(View.VISIBLE);
            dividerLL.setVisibility(View.VISIBLE);
        } else {
            pagesResultLL.setVisibility(View.GONE);
            dividerLL.setVisibility(View.GONE);
        }
        if (pp > 0) {
            peopleResultLL.setVisibility(View.VISIBLE);
            dividerLL.setVisibility(View.VISIBLE);
        } else {
            peopleResultLL.setVisibility(View.GONE);
            dividerLL.setVisibility(View.GONE);
        }


        if (peopleCount < 5) {
            peopleSeeAllLL.setVisibility(View.GONE);
        } else {
            peopleSeeAllLL.setVisibility(View.VISIBLE);
        }


        if (pagesCount < 5) {
            pagesSeeAllLL.setVisibility(View.GONE);
        } else {
            pagesSeeAllLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when any part of word, split at whitespace, dots or hyphens, starts with query. For
     * example, "ann" matches "mary-ann lee" because the parts are "mary", "ann" and "lee". Callers
     * pass both strings lowercased.
     */
    private boolean matchesWord(String query, String word) {
        String[] keyArray = word.split("\\s|\\.|-");

        boolean res = false;

        for (int i = 0; i < keyArray.length; i++) {
            if (keyArray[i].startsWith(query)) {
                res = true;
                break;
            }
        }

        return res;
    }

    /**
     * Matches friends by name word prefix, by user identity substring, or by phone substring once
     * the query has at least 6 characters. Up to 5 matches are listed and recorded in
     * localSearchIds and resultMap. A sixth match sets limitReached and stops the loop, so with 8
     * matching friends 5 are shown and peopleCount ends at 6.
     */
    private void searchLocal(String query) {
        ArrayList<ContactItem> results = new ArrayList<>();
        localSearchIds.clear();
        int counter = 0;
        for (int i = 0; i < friendList.size(); i++) {

            if (friendList.get(i).getIsContent()) {

                ContactItem contactItem = friendList.get(i);
                // This local profile hides the fragment's profile field inside the loop.
                Profile profile = friendList.get(i).getProfile();
                if (matchesWord(query.toLowerCase(), profile.getFullName().toLowerCase()) || (profile.getUserIdentity().toLowerCase().indexOf(query.toLowerCase()) >= 0) || (query.length() >= 6 && profile.getMobilePhone().toLowerCase().contains(query.toLowerCase()))) {
                    peopleCount++;
                    if (counter < 5) {
                        results.add(friendList.get(i));
                        localSearchIds.add(profile.getUserTableId());
                        resultMap.put(profile.getUserTableId(), friendList.get(i));
                        counter++;
                    } else {
                        limitReached = true;
                        break;
                    }

                }
            }

        }

        // Replaces the people list wholesale, which drops any rows left over from the previous
        // query.
        peopleAdapter.notifyList(results, true);
        updateLocalVisibility();
    }

    /**
     * Only shows the people section and never hides it. Hiding is left to updateSearchVisibility
     * and to the empty-query branch of doSearch.
     */
    private void updateLocalVisibility() {
        int pp = peopleAdapter.getItemCount();
        ShareHelper.debugLog(logTag, "handleLocalSearchVisibility ppl = " + pp);
        if (pp > 0) {
            peopleResultLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the change to both adapters because a followed id may be listed as a person or as a
     * page.
     */
    private synchronized void updateFollowStatus(long userId, boolean follow) {
        peopleAdapter.updateFollowStatus(userId, follow);
        pagesAdapter.updateFollowStatus(userId, follow);
    }

    /**
     * Turns each server entry into a ContactItem and adds it to the people or pages list. Each
     * entry has its own try, so an entry missing utId or the name key is logged and skipped while
     * the rest still load.
     */
    private void parseSearchResults(JSONObject jObj, String query) {

        try {
            JSONArray jsonArray = jObj.getJSONArray("searchedcontaclist");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Profile searchedProfile = new Profile();
                    searchedProfile.setUserTableId(obj.getLong("utId"));
                    searchedProfile.setUserIdentity(obj.optString(JsonKeys.USER_IDENTITY, ""));
                    searchedProfile.setFirstName(obj.getString(JsonKeys.NAME));

                    searchedProfile.setImagePath(obj.optString(JsonKeys.PROFILE_IMAGE, ""));
                    searchedProfile.setCountry(obj.optString(JsonKeys.COUNTRY, ""));
                    searchedProfile.setProfileType(obj.optInt("pType", 0));
                    searchedProfile.setCommonFriend(obj.optInt("nmf", 0));
                    searchedProfile.setFollowerFlag(obj.optBoolean("isFlr"));
                    searchedProfile.setVerificationStatus(obj.optInt("vrfSts", 0));

                    PagesDTO dto = null;

                    // Profile types 20 and 15 get a PagesDTO only when the entry has npDTO;
                    // otherwise the item keeps a null pages DTO.
                    if (searchedProfile.getProfileType() == 20 || searchedProfile.getProfileType() == 15) {
                        if (obj.has("npDTO")) {
                            dto = new PagesDTO();
                            JSONObject pageJson = obj.getJSONObject("npDTO");
                            dto.setPageId(pageJson.optLong("pId"));
                            dto.setNameofNewsPortal(pageJson.optString(JsonKeys.NAME));
                            dto.setNumberOfFollowers(pageJson.optLong("subCount"));
                            dto.setUtid(pageJson.optLong("utId"));
                            dto.setNewsImagePath(pageJson.optString(JsonKeys.PROFILE_IMAGE));
                            dto.setFriendId(pageJson.optString(JsonKeys.USER_IDENTITY));
                            dto.setNpSlogan(pageJson.optString("nPslgn"));
                            dto.setSubscribed(pageJson.optBoolean("subsc"));
                            dto.setNewsType(pageJson.optString("nPCatName"));
                        }
                    }
                    CelebrityProfileDTO celebrityProfileDTO = null;
                    // Type 10 entries with celebInfo get a CelebrityProfileDTO built from the
                    // already parsed profile plus the celebInfo fields. cat is copied into a
                    // string array only when it is a JSON array.
                    if (searchedProfile.getProfileType() == 10) {

                        if (obj.has("celebInfo")) {
                            celebrityProfileDTO = new CelebrityProfileDTO(searchedProfile.getFullName());
                            celebrityProfileDTO.setUserTableId(searchedProfile.getUserTableId());
                            celebrityProfileDTO.setUserIdentity(searchedProfile.getUserIdentity());
                            celebrityProfileDTO.setImagePath(searchedProfile.getImagePathWithOutPrefix());

                            JSONObject jObjCelebrity = obj.optJSONObject("celebInfo");
                            celebrityProfileDTO.setCountry(jObjCelebrity.optString("cntr", ""));
                            celebrityProfileDTO.setpCount(jObjCelebrity.optInt("pcount"));
                            celebrityProfileDTO.setfCount(jObjCelebrity.optInt("fcount"));
                            celebrityProfileDTO.setIsFollower(jObjCelebrity.optBoolean("isFollower"));
                            celebrityProfileDTO.setOlt(jObjCelebrity.optLong("olt", 0));
                            celebrityProfileDTO.setChatEnabled(jObjCelebrity.optInt("ancht", 0));
                            if (jObjCelebrity.optJSONArray("cat") != null) {

                                JSONArray jsonCatArray = jObjCelebrity.getJSONArray("cat");
                                String[] cat = new String[jsonCatArray.length()];
                                for (int j = 0; j < jsonCatArray.length(); j++) {

                                    cat[j] = jsonCatArray.getString(j);
                                }
                                celebrityProfileDTO.setCat(cat);

                            }


                        }
                    }
                    // A result is dropped if the query changed since the request or the id is
                    // already listed locally or remotely. The comparison ignores case here, like
                    // the check before parsing.
                    if (query.equalsIgnoreCase(searchQuery) && !localSearchIds.contains(searchedProfile.getUserTableId()) && !addedProfileIds.contains(searchedProfile.getUserTableId())) {
                        ContactItem item = new ContactItem(null, searchedProfile.getFullName(), searchedProfile.getPhoneNo(), searchedProfile.getImagePath(), false, searchedProfile, true);
                        // Type 1 uses view type 1 and goes to the people list. Every other type
                        // uses view type 4 and goes to the pages list.
                        item.setViewType(searchedProfile.getProfileType() == 1 ? 1 : 4);

                        item.setPagesDTO(dto);
                        item.setCelebrityProfileDTO(celebrityProfileDTO);
                        addedProfileIds.add(searchedProfile.getUserTableId());
                        resultMap.put(searchedProfile.getUserTableId(), item);

                        ShareHelper.debugLog(logTag, "mPagesSearchAdapter Before === " + item.getProfile().getProfileType());
                        if (searchedProfile.getProfileType() == 1) {
                            // Counted even when limitReached keeps it out of the list, so the
                            // see-all threshold reflects every match received.
                            peopleCount++;

                            if (!limitReached) {
                                peopleAdapter.addItem(item);
                            }
                        } else {
                            pagesCount++;
                            ShareHelper.debugLog(logTag, "mPagesSearchAdapter === " + item.getFriendId());
                            pagesAdapter.addItem(item);
                        }
                        ShareHelper.debugLog(logTag, "processFriendList totalPeopleCount = " + peopleCount + "  " + pagesCount);
                    }


                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Lets the vertical scrolling of a list be switched off. canScrollVertically is false unless
     * setScrollEnabled(true) was called, and both lists here are built with scrolling off.
     */
    class ScrollControlledLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled;

        public ScrollControlledLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }


        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }
    }
}
