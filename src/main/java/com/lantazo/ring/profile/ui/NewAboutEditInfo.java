/*
 * Screen for editing one profile's basic details: name, current and home city, about-me, gender,
 * birth and wedding dates, and who may see each date part. onCreate registers for server actions
 * 21, 25 and 74, and initViews sends a profile request. The action 21 reply fills the stored
 * values and the picked dates, then loadPrivacySettings and populateViews fill the screen on the
 * UI thread. Date pickers and the privacy dialog only change fields in memory. saveChanges
 * compares the form with the loaded values and sends an update request, a privacy request, or
 * both, keeping each packet id. The activity finishes once the success replies (actions 25 and 74)
 * have cleared every pending id.
 */
package com.lantazo.ring.profile.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringme.BaseActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ListUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as three listeners at once: server replies arrive in onReceivedMessage, clicks on fields,
 * rows and buttons in onClick, and the privacy dialog's result in onPrivacySelect.
 */
public class NewAboutEditInfo extends BaseActivity implements ActionReceiveListener, View.OnClickListener,  PrivacyOptionDialog.OnPrivacySelectListener{

    /**
     * New values of the changed text and gender fields, kept in step with fieldIdList so that
     * index i of both lists describes one field; rebuilt on every save.
     */
    ArrayList<String> valueStrings;
    /**
     * Day, 1-based month and year of a changed birth date, in that order; it stays empty, and is
     * sent empty, when the birth date is unchanged.
     */
    ArrayList<Integer> birthValues;
    /**
     * Day, 1-based month and year of a changed wedding date, filled only after the wedding checks
     * in saveChanges pass.
     */
    ArrayList<Integer> weddingValues;
    /**
     * Display names of every field queued in the last save, dates included; the action 25 success
     * toast joins them, and a non-empty list is what makes saveChanges send an update request.
     */
    ArrayList<String> fieldLabels;

    private EditText nameEditText, birthDateEditText, birthYearEditText, weddingDateEditText, weddingYearEditText;
    private EditText currentCityEditText, homeCityEditText, aboutMeEditText;
    private Button saveButton, cancelButton;
    private RadioGroup genderGroup;
    private RadioButton maleRadio, femaleRadio;

    private RelativeLayout birthDateRow, birthYearRow, weddingDateRow, weddingYearRow;
    private ImageView birthDateIcon, birthYearIcon, weddingDateIcon, weddingYearIcon;

    private LinearLayout genderLayout, birthLayout, weddingLayout;
    private TextInputLayout currentCityLayout, homeCityLayout;
    private Toolbar toolbar;
    private TextView titleView;
    private DatePickerDialog.OnDateSetListener birthDateListener;
    private DatePickerDialog.OnDateSetListener weddingDateListener;

    private Calendar calendar;

    private Profile

    profile;
    /**
     * Counts only the text and gender fields queued in fieldIdList, not the dates, and is passed
     * to sendUpdateRequest; it can be zero while a date change is still sent.
     */
    private int changeCount;

    /**
     * Privacy key to new value, for only the settings whose choice differs from the loaded value;
     * insertion order is kept.
     */
    private LinkedHashMap<String, Integer> privacyUpdates;

    int[] fieldIds;
    String[] valueArray = null;
    ArrayList<Integer> fieldIdList;

    /**
     * Values from the action 21 reply, kept as "N/A" or "" when the reply lacks the key;
     * saveChanges counts a field as changed when the form text differs from these.
     */
    public String homeCity = "N/A", currentCity = "N/A", aboutMe = "N/A", gender = "";
    /**
     * pickedBirthMillis and pickedWeddingMillis hold the picked date as milliseconds for
     * formatting the day and year texts.
     */
    public long birthMillis = 0, prevBirthMillis = 0, pickedWeddingMillis = 0, pickedBirthMillis = 0;
    /**
     * "Male" or "Female" from the radio group listener, empty until a button is checked;
     * populateViews checks a button from the loaded gender, and that goes through the same
     * listener.
     */
    public String selectedGender = "";
    /**
     * Birth date as loaded from the action 21 reply, month 1-based; all three are -1 when the
     * reply lacks any of the keys.
     */
    public int profileBirthDay = -1,  profileBirthMonth = -1,  profileBirthYear = -1;
    public int profileWeddingDay = -1,  profileWeddingMonth = -1, profileWeddingYear = -1;
    /**
     * Copy of the profile values until the user sets a date, then the picker's values with a
     * 0-based month; the matching FirstPick flag tells which form the month is in, and -1 means no
     * date is known.
     */
    public int pickedBirthDay = -1, pickedBirthMonth = -1, pickedBirthYear = -1;
    public int pickedWeddingDay = -1, pickedWeddingMonth = -1, pickedWeddingYear = -1;




    private String TAG = "NewAboutEditInfo";
    /**
     * Actions this screen takes from DataPacketQueueProcessor; each one has a case in
     * onReceivedMessage, and the same array is used to unregister in onDestroy.
     */
    private int[] actionIds = {21, 25, 74};
    /**
     * Keys are 1-based so populateViews can look up the server month directly, e.g. 3 gives "Mar".
     */
    private HashMap<Integer, String> monthNames = new HashMap<Integer, String>();

    /**
     * Privacy values as loaded from preferences; they are the baseline a save compares the choices
     * with.
     */
    private int birthDayPrivacy = 25, birthYearPrivacy = 25,
            weddingDayPrivacy = 25, weddingYearPrivacy = 25;

    /**
     * Values picked in the privacy dialog; only those differing from the baseline are sent.
     */
    private int birthDayPrivacyChoice = 25, birthYearPrivacyChoice = 25,
            weddingDayPrivacyChoice = 25, weddingYearPrivacyChoice = 25;

    /**
     * Client packet ids of the requests in flight, empty when none is pending; a success reply
     * clears its own id and finishes the activity only if the other id is empty too.
     */
    private String pendingProfileRequestId = "", pendingPrivacyRequestId = "";

    /**
     * Stays true until a date is first set in the matching picker, while the picked month still
     * holds the 1-based server value.
     */
    private boolean birthDayFirstPick = true,  weddingDayFirstPick = true;

    /**
     * The profile travels as a serializable extra under "ext_profile", which initViews reads back;
     * it has to be non-null, since initViews calls its getters straight away.
     */
    public static void startActivity(Activity activity, Profile profile) {
        Intent intent = new Intent(activity, NewAboutEditInfo.class);
        intent.putExtra("ext_profile", profile);
        activity.startActivity(intent);
    }

    @Override
    public void onPrivacySelect(int type, int privacyValue) {
        // type is the code that onClick passed to PrivacyOptionDialog.showDialog: 1 birth day, 2
        // birth year, 3 wedding day, 4 wedding year; other values are ignored. Only the choice and
        // its icon change, and nothing is sent until save.
        switch (type) {
            case 1:
                birthDayPrivacyChoice = privacyValue;
                setPrivacyIcon(birthDateIcon, privacyValue);
                break;
            case 2:
                birthYearPrivacyChoice = privacyValue;
                setPrivacyIcon(birthYearIcon, privacyValue);
                break;
            case 3:
                weddingDayPrivacyChoice = privacyValue;
                setPrivacyIcon(weddingDateIcon, privacyValue);
                break;
            case 4:
                weddingYearPrivacyChoice = privacyValue;
                setPrivacyIcon(weddingYearIcon, privacyValue);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_basic);
        // Registered before initViews because initViews sends the profile request whose action 21
        // reply must reach this listener.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        // Views must be found before setListeners attaches to them. initMonthNames also starts
        // birthValues and weddingValues as empty lists.
        initViews();
        setListeners();
        initMonthNames();
    }

    @Override
    protected void onDestroy() {
        // Unregistered with the same action ids used in onCreate, so no further server replies
        // reach this finished screen.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
    }

    /**
     * Creates the two date-set callbacks used by the pickers in onClick, then sends every tap on
     * buttons, date fields and privacy rows to onClick.
     */
    private void setListeners(){

        // Keeps the picker's 0-based month in pickedBirthMonth and clears birthDayFirstPick, so
        // later opens and saveChanges no longer shift the month.
        birthDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                pickedBirthDay = day;
                pickedBirthMonth = month;
                pickedBirthYear = year;
                birthDayFirstPick = false;

                ShareHelper.errorLog(TAG, "Date of birth: " + profileBirthYear + " " + profileBirthMonth + " "
                        + profileBirthDay+ " "+ pickedBirthDay + " " +pickedBirthMonth + " " +pickedBirthYear);

                // getD2MS takes the picker's 0-based month here, in the same form as the action 21
                // branch, which subtracts 1 from "mMnth" before the same call.
                pickedBirthMillis = DateUtils.getD2MS(year, month, day);
                setDateTexts(birthDateEditText, birthYearEditText, pickedBirthMillis);
            }
        };

        // Same steps as the birth callback, for the wedding fields and weddingDayFirstPick.
        weddingDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                pickedWeddingDay = day;
                pickedWeddingMonth = month;
                pickedWeddingYear = year;
                weddingDayFirstPick = false;

                ShareHelper.errorLog(TAG, "wedding date: "+ year + " "  + month+  " "+ day  );
                pickedWeddingMillis = DateUtils.getD2MS(pickedWeddingYear, pickedWeddingMonth, pickedWeddingDay);

                setDateTexts(weddingDateEditText, weddingYearEditText, pickedWeddingMillis);
            }
        };

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Both the day and the year text open the same birth date picker.
        birthDateEditText.setOnClickListener(this);
        birthYearEditText.setOnClickListener(this);

        weddingDateEditText.setOnClickListener(this);
        weddingYearEditText.setOnClickListener(this);

        // The rows open the privacy dialog for their date part rather than a picker.
        birthDateRow.setOnClickListener(this);
        birthYearRow.setOnClickListener(this);
        weddingDateRow.setOnClickListener(this);
        weddingYearRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.edt_txt_birth_date:
            case R.id.edt_txt_birth_year:
                // Opens only when all three picked values are non-negative; before the action 21
                // reply, or when it lacked the birth keys, they are -1 and the tap does nothing.
                if(pickedBirthDay>-1 && pickedBirthMonth>-1 && pickedBirthYear>-1){


                    int tempDay = pickedBirthDay;
                    int tempMonth = pickedBirthMonth;
                    int tempYear = pickedBirthYear;


                    // Until a date is first set, pickedBirthMonth still holds the 1-based
                    // month loaded from "bMnth", but DatePickerDialog takes a 0-based month, so
                    // one is subtracted. After onDateSet the field holds the picker's 0-based
                    // month and later opens use it unchanged. Example: bMnth 3 opens the picker on
                    // month 2, which it shows as March.
                    if (birthDayFirstPick) {
                        // temporary month fix
                        // Calendar class Jan value is 0, other fields are correct
                        tempMonth = pickedBirthMonth - 1;
                    }
                    // Checked after the month shift so it also overrides the -1 month that a
                    // stored month of 0 would give on the first pick; e.g. stored 0/0/0 opens on 1
                    // January 1990.
                    if(pickedBirthYear==0){
                        // no date stored yet, open the picker on a default date
                        tempDay = 1;
                        tempMonth = 0;
                        tempYear = 1990;
                    }
                    new DatePickerDialog(NewAboutEditInfo.this, birthDateListener,
                            tempYear, tempMonth, tempDay).show();
                }
                break;
            case R.id.edt_txt_wedding_date:
            case R.id.edt_txt_wedding_year:
                // Same gate as the birth picker: needs the wedding keys from the action 21 reply.
                if(pickedWeddingDay>-1 && pickedWeddingMonth>-1 && pickedWeddingYear>-1){

                    int tempDay = pickedWeddingDay;
                    int tempMonth = pickedWeddingMonth;
                    int tempYear = pickedWeddingYear;


                    // Same conversion for the wedding month loaded from "mMnth". After
                    // the first pick, pickedWeddingMonth is 0-based.
                    if (weddingDayFirstPick) {
                        // temporary month fix
                        // Calendar class Jan value is 0, other fields are correct
                        tempMonth = pickedWeddingMonth - 1;
                    }
                    // Same override as for birth, with 1 January 2017 as the starting date.
                    if(pickedWeddingYear==0){
                        // no date stored yet, open the picker on a default date
                        tempDay = 1;
                        tempMonth = 0;
                        tempYear = 2017;
                    }


                    new DatePickerDialog(NewAboutEditInfo.this, weddingDateListener,
                            tempYear, tempMonth, tempDay).show();
                }
                break;
            // Validation failures in saveChanges leave the screen open; a success reply finishes
            // it.
            case R.id.btn_save:
                saveChanges();
                break;
            // Leaves without sending anything; edits held in memory are dropped.
            case R.id.btn_cancel:
                finish();
                break;
            // The birth day must be at least 1 before its privacy can be set; a day of 0 or -1
            // shows a toast. The current choice is passed so the dialog opens on it, and code 1
            // comes back in onPrivacySelect.
            case R.id.aab_pvc_birth_date_pvc_RL:
            if(pickedBirthDay<1){
                ShareHelper.toastShort(getApplicationContext(), getString(R.string.select_birthday_first));
                return;
            }
            PrivacyOptionDialog.showDialog(getSupportFragmentManager(), birthDayPrivacyChoice, 1, this);
            break;
            // The birth year row checks the birth day, like the date row, and returns code 2.
            case R.id.aab_pvc_birth_year_pvc_RL:
                if(pickedBirthDay<1){
                    ShareHelper.toastShort(getApplicationContext(), getString(R.string.select_birthday_first));
                    return;
                }
                PrivacyOptionDialog.showDialog(getSupportFragmentManager(), birthYearPrivacyChoice, 2, this);
                break;
            // Wedding rows check the wedding day and return codes 3 and 4.
            case R.id.aab_pvc_wedding_date_pvc_RL:
                if(pickedWeddingDay<1){
                    ShareHelper.toastShort(getApplicationContext(), getString(R.string.select_wedding_data_first));
                    return;
                }
                PrivacyOptionDialog.showDialog(getSupportFragmentManager(), weddingDayPrivacyChoice, 3, this);
                break;
            case R.id.aab_pvc_wedding_year_pvc_RL:
                if(pickedWeddingDay<1){
                    ShareHelper.toastShort(getApplicationContext(), getString(R.string.select_wedding_data_first));
                    return;
                }
                PrivacyOptionDialog.showDialog(getSupportFragmentManager(), weddingYearPrivacyChoice, 4, this);
                break;

            case R.id.actionbar_back_selection_layout:
                finish();
                break;

        }
    }

    @Override
    // synchronized with saveChanges: a reply that comes back before the send has returned its
    // packet id waits for the id instead of being dropped.
    public synchronized void onReceivedMessage(final ServerMessage msg) {
        // Any exception in here, such as a missing JSON key, ends in the empty catch below, so
        // that reply is dropped with no toast.
        boolean success;
        try {
            JSONObject jsonObject = msg.getJsonObject();
            int actionID = msg.getAction();
            ShareHelper.errorLog(TAG, "actionID: " + actionID);
            ShareHelper.errorLog(TAG, "JsonObject:" + jsonObject);

            switch (actionID) {
                // Reply to the update request; it is acted on only when RoleUtils accepts it for
                // this profile and its packet id equals pendingProfileRequestId, so replies to
                // other screens' requests are skipped.
                case 25: {

                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jsonObject)) {
                        if (msg.getClientPacketID().equals(pendingProfileRequestId)) {

                            if (!isFinishing()) {
                                if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Labels are joined without brackets, e.g. [Name, Home
                                            // City] becomes "Name, Home City", followed by the
                                            // updated-successfully text; with no labels the
                                            // generic profile text is used.
                                            ShareHelper.toastShort(getApplicationContext(),
                                                    (ListUtils.isNotEmpty(fieldLabels) ?
                                                            Arrays.toString(fieldLabels.toArray()).replace("[", "").replace("]", "")
                                                            : getString(R.string.profile_information)) + getString(R.string.updated_successfully));
                                            pendingProfileRequestId = "";
                                            // When a privacy request is still pending, the screen
                                            // stays open and its action 74 reply does the finish.
                                            if (TextUtils.isEmpty(pendingPrivacyRequestId)) {
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // The failure text comes from "mg"; pendingProfileRequestId is
                                    // kept, so the screen stays open for another save.
                                    final String errorMessage = jsonObject.getString("mg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareHelper.toastLong(getApplicationContext(), errorMessage);
                                        }
                                    });
                                }
                            }
                        }
                    }

                }
                break;

                // Reply to the privacy request, matched against pendingPrivacyRequestId with the
                // same checks as action 25.
                case 74: {
                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jsonObject)) {
                        if (msg.getClientPacketID().equals(pendingPrivacyRequestId)) {
                            if (!isFinishing()) {
                                if (jsonObject.getBoolean(JsonKeys.SUCCESS)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareHelper.toastShort(getApplicationContext(), getString(R.string.privacy_updated_successfully));
                                            pendingPrivacyRequestId = "";
                                            // Finishes only if the profile update is no longer
                                            // pending either.
                                            if (TextUtils.isEmpty(pendingProfileRequestId)) {
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    final String errorMessage = jsonObject.getString("mg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShareHelper.toastLong(getApplicationContext(), errorMessage);
                                        }
                                    });
                                }
                            }
                        }
                    }

                }

                break;

                // Reply to the profile request sent in initViews; success is read before the role
                // check, so a reply without the key throws and is dropped.
                case 21: {
                    success = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (RoleUtils.shouldHandleResponse(profile.getUserTableId(), jsonObject)) {
                        if (success) {


                            // Falls back to the current full name when the reply has no first name
                            // key.
                            profile.setFirstName(jsonObject.optString(JsonKeys.FIRST_NAME, profile.getFullName()));

                            // All three wedding keys must be present. The month is made 0-based
                            // only for getD2MS; the picked copies keep the 1-based value, which
                            // weddingDayFirstPick accounts for in onClick and saveChanges.
                            if(jsonObject.has("mDay") && jsonObject.has("mMnth") && jsonObject.has("mYr")){
                                pickedWeddingMillis = DateUtils.getD2MS(jsonObject.getInt("mYr"), jsonObject.getInt("mMnth")-1, jsonObject.getInt("mDay"));
                                profileWeddingDay = jsonObject.getInt("mDay");
                                profileWeddingMonth = jsonObject.getInt("mMnth");
                                profileWeddingYear = jsonObject.getInt("mYr");

                                pickedWeddingDay = profileWeddingDay;
                                pickedWeddingMonth = profileWeddingMonth;
                                pickedWeddingYear = profileWeddingYear;

                            }
                            else{
                                // Only the profile values are reset; the picked values keep what
                                // they held, -1 on first load.
                                profileWeddingDay = -1;
                                profileWeddingMonth = -1;
                                profileWeddingYear = -1;
                            }


                            // Birth keys follow the same rule: all three present or the profile
                            // values become -1.
                            if(jsonObject.has("bDay") && jsonObject.has("bMnth") && jsonObject.has("bYr")){
                                profileBirthDay = jsonObject.getInt("bDay");
                                profileBirthMonth = jsonObject.getInt("bMnth");
                                profileBirthYear = jsonObject.getInt("bYr");

                                pickedBirthDay = profileBirthDay;
                                pickedBirthMonth = profileBirthMonth;
                                pickedBirthYear = profileBirthYear;


                                ShareHelper.errorLog(TAG, "Birday: "+ pickedBirthDay+ " " + pickedBirthMonth+ " " + pickedBirthYear );
                            }
                            else{
                                profileBirthDay = -1;
                                profileBirthMonth = -1;
                                profileBirthYear = -1;
                            }

                            // Each of these keys is optional; when absent the earlier value stays,
                            // "N/A" for the texts and "" for gender.
                            if (jsonObject.has("cc")) {
                                currentCity = jsonObject.getString("cc");
                            }

                            if (jsonObject.has("hc")) {
                                homeCity = jsonObject.getString("hc");
                            }

                            if (jsonObject.has("am")) {
                                aboutMe = jsonObject.getString("am");
                            }

                            if (jsonObject.has(JsonKeys.GROUPR)) {
                                gender = jsonObject.getString(JsonKeys.GROUPR);
                            }



                        }

                        // View updates are posted to the UI thread. Privacy is loaded first so its
                        // baseline and icons are set along with the texts.
                        if (success) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadPrivacySettings();
                                    populateViews();
                                }
                            });
                        }
                    }
                }
                break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills the 1-based month map used by populateViews and starts the two date value lists empty.
     */
    private void initMonthNames() { // Initializing the month list
        birthValues = new ArrayList<>();
        weddingValues = new ArrayList<>();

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
     * Reads the profile extra, sets up the toolbar, finds the views, attaches the live validators,
     * requests the profile, and decides which sections show.
     */
    private void initViews() {

        // A missing extra gives null here and the next line then throws.
        profile = (Profile) getIntent().getSerializableExtra("ext_profile");
        ShareHelper.errorLog(TAG, "Friend id: "+profile.getUserIdentity()+ " UTID: "+ profile.getUserTableId());

        toolbar = setupCustomActionBar(this,  R.layout.custom_actionbar_layout_with_selection_style);
        titleView = toolbar.findViewById(R.id.actionbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.edit_basic_info));

        LinearLayout backSelectionLayout = toolbar.findViewById(R.id.actionbar_back_selection_layout);
        backSelectionLayout.setOnClickListener(this);

        nameEditText = findViewById(R.id.edt_txt_name);
        birthDateEditText = findViewById(R.id.edt_txt_birth_date);
        birthYearEditText = findViewById(R.id.edt_txt_birth_year);
        weddingDateEditText = findViewById(R.id.edt_txt_wedding_date);
        weddingYearEditText = findViewById(R.id.edt_txt_wedding_year);


        currentCityEditText = findViewById(R.id.edt_txt_current_city);
        homeCityEditText = findViewById(R.id.edt_txt_home_city);
        aboutMeEditText = findViewById(R.id.edt_txt_about_me);

        genderGroup = findViewById(R.id.radioGroupGender);
        maleRadio = findViewById(R.id.radio_male);
        femaleRadio = findViewById(R.id.radio_female);



        genderLayout = findViewById(R.id.act_abt_bsc_gender_selection_ll);
        birthLayout = findViewById(R.id.act_abt_bsc_bday_selection_ll);
        weddingLayout = findViewById(R.id.act_abt_bsc_wedday_selection_ll);

        currentCityLayout = findViewById(R.id.act_abt_bsc_current_city_TIL);
        homeCityLayout = findViewById(R.id.act_abt_bsc_home_city_TIL);

        birthDateRow = findViewById(R.id.aab_pvc_birth_date_pvc_RL);
        birthYearRow = findViewById(R.id.aab_pvc_birth_year_pvc_RL);
        weddingDateRow = findViewById(R.id.aab_pvc_wedding_date_pvc_RL);
        weddingYearRow = findViewById(R.id.aab_pvc_wedding_year_pvc_RL);

        birthDateIcon = findViewById(R.id.aab_pvc_birth_date_pvc_IV);
        birthYearIcon = findViewById(R.id.aab_pvc_birth_year_pvc_IV);
        weddingDateIcon = findViewById(R.id.aab_pvc_wedding_date_pvc_IV);
        weddingYearIcon = findViewById(R.id.aab_pvc_wedding_year_pvc_IV);

        //to set date dialog box
        calendar = Calendar.getInstance();

        saveButton = findViewById(R.id.btn_save);
        cancelButton = findViewById(R.id.btn_cancel);

        // Only shows or clears an error on the field; saveChanges checks the name again itself and
        // does not read this error.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(nameEditText.getText().toString().equalsIgnoreCase("")) {
                    nameEditText.setError(getString(R.string.name_required));
                }else if(!AppUtils.isNameValid(nameEditText.getText().toString())){
                    nameEditText.setError(getString(R.string.signup_name_given_error));
                } else {
                    nameEditText.setError(null);
                }
            }
        });

        // Empty text is allowed; otherwise the text must pass the AppUtils check, the same rule
        // saveChanges applies before sending.
        currentCityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = currentCityEditText.getText().toString();
                if (!TextUtils.isEmpty(text) && !AppUtils.ifStartsWithAlplaCharacterAndDontHaveAnyNewLine(text)) {
                    currentCityEditText.setError(getString(R.string.currentCity_name_error));
                } else {
                    currentCityEditText.setError(null);
                }
            }
        });
        homeCityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = homeCityEditText.getText().toString();
                if (!TextUtils.isEmpty(text) && !AppUtils.ifStartsWithAlplaCharacterAndDontHaveAnyNewLine(text)) {
                    homeCityEditText.setError(getString(R.string.homeCity_name_error));
                } else {
                    homeCityEditText.setError(null);
                }
            }
        });

        // The reply arrives as action 21 in onReceivedMessage; the listener was registered in
        // onCreate before this call.
        FriendRequestSender.sendProfileRequest(profile.getUserTableId(), false, profile.getProfileType(), profile.getUserTableId());

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checked button
                RadioButton radioButton = group.findViewById(checkedId);
                // checkedId is -1 when the group is cleared; any checked id other than the female
                // button counts as "Male".
                if(radioButton!=null && checkedId > -1){

                    if(checkedId==R.id.radio_female){
                        selectedGender = "Female";
                    }
                    else{
                        selectedGender = "Male";
                    }
                }
            }
        });

        // Gender and date sections show only for profile type 1 when the AppUtils app type check
        // is false; hidden sections still have their loaded values compared on save.
        if(!AppUtils.isAppTypeRingIdLive() && profile.getProfileType()== 1){
            genderLayout.setVisibility(View.VISIBLE);
            birthLayout.setVisibility(View.VISIBLE);
            weddingLayout.setVisibility(View.VISIBLE);
        }
        else{
            genderLayout.setVisibility(View.GONE);
            birthLayout.setVisibility(View.GONE);
            weddingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the values loaded by the action 21 reply into the form; it runs on the UI thread
     * after each successful reply.
     */
    private void populateViews() {

        nameEditText.setText(stripHtml(""+profile.getFullName()));
        // Puts the cursor after the loaded name.
        nameEditText.setSelection(nameEditText.getText().length());
        homeCityEditText.setText("" + homeCity);
        currentCityEditText.setText("" + currentCity);
        aboutMeEditText.setText(aboutMe);


        ShareHelper.errorLog(TAG, "Birthu date: " + prevBirthMillis +" " + birthMillis);
        // Shown only when all three parts are at least 1, using the 1-based month as the map key:
        // bDay 5, bMnth 3, bYr 1990 gives "5-Mar" and "1990"; otherwise both fields show the N/A
        // text.
        if(profileBirthDay>=1 && profileBirthMonth>=1 && profileBirthYear>=1){
            birthDateEditText.setText(profileBirthDay + "-" + monthNames.get(profileBirthMonth));
            birthYearEditText.setText("" + profileBirthYear);
        }
        else{
            birthDateEditText.setText(getText(R.string.na));
            birthYearEditText.setText(getText(R.string.na));
        }

        // Example: mDay 12, mMnth 6, mYr 2010 gives "12-Jun" and "2010".
        if(profileWeddingDay>=1 && profileWeddingMonth>=-1 && profileWeddingYear>=-1){
            weddingDateEditText.setText(profileWeddingDay + "-" + monthNames.get(profileWeddingMonth));
            weddingYearEditText.setText("" + profileWeddingYear);
        }
        else{
            weddingDateEditText.setText(getText(R.string.na));
            weddingYearEditText.setText(getText(R.string.na));
        }

        // Compared ignoring case, so a stored "male" checks the male button; any other value
        // leaves both unchecked.
        if (gender.equalsIgnoreCase("Male")) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else if (gender.equalsIgnoreCase("Female")) {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }else{
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
        }
    }

    /**
     * Stored values default to 25, which setPrivacyIcon shows as the public icon. Baseline and
     * choice start equal, so no privacy change is sent until the dialog picks a different value.
     */
    private void loadPrivacySettings() {
        birthDayPrivacy = PreferenceUtils.getInt("sharebirthday", 25);
        birthYearPrivacy = PreferenceUtils.getInt("sharebirthyear", 25);
        weddingDayPrivacy = PreferenceUtils.getInt("shareweddingday", 25);
        weddingYearPrivacy = PreferenceUtils.getInt("shareweddingyear", 25);

        birthDayPrivacyChoice = birthDayPrivacy;
        birthYearPrivacyChoice = birthYearPrivacy;
        weddingDayPrivacyChoice = weddingDayPrivacy;
        weddingYearPrivacyChoice = weddingYearPrivacy;

        setPrivacyIcon(birthDateIcon, birthDayPrivacyChoice);
        setPrivacyIcon(birthYearIcon, birthYearPrivacyChoice);
        setPrivacyIcon(weddingDateIcon, weddingDayPrivacyChoice);
        setPrivacyIcon(weddingYearIcon, weddingYearPrivacyChoice);
    }

    /**
     * Formats the same millis twice, once with a day-month pattern for the date field and once
     * with a year pattern for the year field.
     */
    private void setDateTexts(EditText dayText, EditText yearText, long timeInMillis) {
        dayText.setText(DateUtils.getFormatedTime(timeInMillis, "dd-MMM"));
        yearText.setText(DateUtils.getFormatedTime(timeInMillis, "yyyy"));
    }

    /**
     * Local data is ignored by this screen.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    // Save changes
    private synchronized void saveChanges() {

        // Everything is rebuilt on each call, so a save that stopped at a validation failure
        // leaves nothing behind for the next one. Text fields, dates, gender and privacy are
        // checked in order; the first failure focuses its field or shows a toast and sends
        // nothing.
        privacyUpdates = new LinkedHashMap<String, Integer>();
        changeCount = 0;
        birthValues = new ArrayList<>();
        weddingValues = new ArrayList<>();

        String newCurrentCity, newHomeCity, newAboutMe;


        fieldIdList = new ArrayList<>();
        valueStrings = new ArrayList<>();

        // A blank field becomes " ", which differs from the loaded value and is sent trimmed, e.g.
        // loaded "Paris" and an emptied field send "". Current city tests the trimmed length,
        // while home city and about-me test the raw length.
        if (currentCityEditText.getText().toString().trim().length() > 0) {
            newCurrentCity = currentCityEditText.getText().toString();
        } else {
            newCurrentCity = " ";
        }

        if (homeCityEditText.getText().toString().length() > 0) {
            newHomeCity = homeCityEditText.getText().toString();
        } else {
            newHomeCity = " ";
        }

        if (aboutMeEditText.getText().toString().length() > 0) {
            newAboutMe = aboutMeEditText.getText().toString();
        } else {
            newAboutMe = " ";
        }

        // HTML is stripped from the typed name, just as populateViews strips the name it shows.
        String edName = stripHtml(""+nameEditText.getText().toString());

        ShareHelper.errorLog(TAG, "Name of edname: "+ edName+" "+AppUtils.isNameValid(edName) );

        fieldLabels = new ArrayList<>();

        // The name is queued only when changed, non-empty and valid. If it is not queued but the
        // stored name fails validation, the whole save stops on the name field; an invalid edit
        // with a valid stored name is skipped and the save goes on.
        if (!(edName.equals(profile.getFullName())) && (edName.length() > 0) && AppUtils.isNameValid(edName)) {
            changeCount++;
            fieldIdList.add(1);
            valueStrings.add(edName.trim());

            ShareHelper.errorLog(TAG, "Name of prof: " + edName);

            fieldLabels.add(getString(R.string.name));
        }else if(!AppUtils.isNameValid(profile.getFullName())){
            nameEditText.requestFocus();
            return;
        }

        // Stops the save on the first invalid city; the text watcher already shows the error text.
        if(!TextUtils.isEmpty(newCurrentCity.trim()) && !AppUtils.ifStartsWithAlplaCharacterAndDontHaveAnyNewLine(newCurrentCity)){
            currentCityEditText.requestFocus();
            return;
        }

        // fieldIdList and valueStrings are appended together so their indexes stay paired for
        // fieldIds and valueArray below.
        if (!newCurrentCity.equals(currentCity)) {
            changeCount++;
            fieldIdList.add(18);
            valueStrings.add(newCurrentCity.trim());

            fieldLabels.add(getString(R.string.cur_city));
        }

        if(!TextUtils.isEmpty(newHomeCity.trim()) && !AppUtils.ifStartsWithAlplaCharacterAndDontHaveAnyNewLine(newHomeCity)){
            homeCityEditText.requestFocus();
            return;
        }

        if (!newHomeCity.equals(homeCity)) {
            changeCount++;
            fieldIdList.add(19);
            valueStrings.add(newHomeCity.trim());

            fieldLabels.add(getString(R.string.hom_city));
        }

        if (!newAboutMe.equals(aboutMe)) {
            changeCount++;
            fieldIdList.add(21);
            valueStrings.add(newAboutMe.trim());

            fieldLabels.add(getString(R.string.about_me));
        }

        // if birthdate is selected
        if((pickedBirthDay!= profileBirthDay || pickedBirthYear!= profileBirthYear
                || pickedBirthMonth!= profileBirthMonth) && pickedBirthDay>-1 && pickedBirthYear>-1 && pickedBirthMonth>-1){

            fieldLabels.add(getString(R.string.birth_date));


            birthValues.add(pickedBirthDay);
            birthValues.add(pickedBirthMonth+1);
            birthValues.add(pickedBirthYear);
        }

        // if wedding date is selected
        if((pickedWeddingDay!= profileWeddingDay || pickedWeddingYear!= profileWeddingYear
                || pickedWeddingMonth!= profileWeddingMonth) && pickedWeddingDay>-1){

            // With no wedding month or year the changed date is skipped without a message.
            if(pickedWeddingYear>-1 && pickedWeddingMonth>-1){


                // The wedding must not come before the birth date, checked by year, then month,
                // then day; e.g. birth 10 May and wedding 2 May of the same year fails on the day.
                if(pickedBirthYear> pickedWeddingYear){
                    ShareHelper.toastLong(getApplicationContext(), getString(R.string.marriage_date_morethan_birthdate));
                    return;
                }

                // Brings the birth month to 0-based, like the picked wedding month, before the
                // month and day checks.
                int birthMonth = birthDayFirstPick ? pickedBirthMonth - 1 : pickedBirthMonth;
                if(pickedWeddingYear == pickedBirthYear && birthMonth>pickedWeddingMonth){
                    ShareHelper.toastLong(getApplicationContext(), getString(R.string.marriage_date_morethan_birthdate));
                    return;
                }

                if(pickedWeddingYear == pickedBirthYear && birthMonth==pickedWeddingMonth && pickedBirthDay>pickedWeddingDay){
                    ShareHelper.toastLong(getApplicationContext(), getString(R.string.marriage_date_morethan_birthdate));
                    return;
                }

                // With current year Y, a wedding year of Y+21 is rejected and Y+20 is accepted;
                // the message appends Y+20.
                if (pickedWeddingYear - Calendar.getInstance().get(Calendar.YEAR) > 20) {
                    ShareHelper.toastLong(getApplicationContext(), getString(R.string.marriage_not_morethan)+(Calendar.getInstance().get(Calendar.YEAR)+20));
                    return;
                }
                else{
                    fieldLabels.add(getString(R.string.marriage_date_text));

                    weddingValues.add(pickedWeddingDay);
                    weddingValues.add(pickedWeddingMonth+1);
                    weddingValues.add(pickedWeddingYear);
                }
            }
        }


        // Compared ignoring case: loaded "male" against selected "Male" is no change, and with
        // both empty nothing is sent.
        if (!gender.equalsIgnoreCase(selectedGender)) {
            changeCount++;
            fieldIdList.add(3);
            valueStrings.add(selectedGender.trim());

            fieldLabels.add(getString(R.string.gender));
        }

        // Each privacy key is added only when the dialog choice differs from the loaded value.
        if (birthDayPrivacy != birthDayPrivacyChoice) {
            privacyUpdates.put(JsonKeys.BIRTHDAY_PRIVACY, birthDayPrivacyChoice);
        }

        if (birthYearPrivacy != birthYearPrivacyChoice) {
            privacyUpdates.put("bdYPr", birthYearPrivacyChoice);
        }

        if (weddingDayPrivacy != weddingDayPrivacyChoice) {
            privacyUpdates.put("mdPr", weddingDayPrivacyChoice);
        }

        if (weddingYearPrivacy != weddingYearPrivacyChoice) {
            privacyUpdates.put("mdYPr", weddingYearPrivacyChoice);
        }

        // No text, date, gender or privacy change means a toast and no request.
        if (fieldLabels.size() == 0 && privacyUpdates.size() == 0) {
            ShareHelper.toastLong(getApplicationContext(), getString(R.string.no_field_changed));
            return;
        }

        if (fieldLabels.size() > 0) {

            // The first arrays are replaced straight away: convertIntegers builds fieldIds, and
            // toArray fills valueArray, which already has the exact size.
            fieldIds = new int[fieldIdList.size()];
            valueArray = new String[valueStrings.size()];
            fieldIds = convertIntegers(fieldIdList);

            valueArray = valueStrings.toArray(valueArray);

            // The returned client packet id is what the action 25 case matches against.
            pendingProfileRequestId = FriendRequestSender.sendUpdateRequest(TAG, changeCount, fieldIds, valueArray, birthValues,weddingValues, profile.getProfileType(), profile.getUserTableId());
            // The sent values by field id, for the screens that apply the action 25 reply.
            HashMap<Integer, String> sentValues = new HashMap<>();
            // Both arrays have the same length, since they come from the paired lists, so each
            // field id keeps its own value.
            for (int i = 0; i < fieldIds.length && i < valueArray.length; i++) {
                sentValues.put(fieldIds[i], valueArray[i]);
            }
            NewProfileAboutActivity.clientPacketValues.put(pendingProfileRequestId, sentValues);


            ShareHelper.errorLog(TAG, "I am called from function: ");
        }

        // Sent separately and can be in flight with the update; each success reply clears its id,
        // and the last one finishes the screen.
        if (privacyUpdates.size() > 0) {
            pendingPrivacyRequestId = FriendRequestSender.sendPrivacyRequest(privacyUpdates);
            ShareHelper.errorLog(TAG, "I am called from function: 2");
        }
    }

    /**
     * 1 shows the only-me icon, 15 the friends icon, and any other value, including the default
     * 25, the public icon.
     */
    private void setPrivacyIcon(ImageView icon, int privacyValue) {
        if (privacyValue == 1) {
            icon.setImageResource(R.drawable.onlyme_icon);
        } else if (privacyValue == 15) {
            icon.setImageResource(R.drawable.friends_icon);
        } else {
            icon.setImageResource(R.drawable.public_icon);
        }
    }

    /**
     * Unboxes the list in order into a new array of the same size; an empty list gives an empty
     * array, and a null element would throw.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    /**
     * Used on the name both when it is shown and when the typed name is read back before it is
     * compared.
     */
    private String stripHtml(String html) {
        // Html.fromHtml drops tags and decodes entities, so "A&amp;B" becomes "A&B". The overload
        // with flags exists from API 24 (N); older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }
}
