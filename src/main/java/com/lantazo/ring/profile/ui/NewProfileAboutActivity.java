/*
 * Shows the About page of a profile: the signed-in user's own profile or a page they own
 * (editable), or another user's profile (read-only). It has a collapsing header, basic details,
 * and work, education, skill and profession sections. onCreate reads the shown and acting profiles
 * from the Intent, registers for server replies, builds the views and sends the data requests.
 * Replies arrive in onReceivedMessage, which stores values in shared fields and maps and then
 * posts UI work through runOnUiThread to refreshAboutInfo and the populate methods. Edit icons
 * open popup menus that start edit screens or confirmDelete, and the app bar's scroll offset
 * drives header, title and toolbar visibility.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.lantazo.baseclasses.Profile;
import com.lantazo.model.AboutItem;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.helper.ProfileDataUtils;
import com.lantazo.ring.profile.ui.update.presentation.RingProfileUpdateActivity;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import core.media.image.ImageLoader;
import com.bumptech.glide.BitmapRequestBuilder;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewProfileAboutActivity extends LocalizedActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ActionReceiveListener {

    /**
     * Set to this in onCreate before anything else. It is the Context for image loading, popup
     * menus, dialogs and starting edit screens.
     */
    Activity hostActivity;
    /**
     * Intent extra keys. startActivity writes them and readIntentExtras reads them back with
     * getSerializableExtra.
     */
    public static String PROFILE_EXTRA = "profile";
    public static String ROLE_PROFILE_EXTRA = "ext_role_profile";
    private AppBarLayout appBar;
    private LinearLayout container, titleLayout;
    private LinearLayout nameRow, birthdayRow, currentCityRow, homeCityRow, genderRow, weddingDayRow, aboutMeRow;
    private CardView workCard, educationCard, skillCard, professionCard;
    private NestedScrollView scrollView;
    private RelativeLayout titleFrameLayout;
    private ImageView placeholderImage;
    /**
     * Set in readIntentExtras: false for the signed-in user or a page they own, true otherwise.
     * When true, edit controls are hidden and the own-profile reply handlers are skipped.
     */
    public boolean isOtherUser;
    ImageView editOtherInfoButton, editEducationButton, editSkillButton, editBasicInfoButton;
    private ImageView editProfessionButton, backButton;
    private LinearLayout aboutBodyLayout;
    /**
     * The profile being shown, taken from the Intent. Case 63 of onReceivedMessage may replace it
     * with the session's own profile, and applyProfileUpdate and refreshAboutInfo write into it.
     */
    public Profile displayedProfile;
    /**
     * The acting profile: the role extra if present, else the session user. It is replaced by
     * displayedProfile when that is a page the user owns. Its id goes into outgoing requests and
     * into RoleUtils.shouldHandleResponse checks.
     */
    public Profile currentUserProfile;
    public static String TAG = "NewProfileAboutActivity";
    private TextView ringIdText, nameText, livesInText, professionInfoText;
    private ProfileDataUtils professionPresenter;
    TextView shortNameText, nameValueText, birthdayText, currentCityText, homeCityText, genderText, weddingDayText, aboutMeText;
    /**
     * These text fields start as N/A and are overwritten from replies. refreshAboutInfo calls
     * trim() on each one, so they must not become null.
     */
    public String homeCity = "N/A";
    public String currentCity = "N/A";
    public String aboutMe = "N/A";

    public String gender = "N/A";
    /**
     * Keyed by server id (wId, schlId, skillId), so a repeated id keeps only the last entry. Each
     * load*List method replaces its map with a new one before requesting, and the list reply adds
     * into whatever map is current.
     */
    public HashMap<String, AboutItem> skillMap;
    public HashMap<String, AboutItem> workMap;
    public HashMap<String, AboutItem> educationMap;
    /**
     * Date parts from replies, with months 1 to 12 as used by monthNames. A value of 0 means
     * unknown, and all three at 0 displays N/A.
     */
    public int birthDay = 0, birthYear = 0, birthMonth = 0;
    public int weddingDay = 0, weddingYear = 0, weddingMonth = 0;
    /**
     * Static and shared by every instance. It maps a client packet id to a map of field number to
     * text. Nothing in this class writes it; applyProfileUpdate only looks up the entry for a
     * reply's packet id.
     */
    public static HashMap<String, HashMap<Integer, String>> clientPacketValues = new HashMap<>();
    /**
     * Filled by initMonthNames in onCreate, before initViews can trigger any refreshAboutInfo.
     */
    private HashMap<Integer, String> monthNames = new HashMap<>();
    /**
     * Records which side of the 0.8 collapse threshold the toolbar is on. This makes the fade and
     * layout change run once per crossing instead of on every offset event.
     */
    private boolean toolbarTitleVisible = false;
    /**
     * Holds the last updated-type number read in applyProfileUpdate; only that loop uses it.
     */
    private int lastReceivedNumber;
    private Toolbar toolbar;
    private ArrayList<String> professions;
    ProfileImageView landscapeProfileImageView;
    ProfileImageView profileImageView;
    private TextView titleTextView;
    private View toolbarProfileImage;
    LinearLayout workContainer, educationContainer, skillContainer;
    private LinearLayout professionContainer;
    /**
     * Plays the same role as toolbarTitleVisible, for the title layout at the 0.3 threshold.
     */
    private boolean headerVisible = true;
    // Server actions this screen listens for
    private int[] actionCodes = {231, 232, 237, 238, 227, 228, 234, 235, 236, 25, 229, 204, 233, 239, 21, 95, 63, 41};

    /**
     * Formats epoch milliseconds with the pattern dd-MMM-yyyy (two-digit day, abbreviated month
     * name, four-digit year) in the device's default time zone. Only the exact value 1 gives N/A;
     * 0 and every other value are formatted as a date.
     */
    public static String callculatedate(long timeInMili) {
        String date = "N/A";
        if (timeInMili != 1) {
            date = DateFormat.format("dd-MMM-yyyy", new Date(timeInMili)).toString();
        }
        return date;
    }

    /**
     * Replaces workMap before sending the request, so the work list reply (case 234) fills an
     * empty map instead of merging into stale entries. It does nothing when no profile is shown.
     */
    private void loadWorkList() {
        if (displayedProfile != null) {
            workMap = new HashMap<>();
            FriendRequestSender.sendWorkListRequest(displayedProfile.getUserTableId(), isOtherUser);
        }
    }

    /**
     * Launch helper. roleProfile is optional; without it, readIntentExtras falls back to the
     * session's own profile as the acting profile.
     */
    public static void startActivity(Activity activity, Profile profile, Profile roleProfile) {
        Intent intent = new Intent(activity, NewProfileAboutActivity.class);
        intent.putExtra(PROFILE_EXTRA, profile);
        if (roleProfile != null) {
            intent.putExtra(ROLE_PROFILE_EXTRA, roleProfile);
        }
        activity.startActivity(intent);
    }

    /**
     * Builds one work row from about_resource_file. The row is inflated without a parent, so
     * addView later gives it default layout params. A null item produces the placeholder row with
     * fixed no-work text. Otherwise the row shows company, position and a date range, plus an edit
     * icon that opens showWorkMenu.
     */
    public View getRelativeLautforWork(AboutItem item, boolean last) {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        rowView = inflater.inflate(R.layout.about_resource_file, null);

        final TextView itemName = (TextView) rowView.findViewById(R.id.item_name);
        final TextView itemProductDescreption = (TextView) rowView.findViewById(R.id.item_product_descreption);
        final TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
        final LinearLayout totalData = (LinearLayout) rowView.findViewById(R.id.to_total_data);
        final View line = rowView.findViewById(R.id.line);
        final TextView noDataTxt = (TextView) rowView.findViewById(R.id.no_data);

        if (item == null) {
            noDataTxt.setVisibility(View.VISIBLE);
            noDataTxt.setText("No work info set yet");
            totalData.setVisibility(View.GONE);
            rowView.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            // The divider keeps its space but stays invisible between rows, and is removed
            // entirely after the last row.
            if (!last) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            final ImageView editIcon = (ImageView) rowView.findViewById(R.id.edit_icon);


            itemName.setText(item.getCompanyName() + " ");

            itemProductDescreption.setText(item.getPosition());

            // A toTime of 0 marks an open-ended entry. For example, fromTime F with toTime 0 gives
            // F's formatted date followed by " to  Present ", while a non-zero toTime formats both
            // ends with callculatedate.
            if (item.getToTime() == 0) {
                String timeraNge = callculatedate(item.getFromTime()) + " to  Present ";
                tvDate.setText("" + timeraNge);
            } else {
                String timeraNge = callculatedate(item.getFromTime()) + " to " + callculatedate(item.getToTime());
                tvDate.setText("" + timeraNge);
            }

            // Only the editable view shows the edit icon, though the click listener below is
            // attached either way.
            if (isOtherUser) {
                editIcon.setVisibility(View.GONE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
            }


            // The click passes the item's wseID, which case 234 sets from the server's wId, as the
            // id for both edit and delete.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showWorkMenu(view, item.getWseID(), item);

                }
            });
        }
        return rowView;
    }

    /**
     * Handles clicks for the views initViews registers with this activity. Three ids close the
     * screen; the edit buttons open add or edit screens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selection_layout:
                finish();
                break;

            case R.id.img_view_back:
                finish();
                break;

            case R.id.img_view_profile:
                finish();
                break;

            // Add work and add education start their screens without extras, whereas the popup
            // Edit path passes the entry id and item.
            case R.id.btn_edit_other_info:
                Intent workIntent = new Intent(hostActivity, AddWorkActivity.class);
                startActivity(workIntent);

                break;
            case R.id.btn_edit_other_info_e:
                Intent EdIntent = new Intent(hostActivity, AddEducationActivity.class);
                startActivity(EdIntent);
                break;
            case R.id.btn_edit_other_info_e1:
                // This is the same AddSkillActivity.startActivity call as the skill Edit path, but
                // with null id and item for a new skill.
                AddSkillActivity.startActivity(hostActivity, currentUserProfile, null, null);
                break;
            case R.id.btn_edit_profession_info:
                RingProfileUpdateActivity.startActivity(hostActivity, displayedProfile, 1, getString(R.string.add_profession));
                break;
            // linear_body only gets this listener on the editable view, so another user's profile
            // cannot open NewAboutEditInfo from here.
            case R.id.linear_body:
                NewAboutEditInfo.startActivity(hostActivity, displayedProfile);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. readIntentExtras must run first because initViews, the request methods
     * and the reply handlers read displayedProfile, currentUserProfile and isOtherUser. Without a
     * profile, readIntentExtras has already called finish() and this method returns before any
     * listener or view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_profile_aboutactivity);
        hostActivity = this;
        readIntentExtras();
        if (displayedProfile == null) {
            return;
        }
        // Registers for the codes in actionCodes before initViews sends the first requests, so
        // their replies reach onReceivedMessage. Each of the 18 codes has a case in that switch,
        // and any newly handled code has to be added to the array too.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        Calendar mCal = Calendar.getInstance();
        // Must come before initViews so month names exist when the first reply is shown by
        // refreshAboutInfo.
        initMonthNames();

        initViews();

    }
    @Override
    protected void onDestroy() {
        // Unregisters the same code array, so no replies are delivered to a destroyed activity.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }
    /**
     * Required by ActionReceiveListener; this screen handles only server messages.
     */
    @Override
    public void onLocalDataReceived(int action, Object object) {
    }

    /**
     * verticalOffset runs from 0 (expanded) to minus the total scroll range (collapsed), so
     * percentage runs from 0 to 1. For example, an offset of -450 with a range of 500 gives 0.9.
     * At that point the title layout has faded out (0.3 or more), the toolbar title has faded in
     * (0.8) and the toolbar avatar replaces the large one (0.9).
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        updateTitleLayoutVisibility(percentage);
        updateToolbarState(percentage);
    }

    /**
     * Dispatches server replies by action code. JSON is parsed on the calling thread, and every
     * view change is posted with runOnUiThread. Any exception is logged and ends handling of that
     * one message. An example is the JSONException thrown when getBoolean or getLong finds no key.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        try {
            JSONObject jsonObject = message.getJsonObject();
            int action = message.getAction();
            ShareHelper.errorLog(TAG, "action == " + action + " jsonObject.toString(): " + jsonObject.toString());

            switch (action) {
                // Profile update reply. On the editable view it applies the new first name, then
                // requests the profile again.
                case 25: {
                    final boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    // shouldHandleResponse is given the acting profile's id, so the result depends
                    // on which role or page is acting.
                    if (RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject) && success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (displayedProfile != null && !isOtherUser) {
                                    applyProfileUpdate(jsonObject, message);
                                    FriendRequestSender.sendProfileRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getProfileType(), currentUserProfile.getUserTableId());
                                }
                            }
                        });
                    }
                    break;
                }
                // Uses optBoolean with false as the default, so a reply without the success key
                // counts as failure instead of throwing.
                case 41:
                    if (!isOtherUser && jsonObject.optBoolean(JsonKeys.SUCCESS, false)) {
                        FriendRequestSender.sendProfileRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getProfileType(), currentUserProfile.getUserTableId());
                    }
                    break;
                // When the displayed profile is the signed-in user, this reloads it from
                // UserSession and redraws all three avatar views the same way populateHeader does.
                case 63:
                    ShareHelper.errorLog(TAG, "Json print: " + jsonObject);
                    if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The isMySelf check leaves a page or another user's profile as it
                                // is.
                                if (displayedProfile != null && UserSession.getInstance(hostActivity).isMySelf(displayedProfile.getUserTableId())) {
                                    displayedProfile = UserSession.getInstance(hostActivity).getUserProfile();
                                    // An empty image path draws initials on a color derived from
                                    // the user id and identity. Otherwise the image is loaded at
                                    // 600 by 600, with the default placeholder, into each of the
                                    // three views.
                                    if (displayedProfile.getProfileImageWithProperCheck().equalsIgnoreCase("")) {
                                        profileImageView.setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
                                        landscapeProfileImageView.setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
                                        ((ProfileImageView) findViewById(R.id.toolbarProImg)).setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
                                    } else {
                                        String imagePath = displayedProfile.getProfileImageWithProperCheck();

                                        BitmapRequestBuilder bitmaprb = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                                        bitmaprb.placeholder(R.drawable.profile_image);
                                        bitmaprb.override(600, 600);
                                        bitmaprb.into(profileImageView.getImageView());

                                        BitmapRequestBuilder bitmaprb2 = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                                        bitmaprb2.placeholder(R.drawable.profile_image);
                                        bitmaprb2.override(600, 600);
                                        bitmaprb2.into(landscapeProfileImageView.getImageView());

                                        BitmapRequestBuilder bitmaprb3 = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                                        bitmaprb3.placeholder(R.drawable.profile_image);
                                        bitmaprb3.override(600, 600);
                                        bitmaprb3.into(((ProfileImageView) findViewById(R.id.toolbarProImg)).getImageView());
                                    }
                                }
                            }
                        });
                    }
                    break;
                // This code and 232 only matter on the editable view; each success requests the
                // whole education list again.
                case 231:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadEducationList();
                            }
                        });
                    }
                    break;

                case 232:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadEducationList();
                            }
                        });
                    }
                    break;
                // Works like 231 and 232, but for the work list; 228 is handled the same way.
                case 227:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadWorkList();
                            }
                        });
                    }
                    break;
                case 228:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadWorkList();
                            }
                        });
                    }
                    break;
                // Basic-info reply for the editable view. A date is copied only when all three of
                // its keys are present, so a reply with only bDay and bMnth keeps the previous
                // birth date. The other fields are copied one by one.
                case 21:
                    if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        if (!isOtherUser && RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject)) {
                            if (jsonObject.has("mDay") && jsonObject.has("mMnth") && jsonObject.has("mYr")) {
                                weddingDay = jsonObject.getInt("mDay");
                                weddingMonth = jsonObject.getInt("mMnth");
                                weddingYear = jsonObject.getInt("mYr");
                            }
                            if (jsonObject.has("bDay") && jsonObject.has("bMnth") && jsonObject.has("bYr")) {
                                birthDay = jsonObject.getInt("bDay");
                                birthMonth = jsonObject.getInt("bMnth");
                                birthYear = jsonObject.getInt("bYr");
                            }
                            if (jsonObject.has("cc")) currentCity = jsonObject.getString("cc");
                            if (jsonObject.has("hc")) homeCity = jsonObject.getString("hc");
                            if (jsonObject.has("am")) aboutMe = jsonObject.getString("am");
                            if (jsonObject.has(JsonKeys.GENDER)) gender = jsonObject.getString(JsonKeys.GENDER);

                            // A new list is built per reply, so the Runnable below reads the list
                            // for this message.
                            professions = new ArrayList<>();
                            ProfileDataUtils.parsePageProfessions(jsonObject, professions);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A length above 1 skips empty and single-character values,
                                    // leaving the previous "Lives in" text in place.
                                    if (currentCity != null && currentCity.length() > 1) {
                                        livesInText.setText("Lives in: " + currentCity);
                                    }
                                    refreshAboutInfo();
                                    updateProfessions(professions);
                                }
                            });
                        }
                    }
                    break;
                // Reply with another user's short details. It is applied only when utId equals the
                // displayed profile's id, and fields come from the nested user-details object.
                // Unlike case 21, each date part is copied on its own.
                case 95: {
                    boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    ShareHelper.debugLog(TAG, action + " " + isOtherUser + " " + displayedProfile.getUserTableId());
                    if (success && isOtherUser) {
                        if (displayedProfile.getUserTableId() == jsonObject.getLong("utId")) {
                            ShareHelper.debugLog(TAG, action + " 1 " + isOtherUser + " " + displayedProfile.getUserTableId());
                            JSONObject shortDetails = new JSONObject();
                            // Starting from an empty object means the has checks below find
                            // nothing when the reply lacks user details, so no field changes.
                            if (jsonObject.has(JsonKeys.USER_DETAILS)) shortDetails = jsonObject.getJSONObject(JsonKeys.USER_DETAILS);
                            if (shortDetails.has("mYr")) weddingYear = shortDetails.getInt("mYr");
                            if (shortDetails.has("mDay")) weddingDay = shortDetails.getInt("mDay");
                            if (shortDetails.has("mMnth")) weddingMonth = shortDetails.getInt("mMnth");

                            if (shortDetails.has("bYr")) birthYear = shortDetails.getInt("bYr");
                            if (shortDetails.has("bDay")) birthDay = shortDetails.getInt("bDay");
                            if (shortDetails.has("bMnth")) birthMonth = shortDetails.getInt("bMnth");

                            if (shortDetails.has("cc")) currentCity = shortDetails.getString("cc");
                            if (shortDetails.has("hc")) homeCity = shortDetails.getString("hc");
                            if (shortDetails.has("am")) aboutMe = shortDetails.getString("am");
                            if (shortDetails.has(JsonKeys.GENDER)) gender = shortDetails.getString(JsonKeys.GENDER);
                            professions = new ArrayList<>();
                            ProfileDataUtils.parsePageProfessions(shortDetails, professions);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentCity != null && currentCity.length() > 1)
                                        livesInText.setText("Lives in: " + currentCity);
                                    refreshAboutInfo();
                                    updateProfessions(professions);
                                }
                            });
                        }
                    }
                    break;
                }

                // Same body as case 95, handled under a second action code.
                case 204: {
                    boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    ShareHelper.debugLog(TAG, action + " " + isOtherUser + " " + displayedProfile.getUserTableId());
                    if (success && isOtherUser) {
                        if (displayedProfile.getUserTableId() == jsonObject.getLong("utId")) {
                            ShareHelper.debugLog(TAG, action + " 1 " + isOtherUser + " " + displayedProfile.getUserTableId());
                            JSONObject shortDetails = new JSONObject();
                            if (jsonObject.has(JsonKeys.USER_DETAILS)) shortDetails = jsonObject.getJSONObject(JsonKeys.USER_DETAILS);
                            if (shortDetails.has("mYr")) weddingYear = shortDetails.getInt("mYr");
                            if (shortDetails.has("mDay")) weddingDay = shortDetails.getInt("mDay");
                            if (shortDetails.has("mMnth")) weddingMonth = shortDetails.getInt("mMnth");

                            if (shortDetails.has("bYr")) birthYear = shortDetails.getInt("bYr");
                            if (shortDetails.has("bDay")) birthDay = shortDetails.getInt("bDay");
                            if (shortDetails.has("bMnth")) birthMonth = shortDetails.getInt("bMnth");

                            if (shortDetails.has("cc")) currentCity = shortDetails.getString("cc");
                            if (shortDetails.has("hc")) homeCity = shortDetails.getString("hc");
                            if (shortDetails.has("am")) aboutMe = shortDetails.getString("am");
                            if (shortDetails.has(JsonKeys.GENDER)) gender = shortDetails.getString(JsonKeys.GENDER);
                            professions = new ArrayList<>();
                            ProfileDataUtils.parsePageProfessions(shortDetails, professions);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentCity != null && currentCity.length() > 1)
                                        livesInText.setText("Lives in: " + currentCity);
                                    refreshAboutInfo();
                                    updateProfessions(professions);
                                }
                            });
                        }
                    }
                    break;
                }
                // Skill-change reply for the editable view. Like case 25 it is gated by the acting
                // profile's id, and on success the skill list is requested again; 238 is the same.
                case 237:
                    if (!isOtherUser) {
                        boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                        if (RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject) && success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadSkillList();
                                }
                            });
                        }
                    }
                    break;
                case 238:
                    if (!isOtherUser) {
                        boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                        if (RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject) && success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadSkillList();
                                }
                            });
                        }
                    }
                    break;
                // With at most one cached education entry, the empty placeholder is shown directly
                // and no request is sent. For example, size 1 shows the placeholder, while size 3
                // calls loadEducationList. A null map also takes the reload path.
                case 233:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (educationMap != null && educationMap.size() <= 1) {
                                    populateEducationViews(new ArrayList<AboutItem>());
                                } else loadEducationList();
                            }
                        });
                    }
                    break;
                // Applies the same rule as case 233, but for work entries using workMap.
                case 229:
                    if (!isOtherUser && jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (workMap != null && workMap.size() <= 1) {
                                    populateWorkViews(new ArrayList<AboutItem>());
                                } else loadWorkList();
                            }
                        });
                    }
                    break;
                // Applies the same rule for skills, and is also gated by the acting profile id
                // like 237 and 238.
                case 239:
                    if (!isOtherUser) {
                        boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                        if (RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject) && success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (skillMap != null && skillMap.size() <= 1) {
                                        populateSkillViews(new ArrayList<AboutItem>());
                                    } else loadSkillList();
                                }
                            });
                        }
                    }
                    break;
                // Work list reply. On the editable view it is accepted when utId is absent
                // (optLong gives 0); for another user, utId must equal the displayed id. For
                // example, the own view rejects a reply carrying utId 42. Entries are added into
                // workMap, which loadWorkList or initViews must already have created.
                case 234: {
                    boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    long pageId = jsonObject.optLong("utId", 0);
                    if (success && ((!isOtherUser && pageId == 0) || (isOtherUser && pageId == displayedProfile.getUserTableId()))) {
                        JSONArray jArray = null;
                        if (jsonObject.has(JsonKeys.WORK_LIST)) jArray = jsonObject.getJSONArray(JsonKeys.WORK_LIST);
                        if (jArray != null && jArray.length() > 0) {
                            ShareHelper.errorLog(TAG, "Work List id  array: " + jArray.length());
                            // Each entry needs utId, company, position, fromTime, city, toTime and
                            // wId; a missing one throws and drops the whole reply. Description is
                            // optional and defaults to empty.
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonData = jArray.getJSONObject(i);
                                AboutItem work = new AboutItem();
                                work.setUserTableId(jsonData.getLong("utId"));
                                work.setCompanyName(jsonData.getString(JsonKeys.COMPANY_NAME));
                                work.setPosition(jsonData.getString(JsonKeys.POSITION));
                                work.setFromTime(jsonData.getLong(JsonKeys.FROM_TIME));
                                work.setCurentCity(jsonData.getString(JsonKeys.CITY));
                                work.setDescription(jsonData.optString(JsonKeys.DESCRIPTION, ""));
                                work.setToTime(jsonData.getLong(JsonKeys.TO_TIME));
                                work.setWseID(jsonData.getString("wId"));
                                workMap.put(jsonData.getString("wId"), work);
                            }
                        }
                        ShareHelper.errorLog(TAG, "Work List id: " + workMap.size());
                        // Copies the map values into a new list before posting, so the UI thread
                        // never iterates the map itself. Row order follows HashMap iteration, not
                        // server order.
                        final ArrayList<AboutItem> workList = new ArrayList<>(workMap.values());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateWorkViews(workList);
                            }
                        });
                    }

                    break;
                }
                // Education list reply, accepted under the same utId rule as case 234.
                case 235: {
                    boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    long pageId = jsonObject.optLong("utId", 0);
                    if (success && ((!isOtherUser && pageId == 0) || (isOtherUser && pageId == displayedProfile.getUserTableId()))) {
                        JSONArray jArray = null;
                        if (jsonObject.has(JsonKeys.EDUCATION_LIST)) jArray = jsonObject.getJSONArray(JsonKeys.EDUCATION_LIST);
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonData = jArray.getJSONObject(i);

                                AboutItem education = new AboutItem();

                                education.setWseID(jsonData.getString("schlId"));
                                education.setmSchool(jsonData.getString(JsonKeys.SCHOOL));


                                // schlId, school, fromTime and toTime are required. Description,
                                // connection, attendedFor and degree are set only when present.
                                if (jsonData.has(JsonKeys.DESCRIPTION)) {
                                    education.setDescription(jsonData.getString(JsonKeys.DESCRIPTION));
                                }
                                if (jsonData.has(JsonKeys.CONNECTION)) {
                                    education.setConnection(jsonData.getString(JsonKeys.CONNECTION));
                                }
                                if (jsonData.has(JsonKeys.ATTENDED_FOR)) {
                                    education.setAttendedFor(jsonData.getInt(JsonKeys.ATTENDED_FOR));
                                }
                                if (jsonData.has(JsonKeys.DEGREE)) {
                                    education.setNameOftheDegree(jsonData.getString(JsonKeys.DEGREE));
                                }
                                education.setFromTime(jsonData.getLong(JsonKeys.FROM_TIME));
                                education.setToTime(jsonData.getLong(JsonKeys.TO_TIME));
                                educationMap.put(jsonData.getString("schlId"), education);
                            }
                        }
                        final ArrayList<AboutItem> educationList = new ArrayList<>(educationMap.values());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateEducationViews(educationList);
                            }
                        });
                    }


                    break;
                }
                // Skill list reply. Besides the utId rule of case 234, it also requires
                // shouldHandleResponse for the acting profile.
                case 236: {
                    boolean success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    long pageId = jsonObject.optLong("utId", 0);
                    if (RoleUtils.shouldHandleResponse(currentUserProfile.getUserTableId(), jsonObject) && success
                            && ((!isOtherUser && pageId == 0) || (isOtherUser && pageId == displayedProfile.getUserTableId()))) {
                        JSONArray jArray = null;
                        if (jsonObject.has(JsonKeys.SKILL_LIST)) jArray = jsonObject.getJSONArray(JsonKeys.SKILL_LIST);
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jsonData = jArray.getJSONObject(i);
                                AboutItem skill = new AboutItem();
                                skill.setWseID(jsonData.getString("skillId"));
                                skill.setDescription(jsonData.optString(JsonKeys.DESCRIPTION, ""));
                                // The skill name is stored in the company-name field, which is why
                                // createSkillItemView reads getCompanyName.
                                skill.setCompanyName(jsonData.getString(JsonKeys.SKILL_NAME));
                                skillMap.put(jsonData.getString("skillId"), skill);
                            }
                        }
                        // Takes a snapshot for the UI thread, in HashMap iteration order.
                        final ArrayList<AboutItem> skillList = new ArrayList<>(skillMap.values());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateSkillViews(skillList);
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * Fades v in from alpha 0 to 1 for VISIBLE, and out from 1 to 0 for any other value. The
     * view's visibility property is never changed. initViews passes a duration of 0 to start the
     * title hidden.
     */
    public void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Keeps the end alpha after the animation finishes; without it, the view would snap back
        // to full alpha.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Sends the initial requests. The editable view always uses sendProfileRequest. One try block
     * covers all requests, so an exception stops every request after it.
     */
    private void requestProfileData() {
        try {
            if (isOtherUser) {


                // Short details are sent when the app type is none of the three checked, or the
                // user is not a friend. So a friend under another app type still gets short
                // details, and only a friend under a checked app type gets the full profile
                // request.
                if (!(AppUtils.isAppTypeRingIdPro() || AppUtils.isAppTypeAgent() || AppUtils.isAppTypeVendor()) || !UserSession.getInstance(App.getContext()).isFriend(displayedProfile.getUserTableId())) {

                    FriendRequestSender.newsPortalShortDetailsRequest(displayedProfile.getUserTableId(), displayedProfile.getProfileType(), currentUserProfile.getUserTableId());

                } else {
                    FriendRequestSender.sendProfileRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getProfileType(), currentUserProfile.getUserTableId());
                }

            } else {
                FriendRequestSender.sendProfileRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getProfileType(), currentUserProfile.getUserTableId());
            }

            // Work and education lists are requested only outside one app type, only for profile
            // type 1, and only for the editable view or a friend.
            if (!AppUtils.isAppTypeRingIdLive()) {
                if (displayedProfile.getProfileType() == 1) {
                    if (!isOtherUser || UserSession.getInstance(App.getContext()).isFriend(displayedProfile.getUserTableId())) {
                        FriendRequestSender.sendWorkListRequest(displayedProfile.getUserTableId(), isOtherUser);
                        FriendRequestSender.sendEducationListRequest(displayedProfile.getUserTableId(), isOtherUser);
                    }
                }
            }
            // The skill list is requested for every profile type, app type and friendship.
            FriendRequestSender.sendSkillListRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getUserTableId());
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }


    /**
     * Draws the header avatars, name, title text and formatted id. It then fills all three lists
     * with their placeholder rows until list replies replace them.
     */
    private void populateHeader() {
        if (displayedProfile != null) {
            // An empty image path gives initials on a color; otherwise three separate 600 by 600
            // loads are made, one per avatar view.
            if (displayedProfile.getProfileImageWithProperCheck().equalsIgnoreCase("")) {
                profileImageView.setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
                landscapeProfileImageView.setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
                ((ProfileImageView) findViewById(R.id.toolbarProImg)).setColorWithName(FriendActions.getFirstChOfAllFullName(displayedProfile.getFullName()), Profile.getProperProfileColor(displayedProfile.getUserTableId(), displayedProfile.getUserIdentity()));
            } else {

                String imagePath = displayedProfile.getProfileImageWithProperCheck();

                BitmapRequestBuilder bitmaprb = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                bitmaprb.placeholder(R.drawable.profile_image);
                bitmaprb.override(600, 600);
                bitmaprb.into(profileImageView.getImageView());


                BitmapRequestBuilder bitmaprb2 = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                bitmaprb2.placeholder(R.drawable.profile_image);
                bitmaprb2.override(600, 600);
                bitmaprb2.into(landscapeProfileImageView.getImageView());

                BitmapRequestBuilder bitmaprb3 = ImageLoader.with(hostActivity).load(imagePath).asBitmap();
                bitmaprb3.placeholder(R.drawable.profile_image);
                bitmaprb3.override(600, 600);
                bitmaprb3.into(((ProfileImageView) findViewById(R.id.toolbarProImg)).getImageView());
            }
            nameText.setText(displayedProfile.getFullName());
            titleTextView.setText(displayedProfile.getFullName());
            ringIdText.setText(displayedProfile.getFormatedUId());
            // Each list starts with only its placeholder row.
            populateSkillViews(new ArrayList<AboutItem>());
            populateEducationViews(new ArrayList<AboutItem>());
            populateWorkViews(new ArrayList<AboutItem>());
        }
    }

    /**
     * Works like loadWorkList: a fresh map first, then the request whose reply (case 235) fills
     * it.
     */
    private void loadEducationList() {
        if (displayedProfile != null) {
            educationMap = new HashMap<>();
            FriendRequestSender.sendEducationListRequest(displayedProfile.getUserTableId(), isOtherUser);
        }
    }

    /**
     * Works like loadWorkList for skills; the reply arrives as case 236.
     */
    private void loadSkillList() {
        if (displayedProfile != null) {
            skillMap = new HashMap<>();
            FriendRequestSender.sendSkillListRequest(displayedProfile.getUserTableId(), isOtherUser, currentUserProfile.getUserTableId());
        }
    }

    /**
     * Renders the basic-info fields from the shared values. For the signed-in user's own profile,
     * it also copies city, home city, gender and about text back into displayedProfile. The method
     * is synchronized on the activity.
     */
    private synchronized void refreshAboutInfo() {
        String bday = "", marrigedDay = "";
        ShareHelper.errorLog(TAG, "Birth day:  " + birthMonth + " " + birthYear);
        ShareHelper.errorLog(TAG, "Marrige day:  " + weddingMonth + " " + weddingYear);
        // Dates join their known parts with dashes. Day 7, month 2, year 0 gives 7-Feb; day 0 with
        // a year gives only the year; all three at 0 gives N/A. A month without a day is not
        // shown.
        if (birthYear == 0 && birthDay == 0 && birthMonth == 0) {
            bday = "N/A";
        } else {
            if (birthDay > 0) bday = birthDay + "-" + monthNames.get(birthMonth);
            if (birthYear > 0) {
                if (!TextUtils.isEmpty(bday)) {
                    bday += "-";
                }
                bday = bday + birthYear;
            }
        }
        if (weddingYear == 0 && weddingDay == 0 && weddingMonth == 0) {
            marrigedDay = "N/A";
        } else {
            if (weddingDay > 0) marrigedDay = weddingDay + "-" + monthNames.get(weddingMonth);
            if (weddingYear > 0) {
                if (!TextUtils.isEmpty(marrigedDay)) {
                    marrigedDay += "-";
                }
                marrigedDay = marrigedDay + weddingYear;
            }
        }
        if (displayedProfile != null) {
            nameValueText.setText(displayedProfile.getFullName().trim());
        }
        birthdayText.setText(bday);
        weddingDayText.setText(marrigedDay);
        currentCityText.setText(currentCity.trim());
        homeCityText.setText(homeCity.trim());
        genderText.setText(gender.trim());
        aboutMeText.setText(aboutMe.trim());
        nameText.setText(displayedProfile.getFullName().trim());

        // isMySelf excludes owned pages, so a page's Profile object is not written here.
        if (displayedProfile != null && UserSession.getInstance(App.getContext()).isMySelf(displayedProfile.getUserTableId())) {
            displayedProfile.setCurrentCity(currentCity.trim());
            displayedProfile.setHomeCity(homeCity.trim());
            displayedProfile.setGender(gender.trim());
            displayedProfile.setAboutMe(aboutMe.trim());
        }


    }

    /**
     * Binds views and listeners, sends the data requests, draws the header, then shows or hides
     * sections by profile type and friendship. It is called from onCreate after readIntentExtras
     * and initMonthNames.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleTextView = findViewById(R.id.textview_title);
        titleLayout = findViewById(R.id.linearlayout_title);
        appBar = findViewById(R.id.appbar);
        placeholderImage = findViewById(R.id.placeholder);
        scrollView = findViewById(R.id.nested_scrollview);
        container = findViewById(R.id.container);
        titleFrameLayout = findViewById(R.id.framelayout_title);
        toolbarProfileImage = findViewById(R.id.toolbarProImg);
        profileImageView = findViewById(R.id.img_view_profile);
        landscapeProfileImageView = findViewById(R.id.profile_img_land);

        // The header placeholder height is 40% of the screen height; for example, 2000 px gives
        // 800 px.
        ViewGroup.LayoutParams params = placeholderImage.getLayoutParams();
        params.height = (int) ((double) getScreenHeight() * 0.40);
        placeholderImage.requestLayout();

        // The large avatar only expands the app bar when the toolbar title is shown, which means
        // the bar is at least 80% collapsed.
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarTitleVisible) {
                    appBar.setExpanded(true, true);
                }
            }
        });

        toolbarProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBar.setExpanded(true, true);
            }
        });


        AboutItem profile_item = new AboutItem();
        profile_item.setCompanyName("Sample Company");
        profile_item.setDescription("Sample App");
        ArrayList<AboutItem> demo = new ArrayList<>();
        demo.add(profile_item);

        ringIdText = (TextView) findViewById(R.id.user_ringid);
        nameText = (TextView) findViewById(R.id.nameofprofile);
        livesInText = (TextView) findViewById(R.id.aboutPageinfo);
        shortNameText = (TextView) findViewById(R.id.text_view_name_ch_short);
        nameRow = (LinearLayout) findViewById(R.id.n_p_about_name);
        birthdayRow = (LinearLayout) findViewById(R.id.n_p_about_bday);
        currentCityRow = (LinearLayout) findViewById(R.id.n_p_about_curcity);
        homeCityRow = (LinearLayout) findViewById(R.id.n_p_about_homecity);
        genderRow = (LinearLayout) findViewById(R.id.n_p_about_gender);
        weddingDayRow = (LinearLayout) findViewById(R.id.n_p_about_wedday);
        aboutMeRow = (LinearLayout) findViewById(R.id.n_p_about_aboutme);
        workCard = (CardView) findViewById(R.id.cardview_work_info);
        educationCard = (CardView) findViewById(R.id.cardview_education);
        skillCard = (CardView) findViewById(R.id.cardview_skill_info);
        professionCard = (CardView) findViewById(R.id.card_view_profession_info);
        workContainer = (LinearLayout) findViewById(R.id.ll_workInfo);
        educationContainer = (LinearLayout) findViewById(R.id.ll_educationList);
        skillContainer = (LinearLayout) findViewById(R.id.ll_skilllist);
        professionContainer = (LinearLayout) findViewById(R.id.ll_profession_info);
        // Creates the profession presenter now and draws its initial state with null. The
        // presenter keeps the isOtherUser and displayedProfile values from this first call.
        updateProfessions(null);
        // The maps exist before requestProfileData runs, so list replies have a map to fill even
        // without an earlier load*List call.
        workMap = new HashMap<>();
        educationMap = new HashMap<>();
        skillMap = new HashMap<>();
        nameValueText = (TextView) findViewById(R.id.tv_name);
        birthdayText = (TextView) findViewById(R.id.tv_bday);
        currentCityText = (TextView) findViewById(R.id.tv_curcity);
        homeCityText = (TextView) findViewById(R.id.tv_homecity);
        genderText = (TextView) findViewById(R.id.tv_gender);
        weddingDayText = (TextView) findViewById(R.id.tv_wedDay);
        aboutMeText = (TextView) findViewById(R.id.tv_aboutme);
        professionInfoText = (TextView) findViewById(R.id.txt_view_profession_info);

        editOtherInfoButton = findViewById(R.id.btn_edit_other_info);
        editOtherInfoButton.setOnClickListener(this);

        editEducationButton = findViewById(R.id.btn_edit_other_info_e);
        editEducationButton.setOnClickListener(this);

        editSkillButton = findViewById(R.id.btn_edit_other_info_e1);
        editSkillButton.setOnClickListener(this);

        // This button gets no click listener and is only hidden for another user. Basic-info edits
        // go through the body layout click instead.
        editBasicInfoButton = findViewById(R.id.btn_edit_basic_info);


        editProfessionButton = findViewById(R.id.btn_edit_profession_info);
        editProfessionButton.setOnClickListener(this);
        aboutBodyLayout = findViewById(R.id.linear_body);

        backButton = findViewById(R.id.img_view_back);
        backButton.setOnClickListener(this);

        toolbar.setTitle("");
        appBar.addOnOffsetChangedListener(this);
        setSupportActionBar(toolbar);
        // Starts the toolbar title transparent, matching toolbarTitleVisible being false.
        startAlphaAnimation(titleTextView, 0, View.INVISIBLE);

        if (isOtherUser) {
            editOtherInfoButton.setVisibility(View.GONE);
            editEducationButton.setVisibility(View.GONE);
            editSkillButton.setVisibility(View.GONE);
            editBasicInfoButton.setVisibility(View.GONE);
            editProfessionButton.setVisibility(View.GONE);
        } else {
            aboutBodyLayout.setOnClickListener(this);
        }

        // Requests go out before populateHeader draws the placeholders. The reply handlers post
        // their view changes with runOnUiThread.
        if (displayedProfile != null) {
            requestProfileData();
        }
        populateHeader();
        // For a profile type other than 1, or under one app type, the personal rows, work and
        // education are hidden, and skill and profession are shown. Otherwise the personal rows
        // show and profession is hidden.
        if (AppUtils.isAppTypeRingIdLive() || displayedProfile.getProfileType() != 1) {
            genderRow.setVisibility(View.GONE);
            birthdayRow.setVisibility(View.GONE);
            weddingDayRow.setVisibility(View.GONE);
            workCard.setVisibility(View.GONE);
            educationCard.setVisibility(View.GONE);

            skillCard.setVisibility(View.VISIBLE);
            professionCard.setVisibility(View.VISIBLE);
        } else {
            genderRow.setVisibility(View.VISIBLE);
            birthdayRow.setVisibility(View.VISIBLE);
            weddingDayRow.setVisibility(View.VISIBLE);
            professionCard.setVisibility(View.GONE);
            // Friendship is read from UserSession once, here; a non-friend other user sees none of
            // the three list cards.
            if (isOtherUser && !UserSession.getInstance(App.getContext()).isFriend(displayedProfile.getUserTableId())) {
                workCard.setVisibility(View.GONE);
                educationCard.setVisibility(View.GONE);
                skillCard.setVisibility(View.GONE);
            } else {
                workCard.setVisibility(View.VISIBLE);
                educationCard.setVisibility(View.VISIBLE);
                skillCard.setVisibility(View.VISIBLE);
            }
        }

        nameText.setText(displayedProfile.getFullName().trim());
        nameValueText.setText(displayedProfile.getFullName().trim());

    }

    /**
     * Clears and rebuilds the skill rows. A null or empty list yields one placeholder row.
     */
    private void populateSkillViews(ArrayList<AboutItem> skillList) {
        skillContainer.removeAllViews();
        if (skillList != null && skillList.size() > 0) {
            for (int i = 0; i < skillList.size(); i++) {
                // Only the final index passes last = true, so only that row loses its divider.
                if (i == skillList.size() - 1) {
                    skillContainer.addView(createSkillItemView(skillList.get(i), 1, true));
                } else {
                    skillContainer.addView(createSkillItemView(skillList.get(i), 1, false));
                }
            }
        } else {
            skillContainer.addView(createSkillItemView(null, 1, false));
        }
    }

    /**
     * Works out whom the screen shows and who acts. Own profile: isOtherUser is false. A page the
     * user owns: isOtherUser is false and currentUserProfile becomes that page, so requests and
     * role checks use the page id. Anything else counts as another user.
     */
    private void readIntentExtras() {
        displayedProfile = (Profile) getIntent().getSerializableExtra(PROFILE_EXTRA);

        if (getIntent().hasExtra(ROLE_PROFILE_EXTRA)) {
            currentUserProfile = (Profile) getIntent().getSerializableExtra(ROLE_PROFILE_EXTRA);
        }
        // The fallback also applies when the role extra exists but holds null.
        if (currentUserProfile == null) {
            currentUserProfile = UserSession.getInstance(App.getContext()).getUserProfile();
        }
        if (displayedProfile == null) {
            ShareHelper.debugLog(TAG, "onCreate profile == null");
            // finish() does not stop onCreate; onCreate's own null check returns after this.
            finish();
        } else {
            ShareHelper.debugLog(TAG, "" + currentUserProfile.getUserTableId() + " " + displayedProfile.getUserTableId());
            // isMySelf is checked before the owned-page check, so the signed-in user keeps the
            // session profile as the acting profile.
            if (UserSession.getInstance(App.getContext()).isMySelf(displayedProfile.getUserTableId())) {
                isOtherUser = false;
            } else {
                if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(displayedProfile.getUserTableId())) {
                    isOtherUser = false;
                    currentUserProfile = displayedProfile;
                } else {
                    isOtherUser = true;
                }
            }
            ShareHelper.debugLog(TAG, "profile oncreat == " + displayedProfile.getUserIdentity());
        }
    }

    /**
     * Keys are 1-based months, matching the month values in replies and the lookups in
     * refreshAboutInfo.
     */
    private void initMonthNames() {
        monthNames.put(1, "Jan");
        monthNames.put(2, "Feb");
        monthNames.put(3, "Mar");
        monthNames.put(4, "Apr");
        monthNames.put(5, "May");
        monthNames.put(6, "Jun");
        monthNames.put(7, "Jul");
        monthNames.put(8, "Aug");
        monthNames.put(9, "Sep");
        monthNames.put(10, "Oct");
        monthNames.put(11, "Nov");
        monthNames.put(12, "Dec");
    }

    /**
     * Popup for a work row. Items are told apart by title: exactly "Edit" opens AddWorkActivity
     * with the id and item. Any other title confirms deletion with type code 2, which
     * DeleteConfirmClickListener maps to work.
     */
    private void showWorkMenu(View view, final String id, final AboutItem item) {
        PopupMenu popup = new PopupMenu(hostActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("Edit")) {
                    Intent intent = new Intent(hostActivity, AddWorkActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("profile", item);
                    startActivity(intent);
                } else {
                    confirmDelete(2, getString(R.string.delete_experience), id);
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Returns the full display height in pixels, from the default display's metrics.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Creates the presenter on the first call and reuses it afterwards. A null list is passed
     * straight to updateProfession.
     */
    private void updateProfessions(ArrayList<String> professions) {
        if (professionPresenter == null) {
            professionPresenter = new ProfileDataUtils(professionContainer, hostActivity, isOtherUser, displayedProfile);
        }
        professionPresenter.updateProfession(professions);
    }

    /**
     * At 0.9 or more, the toolbar avatar and top settings bar replace the back button and large
     * avatar. Below 0.9, which avatar shows depends on orientation. A separate check at 0.8
     * toggles the toolbar title, only when crossing.
     */
    private void updateToolbarState(float percentage) {
        if (percentage >= 0.9) {
            toolbarProfileImage.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.linear_top_settings)).setBackgroundResource(R.color.navigation_bar_color);
            ((LinearLayout) findViewById(R.id.linear_top_settings)).setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            profileImageView.setVisibility(View.GONE);
        } else {
            ((LinearLayout) findViewById(R.id.linear_top_settings)).setBackgroundResource(R.color.transparent);
            ((LinearLayout) findViewById(R.id.linear_top_settings)).setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            toolbarProfileImage.setVisibility(View.INVISIBLE);
            // In landscape the portrait avatar stays INVISIBLE (keeping its space) and the
            // landscape one is shown; in portrait it is the other way round.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                profileImageView.setVisibility(View.INVISIBLE);
                landscapeProfileImageView.setVisibility(View.VISIBLE);
            } else {
                profileImageView.setVisibility(View.VISIBLE);
                landscapeProfileImageView.setVisibility(View.GONE);
            }
        }
        // When collapsing, the scroll view gets a top margin equal to the theme's action bar
        // height, so content starts below the toolbar. If the attribute does not resolve, the
        // layout is left as it was.
        if (percentage >= 0.8f) {
            if (!toolbarTitleVisible) {
                startAlphaAnimation(titleTextView, 200, View.VISIBLE);
                toolbarTitleVisible = true;
                toolbar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                TypedValue typedValue = new TypedValue();
                // resolveAttribute with true follows references down to the final dimension value.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                    int topMargin = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                    params.setMargins(0, topMargin, 0, 0);


                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFFF47727));
                    scrollView.setLayoutParams(params);
                }
            }
        } else {
            // Runs once, on the first offset below 0.8 after the title was shown.
            if (toolbarTitleVisible) {
                startAlphaAnimation(titleTextView, 200, View.INVISIBLE);
                toolbarTitleVisible = false;
                toolbar.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // When expanding, the margin drops back to 10, which setMargins takes as pixels.
                params.setMargins(0, 10, 0, 0);
                scrollView.setLayoutParams(params);
            }
        }
    }

    /**
     * Same rebuild as populateSkillViews, for education rows.
     */
    private void populateEducationViews(ArrayList<AboutItem> educationList) {
        educationContainer.removeAllViews();
        if (educationList != null && educationList.size() > 0) {
            for (int i = 0; i < educationList.size(); i++) {
                if (i == educationList.size() - 1) {
                    educationContainer.addView(createEducationItemView(educationList.get(i), true));
                } else {
                    educationContainer.addView(createEducationItemView(educationList.get(i), false));
                }
            }
        } else {
            educationContainer.addView(createEducationItemView(null, false));
        }
    }

    /**
     * Builds a skill row: the name comes from companyName, the date line is hidden, and the
     * description is shown only when non-empty.
     */
    private View createSkillItemView(final AboutItem item, int type, boolean last) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        rowView = inflater.inflate(R.layout.about_resource_file, null);

        final TextView itemName = (TextView) rowView.findViewById(R.id.item_name);
        final TextView itemProductDescreption = (TextView) rowView.findViewById(R.id.item_product_descreption);
        final TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
        final LinearLayout totalData = (LinearLayout) rowView.findViewById(R.id.to_total_data);


        final TextView noDataTxt = (TextView) rowView.findViewById(R.id.no_data);
        final View line = rowView.findViewById(R.id.line);
        // The placeholder row uses the no_skill_set string and hides the data block and divider.
        if (item == null) {
            noDataTxt.setVisibility(View.VISIBLE);
            noDataTxt.setText(getText(R.string.no_skill_set));
            totalData.setVisibility(View.GONE);
            rowView.findViewById(R.id.line).setVisibility(View.GONE);

        } else {
            if (!last) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            noDataTxt.setVisibility(View.GONE);
            totalData.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.GONE);
            final ImageView editIcon = (ImageView) rowView.findViewById(R.id.edit_icon);
            itemName.setText(item.getCompanyName());
            // Case 236 always sets a description (empty when missing), so this length check has a
            // value to test.
            if (item.getDescription().length() > 0) {
                itemProductDescreption.setText(item.getDescription());
                itemProductDescreption.setVisibility(View.VISIBLE);
            } else {
                itemProductDescreption.setVisibility(View.GONE);
            }

            if (isOtherUser) {
                editIcon.setVisibility(View.GONE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
            }


            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showSkillMenu(view, item.getWseID(), item);

                }
            });
        }
        return rowView;
    }

    /**
     * Popup for a skill row. Edit reopens AddSkillActivity with the id and item; any other title
     * confirms deletion with type code 3.
     */
    private void showSkillMenu(View view, final String id, final AboutItem item) {
        PopupMenu popup = new PopupMenu(hostActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Compares by title text, as in the work menu.
                if (menuItem.getTitle().equals("Edit")) {
                    AddSkillActivity.startActivity(hostActivity, currentUserProfile, id, item);
                } else {
                    confirmDelete(3, getString(R.string.delete_skill), id);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Handles the success reply of case 25. With an updated-types array, type 1 takes the first
     * name from the text cached in clientPacketValues under this reply's packet id. Otherwise, a
     * pDTO object's first name is used. Either way the name goes to displayedProfile as well as to
     * a stored profile, and exceptions are logged.
     */
    private void applyProfileUpdate(JSONObject jsonObject, ServerMessage message) {
        try {
            if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                // The cache is keyed by the reply's client packet id, so only text stored under
                // that id can be applied.
                ShareHelper.debugLog(TAG, "Client Packet id: " + clientPacketValues.get(message.getClientPacketID()));
                HashMap<Integer, String> textValues = clientPacketValues.get(message.getClientPacketID());
                ShareHelper.debugLog(TAG, "Values: " + textValues);
                if (jsonObject.has(JsonKeys.UPDATED_TYPES)) {
                    JSONArray list = jsonObject.getJSONArray(JsonKeys.UPDATED_TYPES);
                    for (int i = 0; i < list.length(); i++) {
                        lastReceivedNumber = list.getInt(i);
                        ShareHelper.debugLog(TAG, "onReceived number = " + lastReceivedNumber);

                        if (lastReceivedNumber == 1) {
                            String name = textValues.get(1);
                            ShareHelper.errorLog(TAG, "text value= " + name);
                            if (name != null) {
                                Profile profile = UserSession.getInstance(App.getContext()).getUserProfile();
                                profile.setFirstName(name);
                                UserSession.getInstance(App.getContext()).updateUserProfile(profile);
                                displayedProfile.setFirstName(name);
                            }
                        }
                    }
                } else if (jsonObject.has("pDTO")) {
                    JSONObject pDto = jsonObject.getJSONObject("pDTO");

                    if (pDto.has(JsonKeys.FIRST_NAME)) {
                        String value = pDto.getString(JsonKeys.FIRST_NAME);
                        ShareHelper.errorLog(TAG, "text value pdto = " + value);
                        if (value != null) {
                            // Under one app type the name goes to the session user's profile.
                            if (AppUtils.isAppTypeRingIdLive()) {
                                Profile profile = UserSession.getInstance(App.getContext()).getUserProfile();
                                profile.setFirstName(value);
                                UserSession.getInstance(App.getContext()).updateUserProfile(profile);
                            } else {
                                // Under other app types the name goes to the owned page's saved
                                // profile, and only when the acting profile is one of the user's
                                // pages.
                                if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(currentUserProfile.getUserTableId())) {
                                    Profile block = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(currentUserProfile.getUserTableId());
                                    block.setFirstName(value);
                                    UserSession.getInstance(App.getContext()).savePageProfile(block);
                                }
                            }

                            // displayedProfile gets the new name in both branches.
                            displayedProfile.setFirstName(value);


                        }
                    }

                }

            }
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
        }
    }

    /**
     * Builds an education row with the school name and an optional description. The date line is
     * prefixed by the degree when that is non-empty; for example, degree D with toTime 0 gives "D
     * " + from-date + " to  Present ".
     */
    private View createEducationItemView(final AboutItem item, boolean last) {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;

        rowView = inflater.inflate(R.layout.about_resource_file, null);
        final View line = rowView.findViewById(R.id.line);

        final TextView itemName = (TextView) rowView.findViewById(R.id.item_name);
        final TextView itemProductDescreption = (TextView) rowView.findViewById(R.id.item_product_descreption);
        final TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
        final LinearLayout totalData = (LinearLayout) rowView.findViewById(R.id.to_total_data);

        final TextView noDataTxt = (TextView) rowView.findViewById(R.id.no_data);
        if (item == null) {
            noDataTxt.setVisibility(View.VISIBLE);
            noDataTxt.setText(getText(R.string.no_education_set));
            totalData.setVisibility(View.GONE);
            rowView.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            if (!last) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            noDataTxt.setVisibility(View.GONE);
            totalData.setVisibility(View.VISIBLE);

            final ImageView editIcon = (ImageView) rowView.findViewById(R.id.edit_icon);


            itemName.setText(item.getmSchool() + " ");
            if (item.getDescription().length() > 0) {
                itemProductDescreption.setText(item.getDescription());
                itemProductDescreption.setVisibility(View.VISIBLE);
            } else {
                itemProductDescreption.setVisibility(View.GONE);
            }

            // A toTime of 0 ends the range with Present, as in work rows.
            if (item.getToTime() == 0) {
                String timeraNge = callculatedate(item.getFromTime()) + " to  Present ";
                if (item.getNameoftheDegree().length() > 0) {
                    tvDate.setText(item.getNameoftheDegree() + " " + timeraNge);
                } else {
                    tvDate.setText("" + timeraNge);
                }
            } else {
                String timeraNge = callculatedate(item.getFromTime()) + " to " + callculatedate(item.getToTime());
                if (item.getNameoftheDegree().length() > 0) {
                    tvDate.setText(item.getNameoftheDegree() + " " + timeraNge);
                } else {
                    tvDate.setText("" + timeraNge);
                }
            }

            if (isOtherUser) {
                editIcon.setVisibility(View.GONE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
            }

            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showEducationMenu(view, item.getWseID(), item);

                }
            });
        }
        return rowView;
    }

    /**
     * Same rebuild as populateSkillViews, for work rows via getRelativeLautforWork.
     */
    private void populateWorkViews(final ArrayList<AboutItem> workList) {
        workContainer.removeAllViews();
        ShareHelper.errorLog(TAG, "Work List size " + workList.size());
        // A null or empty list gives the single no-work placeholder row.
        if (workList != null && workList.size() > 0) {
            for (int i = 0; i < workList.size(); i++) {
                if (i == workList.size() - 1) {
                    workContainer.addView(getRelativeLautforWork(workList.get(i), true));
                } else {
                    workContainer.addView(getRelativeLautforWork(workList.get(i), false));
                }
            }
        } else {
            workContainer.addView(getRelativeLautforWork(null, false));
        }
    }

    /**
     * Popup for an education row. Edit opens AddEducationActivity with the id and item; any other
     * title confirms deletion with type code 1.
     */
    private void showEducationMenu(View view, final String id, final AboutItem item) {
        PopupMenu popup = new PopupMenu(hostActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item1) {
                // Compares by title text, as in the work and skill menus.
                if (item1.getTitle().equals("Edit")) {
                    Intent intent = new Intent(hostActivity, AddEducationActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("profile", item);
                    startActivity(intent);
                } else {
                    confirmDelete(1, getString(R.string.delete_education), id);
                }
                return true;
            }
        });

        popup.show();
    }

    /**
     * Fades the title layout out once the bar passes 30% collapse and back in below it.
     * headerVisible limits this to crossings only.
     */
    private void updateTitleLayoutVisibility(float percentage) {
        if (percentage >= 0.3f) {
            if (headerVisible) {
                startAlphaAnimation(titleLayout, 200, View.INVISIBLE);
                headerVisible = false;
            }
        } else {
            if (!headerVisible) {
                startAlphaAnimation(titleLayout, 200, View.VISIBLE);
                headerVisible = true;
            }
        }
    }

    /**
     * Shows the delete confirmation through DeleteConfirmRunnable, posted with runOnUiThread. That
     * runs at once when already on the UI thread, as in the popup callbacks. Type codes are 1 for
     * education, 2 for work and 3 for skill.
     */
    private void confirmDelete(final int type, final String message, final String id) {
        try {
            // Passes this activity so the runnable can read its strings, host activity and acting
            // profile when the user confirms.
            NewProfileAboutActivity.this.runOnUiThread(new DeleteConfirmRunnable(this, type, id, message));
        }catch (Exception e){
            ShareHelper.printStackTrace(TAG, e);
        }
    }
}
