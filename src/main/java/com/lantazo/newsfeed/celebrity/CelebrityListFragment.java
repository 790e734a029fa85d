/*
 * Shows a paged list of celebrity profiles of one list type, loads them from the server and
 * applies follow results to them. While the fragment is visible it listens for server actions 285,
 * 286 and 1063. requestProfiles asks for up to 10 profiles. Each 286 response is parsed on the
 * delivering thread and deduplicated by user table id in profileMap, and all list and view changes
 * go through runOnUiThread. Profiles wait in pendingProfiles until every sequence part of the
 * packet has arrived, then go to the adapter. A bottom filter dialog sets country (via
 * CountryPickerClickListener) and category (via DonationPageDialog), which are saved in
 * SettingsConstants and used by the filter list type.
 */
package com.lantazo.newsfeed.celebrity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.JsonKeys;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ListItemDecoration;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebrityListFragment extends BaseFragment implements ActionReceiveListener, DonationPageDialog.CategorySelectionListener {
    /**
     * Argument key under which getFragment stores the list type and onCreateView reads it back.
     */
    public static String fragmentTypeKey = "fragment_type";
    /**
     * Country picked in the filter dialog; CountryChoiceCallback writes it, and it is copied to
     * SettingsConstants.celebrityCache only when Done is pressed.
     */
    CelebrityCache selectedCountry;
    String TAG = "RingCelebrityListFragment";
    int dialingCode = 880;
    String countryFilter = "";
    private Activity activity;
    private int fragmentType;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * Listed profiles keyed by user table id in insertion order; used to drop duplicates and to
     * find the profile named in a 1063 response. It is created in onCreateView and is null before
     * that, which the null checks guard.
     */
    private LinkedHashMap<Long, CelebrityProfileDTO> profileMap;
    /**
     * Tracks the sequence parts of the response to the packet id most recently sent by
     * requestProfiles.
     */
    private PacketSequenceTracker sequenceTracker = new PacketSequenceTracker();
    private LinearLayoutManager layoutManager;
    private CelebrityAdapter adapter;
    private CelebrityInfo selectedCategory;
    private TextView categoryTextView;
    private Bundle arguments;
    /**
     * Paging offset for the next request; reset to 0 for a fresh load and replaced by the server's
     * startLimit from each accepted 286 response.
     */
    private long startLimit;
    /**
     * Last rc from a 286 response; onLoadMore stops paging while it is 18 unless updateRequested
     * is set.
     */
    private int reasonCode = 0;
    private int categoryId = 0;
    /**
     * Filled and passed to the adapter inside a runOnUiThread block in onReceivedMessage.
     * requestProfiles empties it, so a half-received response is dropped.
     */
    final ArrayList<CelebrityProfileDTO> pendingProfiles = new ArrayList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private int[] actionCodes = {285, 286, 1063};
    /**
     * Set through makeUpdateUI; lets onVisible reload a short list and lets paging go on despite
     * reasonCode 18; onVisible clears it on each reload.
     */
    private boolean updateRequested = false;

    /**
     * Builds a fragment for one list type, passed in the arguments bundle.
     */
    public static CelebrityListFragment getFragment(int fragmentType) {
        CelebrityListFragment fragment = new CelebrityListFragment();
        Bundle b = new Bundle();
        b.putInt(fragmentTypeKey, fragmentType);
        fragment.setArguments(b);
        return fragment;
    }

    public CelebrityListFragment() {
        new ItemAddRunnable();
    }

    public int getmFragmentType() {
        return fragmentType;
    }

    public void makeUpdateUI(boolean updateRequested) {
        this.updateRequested = updateRequested;
    }

    /**
     * Adds its profile to the adapter when run, and does nothing while the adapter does not exist.
     */
    final class ItemAddRunnable implements Runnable {
        private CelebrityProfileDTO profile;

        @Override
        public void run() {
            if (adapter != null) {
                ShareHelper.errorLog(TAG, "updateUI in Runnable");
                adapter.addItem(profile);
            }
        }
    }

    @Override
    public void onCategorySelected(CelebrityInfo category) {
        // Called back by DonationPageDialog; the choice is only saved when Done in the filter
        // dialog is pressed.
        this.selectedCategory = category;
        updateCategoryLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.celebrity_list_fragment, container,
                false);
        // fragmentType must be read before setupViews, which passes it to the adapter.
        activity = getActivity();
        this.arguments = getArguments();
        if (arguments.containsKey(fragmentTypeKey)) {
            this.fragmentType = arguments.getInt(fragmentTypeKey);
            ShareHelper.errorLog(TAG, "mFragmentType: " + fragmentType);
        }
        profileMap = new LinkedHashMap<>();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onInvisible() {
        // Unregisters the codes registered in onVisible, so messages are handled only while the
        // fragment is visible.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes,
                this);
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
    }

    @Override
    public void onReceivedMessage(final ServerMessage msg) {
        try {
            final JSONObject jObj = msg.getJsonObject();
            switch (msg.getAction()) {

                case 1063:
                    boolean sucs = jObj.getBoolean(JsonKeys.success);
                    final long userTableId = jObj.getLong("utId");
                    // follow defaults to false when the key is absent.
                    final boolean follow = jObj.optBoolean("follow");
                    ShareHelper.errorLog(TAG, "Sucs value: " + sucs);
                    if (sucs) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results for users not in this list are ignored.
                                if (profileMap != null && profileMap.containsKey(userTableId)) {
                                    CelebrityProfileDTO profileDTO = profileMap.get(userTableId);
                                    // In the filter and following lists the profile leaves the
                                    // list; other types keep it with its follower flag updated.
                                    if (getmFragmentType() == RingCelebrityMainActivity.filterFragmentType
                                            || getmFragmentType() == RingCelebrityMainActivity.followingFragmentType) {
                                        adapter.removeItem(profileDTO);
                                        profileMap.remove(userTableId);
                                        if (profileMap.size() == 0) {
                                            emptyTextView.setVisibility(View.VISIBLE);
                                            if (fragmentType == RingCelebrityMainActivity.filterFragmentType) {
                                                emptyTextView.setText("Did not find any celebrity for your chosen filter.");
                                            }
                                        }
                                    } else {
                                        profileDTO.setIsFollower(follow);
                                        adapter.updateItem(profileDTO);
                                        profileMap.put(profileDTO.getUserTableId(), profileDTO);

                                    }
                                    // With fewer than 10 left, e.g. 9 after one removal from 10,
                                    // the main activity's reloadNeeded flag is raised.
                                    if (profileMap.size() < 10) {
                                        RingCelebrityMainActivity.reloadNeeded = true;
                                    }
                                }
                            }
                        });

                    }
                    break;

                case 286:
                    if (jObj.getBoolean(JsonKeys.success)) {
                        // A response without a sequence counts as a single part, "1/1".
                        String sequence = jObj.optString(JsonKeys.sequence, "1/1");
                        sequenceTracker.processSequenceWithPacketId(msg.getClientPacketID(), sequence);
                        int clt;
                        ShareHelper.errorLog(TAG, "Sequence Available :286 " + sequence + " clientID "
                                + msg.getClientPacketID());
                        // clt defaults to 0; only responses whose clt equals this fragment's type
                        // are used, so fragments of other types skip each other's lists.
                        if (jObj.has("clt"))
                            clt = jObj.getInt("clt");
                        else
                            clt = 0;
                        ShareHelper.errorLog(TAG, "JsonObject response: cltype " + clt
                                + " FragmentType " + getmFragmentType());
                        if (clt == getmFragmentType()) {
                            final JSONArray jsonPrArr = jObj.getJSONArray("celList");
                            startLimit = jObj.optInt(JsonKeys.startLimit);
                            reasonCode = jObj.optInt("rc");
                            final ArrayList<CelebrityProfileDTO> parsedProfiles = new ArrayList<>();
                            for (int i = 0; i < jsonPrArr.length(); i++) {
                                CelebrityProfileDTO profileDTO = parseProfile((JSONObject) jsonPrArr.get(i));
                                ShareHelper.errorLog(TAG, " isMyPage: " + UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(profileDTO.getUserTableId()));
                                // Profiles that isMyPage reports for the user's own pages are left
                                // out.
                                if (!UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(profileDTO.getUserTableId())) {
                                    parsedProfiles.add(profileDTO);
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (CelebrityProfileDTO profileDTO : parsedProfiles) {
                                        // Profiles already listed are skipped, so a repeated part
                                        // or page adds each user once.
                                        if (!profileMap.containsKey(profileDTO.getUserTableId())) {
                                            pendingProfiles.add(profileDTO);
                                            profileMap.put(profileDTO.getUserTableId(), profileDTO);
                                        }
                                    }
                                    if (emptyTextView.getVisibility() == View.VISIBLE) {
                                        emptyTextView.setVisibility(View.GONE);
                                    }
                                    // Nothing is shown until all parts have arrived: after part
                                    // 1/2 the profiles wait, after 2/2 both parts go to the
                                    // adapter together and the tracker is reset.
                                    if (sequenceTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                        ShareHelper.errorLog(TAG, "Sequence Available :286 " + pendingProfiles.size());
                                        sequenceTracker.resetSequencesWithPacketId();
                                        adapter.addItems(pendingProfiles);
                                        pendingProfiles.clear();
                                    }

                                }
                            });
                        }
                    } else {
                        // A failed response shows the empty message only when nothing is listed
                        // yet; existing profiles stay.
                        if (profileMap != null && profileMap.size() == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragmentType == RingCelebrityMainActivity.filterFragmentType) {
                                        emptyTextView.setText("Did not find any celebrity for your chosen filter.");
                                    }
                                    emptyTextView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }

                    break;

            }
        } catch (Exception e) {
            // A JSON error, such as an absent success, utId or celList key, lands here and the
            // message is dropped after logging.
            ShareHelper.errorLog(TAG, e.toString());
        }
    }

    @Override
    protected void onVisible() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        // Reloads from scratch when the list is empty, or when it holds 1 to 9 profiles and
        // makeUpdateUI(true) was called; e.g. 5 profiles with updateRequested false are kept.
        if (profileMap != null && (profileMap.size() == 0 || (profileMap.size() > 0 && profileMap.size() < 10 && updateRequested))) {
            RingCelebrityMainActivity.reloadNeeded = false;
            updateRequested = false;
            // resetFilters runs first so the request carries the saved category and country for
            // the filter type.
            resetFilters();
            requestProfiles(true);
        }
    }

    public void showDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.filter_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wlp);
        dialog.show();

        final TextView countryNameTV = (TextView) dialog.findViewById(R.id.country_name_TV);
        // The category label lives in this dialog, so it is set here before updateCategoryLabel
        // runs and before DonationPageDialog can report a choice.
        categoryTextView = (TextView) dialog.findViewById(R.id.category_type_TV);
        RelativeLayout locationOption = (RelativeLayout) dialog.findViewById(R.id.loc_opt_btn);
        RelativeLayout distOption = (RelativeLayout) dialog.findViewById(R.id.dist_opt_btn);

        // Starts from the saved category, or else from the first known one, which is saved at
        // once.
        if (SettingsConstants.currentCelebrity != null) {
            selectedCategory = SettingsConstants.currentCelebrity;
        } else {
            if (SettingsConstants.celebrities != null && SettingsConstants.celebrities.size() > 0) {
                selectedCategory = SettingsConstants.celebrities.get(0);
                SettingsConstants.currentCelebrity = selectedCategory;
            }
        }
        TextView done = (TextView) dialog.findViewById(R.id.done);
        updateCategoryLabel();
        // The saved country, if any, is shown as the starting choice.
        if (SettingsConstants.celebrityCache != null) {
            selectedCountry = SettingsConstants.celebrityCache;
            countryNameTV.setText(selectedCountry.getCountryName());
        }

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The country is saved when none is saved yet or its name differs ignoring case.
                if (selectedCountry != null && (SettingsConstants.celebrityCache == null
                        || !selectedCountry.getCountryName().equalsIgnoreCase(SettingsConstants.celebrityCache.getCountryName()))) {
                    SettingsConstants.celebrityCache = selectedCountry;
                }
                // The category is saved only when its id differs from the saved one; categoryId
                // always follows the selection.
                if (selectedCategory != null) {
                    if (SettingsConstants.currentCelebrity == null
                            || selectedCategory.getCategoryId() != SettingsConstants.currentCelebrity.getCategoryId()) {
                        SettingsConstants.currentCelebrity = selectedCategory;
                    }
                    categoryId = (int) selectedCategory.getCategoryId();
                }
                // Done always starts a fresh load, clearing the list, with the filters chosen in
                // the dialog.
                requestProfiles(true);

            }
        });

        // CountryChoiceCallback sets selectedCountry, this label and the fragment's country
        // filter.
        locationOption.setOnClickListener(new CountryPickerClickListener(this, countryNameTV));

        distOption.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // The category picker reports back through onCategorySelected.
                DonationPageDialog dialogFragment = new DonationPageDialog(CelebrityListFragment.this);
                dialogFragment.show(manager, "Category");
            }
        });

    }

    private void updateCategoryLabel() {
        // Does nothing until a category is chosen; categoryTextView is only set after showDialog
        // has run.
        if (selectedCategory != null) {
            categoryTextView.setText(selectedCategory.getCategoryName());
        }
    }

    private void setupViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.celebrityRecycleView);
        emptyTextView = (TextView) rootView.findViewById(R.id.no_celeb_TV);
        adapter = new CelebrityAdapter(this, fragmentType, true);
        layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new ListItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Requests the next page at startLimit, appending without clearing, unless the last
        // response had rc 18 and no update was requested.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                ShareHelper.errorLog(EndlessScrollListener.TAG, ":286 mReasonCode " + reasonCode + updateRequested);
                if (reasonCode != 18 || updateRequested) {
                    requestProfiles(false);
                }
            }
        });
    }

    /**
     * With flag true it starts over at offset 0 with profileMap and the adapter emptied; with
     * false it continues from the stored startLimit.
     */
    private void requestProfiles(boolean flag) {
        if (flag) {
            startLimit = 0;
            if (!profileMap.isEmpty()) {
                profileMap.clear();
            }
            adapter.clearData();
        }
        // The offset is sent as the long field and as this int copy; the copy stays 0 while there
        // is no adapter.
        int startLimit = 0;
        if (adapter != null)
            startLimit = (int) this.startLimit;
        // Emptying the buffer drops parts still waiting from an earlier request.
        pendingProfiles.clear();
        // Asks for 10 profiles; the returned packet id goes to sequenceTracker so later 286 parts
        // are matched to this request.
        String packetID = FriendRequestSender.forCelebrityList(TAG, getmFragmentType(), dialingCode, categoryId, this.startLimit, 10, 0, countryFilter, startLimit);
        ShareHelper.errorLog(TAG, "startLimit :286 " + startLimit);
        sequenceTracker.setPacketId(packetID);
    }

    /**
     * The filter is the country name, or empty for "All" in any case. The dialing code is the text
     * after the plus sign, e.g. "+44" gives 44. When there is no token or it is not a number, the
     * exception is ignored and dialingCode keeps its old value.
     */
    final void applyCountryFilter(String code, String countryName) {
        countryFilter = countryName.equalsIgnoreCase("All") ? "" : countryName;
        StringTokenizer stringTokenizer = new StringTokenizer(code);
        try {
            String dCode = stringTokenizer.nextToken("+");
            if (!TextUtils.isEmpty(dCode)) {
                this.dialingCode = Integer.parseInt(dCode);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Category, offset and dialing code are zeroed; only the filter list type restores category
     * and country from SettingsConstants, and countryFilter otherwise keeps its value.
     */
    private void resetFilters() {
        categoryId = 0;
        startLimit = 0;
        dialingCode = 0;
        if (getmFragmentType() == RingCelebrityMainActivity.filterFragmentType) {
            if (SettingsConstants.currentCelebrity != null) {
                categoryId = (int) SettingsConstants.currentCelebrity.getCategoryId();
            }
            if (SettingsConstants.celebrityCache != null) {
                applyCountryFilter(SettingsConstants.celebrityCache.getCountryCode(), SettingsConstants.celebrityCache.getCountryName());
            }
        }
    }

    /**
     * Sets only the fields whose keys exist in one celList entry.
     */
    private CelebrityProfileDTO parseProfile(JSONObject jsonObject) {
        CelebrityProfileDTO profileDTO = new CelebrityProfileDTO("");
        try {
            if (jsonObject.has(JsonKeys.firstName)) {
                profileDTO.setFirstName(jsonObject.getString(JsonKeys.firstName));
            }
            if (jsonObject.has("utId")) {
                profileDTO.setUserTableId(jsonObject.getLong("utId"));
            }

            if (jsonObject.has(JsonKeys.userUid)) {
                profileDTO.setUserIdentity(jsonObject.getString(JsonKeys.userUid));
            }

            if (jsonObject.has(JsonKeys.profileImage)) {
                profileDTO.setImagePath(jsonObject.getString(JsonKeys.profileImage));
            }
            if (jsonObject.has("celebInfo")) {
                JSONObject jobj = jsonObject.getJSONObject("celebInfo");
                if (jobj.has("mmsg")) {
                    profileDTO.setMoodMSG(jobj.getString("mmsg"));
                }
                if (jobj.has("pcount")) {
                    profileDTO.setpCount(jobj.getInt("pcount"));
                }
                if (jobj.has("fcount")) {
                    profileDTO.setfCount(jobj.getInt("fcount"));
                }
                if (jobj.has("isFollower")) {
                    profileDTO.setIsFollower(jobj.getBoolean("isFollower"));
                }
                if (jobj.has("cntr")) {
                    profileDTO.setCountry(jobj.getString("cntr"));
                }
                // olt defaults to 0 when absent.
                profileDTO.setOlt(jobj.optLong("olt", 0));

                // get throws when cat is absent; the catch then returns the profile with every
                // other field already set, since cat is read last.
                if (jobj.get("cat") != null) {
                    JSONArray jsonArray = jobj.getJSONArray("cat");
                    String[] cats = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cats[i] = jsonArray.getString(i);
                    }
                    profileDTO.setCat(cats);
                }
            }
        } catch (Exception e) {
            ShareHelper.errorLog(TAG, e.toString());
        }
        return profileDTO;
    }

}
