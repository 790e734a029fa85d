/*
 * Runs the screen where the signed-in user registers for the job passed in the launching intent,
 * or updates that registration. On create it subscribes to the messaging processor for a set of
 * action codes and sends requests for the four option lists and, for a job already registered, for
 * the saved registration. Replies arrive in onReceivedMessage, which fills the option lists,
 * restores saved choices by matching ids and updates views through runOnUiThread. Picker dialogs
 * and the agent search screen write the user's choices into the selected fields, and
 * updateSubmitButton enables submit only when every field has a value. Submitting sends one
 * request whose reply shows a dialog and, on success, finishes with RESULT_OK.
 */
package com.lantazo.ring.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.jobs.adapter.ExpertiseAdapter;
import com.lantazo.ring.jobs.model.Job;
import com.lantazo.ring.jobs.model.JobInformation;
import com.lantazo.ring.settings.SettingsParentActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.ReferrerSearchActivity;
import com.lantazo.widgets.ProfileImageView;

import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for server replies and as the single click handler for every card, icon and
 * button on the screen; onDestroy removes the listener that onCreate adds.
 */
public class JobRegistrationActivity extends LocalizedActivity implements ActionReceiveListener, View.OnClickListener {
    private Job job;
    /**
     * Each options list is filled from its list reply, while the matching selected field holds the
     * user's current choice; for single-choice fields the chosen option object itself is stored,
     * not a copy of its id.
     */
    ArrayList<JobInformation> expertiseOptions;
    private ArrayList<JobInformation> selectedExpertise;
    ArrayList<JobInformation> qualificationOptions;
    private JobInformation selectedQualification;
    ArrayList<JobInformation> experienceOptions;
    private JobInformation selectedExperience;
    ArrayList<JobInformation> statusOptions;
    private JobInformation selectedStatus;
    private ImageView backIcon;
    private ProfileImageView profileImage;
    private TextView userNameView;
    private TextView userIdView;
    private TextView experienceView;
    private TextView statusView;
    private TextView qualificationView;
    private TextView agentView;
    private ImageView experienceDropIcon;
    private ImageView statusDropIcon;
    private ImageView qualificationDropIcon;
    private ImageView agentEditIcon;
    private ImageView salaryEditIcon;
    private TextView expertiseView;
    private ExpertiseAdapter expertiseAdapter;
    private RecyclerView expertiseRecycler;
    private CardView expertiseCard;
    private CardView experienceCard;
    private CardView statusCard;
    private CardView salaryCard;
    private CardView educationCard;
    private CardView agentCard;
    private ImageView expertiseDropIcon;
    private EditText salaryField;
    private ProgressBar progressBar;
    private Button submitButton;
    /**
     * Agent picked in the search screen during this session; when set it takes precedence over
     * agentId, which only comes from the saved registration.
     */
    private Profile agentProfile;
    /**
     * Saved registration values from the saved-info reply; an id of 0 means nothing was saved, so
     * the selectSaved helpers skip it.
     */
    private String userName, profileImagePath, ringId, experienceName, statusName, qualificationName;
    private long profileId, experienceId, statusId, qualificationId, agentId;
    /**
     * Kept in step with the salary field by its text watcher and set from the saved reply; it must
     * be above 0 for submit to be enabled.
     */
    private double expectedSalary;
    private Profile userProfile;
    private Button editButton;
    /**
     * Set when the user leaves to edit the profile in settings, so onResume rebinds the header
     * from the refreshed session profile even after saved data has filled userName.
     */
    private boolean editRequested = false;
    private TextView titleView;

    /**
     * Starts the screen for a result so the caller learns of a successful registration; the job
     * travels as a Serializable extra keyed by the Job class name, the same key readJobExtra and
     * the success reply use.
     */
    public static void start(Activity activity, Job job, int requestCode) {
        Intent intent = new Intent(activity, JobRegistrationActivity.class);
        intent.putExtra(Job.class.getName(), job);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful agent search result is used. The picked profile replaces any earlier
        // agent; if the extra holds no profile the label keeps its old text, but the button state
        // is still recomputed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PriceDialog.REQUEST_CODE_SELECT_AGENT) {
                if (data != null) {
                    Profile profile = (Profile) data.getSerializableExtra("USER_SEARCH_PROFILE");
                    agentProfile = profile;
                    if (agentProfile != null) {
                        agentView.setText(Profile.getNonProfileFormatedUid(profile.getUserIdentity()));
                        agentView.setTextColor(getResources().getColor(R.color.black));
                    }
                    updateSubmitButton();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each card shares a case with its icon, so tapping either one opens the same picker or
        // action.
        switch (view.getId()) {
            case R.id.expertise_cardview:
            case R.id.work_skill_drop_iv:
                // Expertise uses the multi-select listener: the returned list replaces
                // selectedExpertise in full rather than being merged, then the chips and the
                // button state are refreshed.
                DonationPageDialog.chooseInformation(this, getString(R.string.work_skill), expertiseOptions, new DonationPageDialog.MultiSelectListener() {
                    @Override
                    public void onInformationSelected(ArrayList<JobInformation> selectedInformation) {
                        selectedExpertise.clear();
                        selectedExpertise.addAll(selectedInformation);
                        refreshExpertiseView();
                        updateSubmitButton();
                    }
                });
                break;
            case R.id.experience_cardview:
            case R.id.work_experience_drop_iv:
                // Each single-select picker stores the chosen option, shows its name in black to
                // mark the field as filled and rechecks the button.
                DonationPageDialog.chooseInformation(this, getString(R.string.work_experience), experienceOptions, new DonationPageDialog.SingleSelectListener() {
                    @Override
                    public void onInformationSelected(JobInformation selectedInformation) {
                        selectedExperience = selectedInformation;
                        experienceView.setText(selectedExperience.getName());
                        experienceView.setTextColor(getResources().getColor(R.color.black));
                        updateSubmitButton();
                    }
                });
                break;
            case R.id.status_cardview:
            case R.id.work_status_drop_iv:
                DonationPageDialog.chooseInformation(this, getString(R.string.work_status), statusOptions, new DonationPageDialog.SingleSelectListener() {
                    @Override
                    public void onInformationSelected(JobInformation selectedInformation) {
                        selectedStatus = selectedInformation;
                        statusView.setText(selectedStatus.getName());
                        statusView.setTextColor(getResources().getColor(R.color.black));
                        updateSubmitButton();
                    }
                });
                break;
            case R.id.education_cardview:
            case R.id.education_qualification_drop_iv:
                DonationPageDialog.chooseInformation(this, getString(R.string.education_qualification), qualificationOptions, new DonationPageDialog.SingleSelectListener() {
                    @Override
                    public void onInformationSelected(JobInformation selectedInformation) {
                        selectedQualification = selectedInformation;
                        qualificationView.setText(selectedQualification.getName());
                        qualificationView.setTextColor(getResources().getColor(R.color.black));
                        updateSubmitButton();
                    }
                });
                break;
            case R.id.salary_edit_iv:
            case R.id.salary_cardview:
                // Enabling the field lets it take input; any exception while showing the keyboard
                // is caught and ignored, so the tap still ends with the field enabled.
                salaryField.setEnabled(true);
                try {
                    AppUtils.showKeyboardInWindow(this, salaryField);
                } catch (Exception ex) {

                }
                break;
            case R.id.agent_edit_iv:
            case R.id.agent_cardview:
                // The search screen is prefilled with the current agent: the saved agentId as
                // digits, replaced by the picked agent's uid without spaces when one exists; with
                // neither it receives an empty string.
                String nonProfileFormatedUid = "";
                if (agentId != 0) nonProfileFormatedUid += agentId;
                if (agentProfile != null) {
                    nonProfileFormatedUid = Profile.getNonProfileFormatedUidWithOutSpace(agentProfile.getUserIdentity());
                }
                // The picked agent comes back to onActivityResult under this same request code.
                ReferrerSearchActivity.start(this, getString(R.string.select_agent), nonProfileFormatedUid, PriceDialog.REQUEST_CODE_SELECT_AGENT, true);
                break;
            case R.id.submit_btn:
                submitRegistration();
                break;
            case R.id.edit_btn:
                // The flag makes onResume rebind the header with the profile as edited in
                // settings.
                editRequested = true;
                SettingsParentActivity.startActivitySpecificTab(this, 0);
                break;
            case R.id.actionbar_back_selectionIV:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_registration);
        // The listener is added before any request is sent, so replies to the requests from
        // loadInitialData reach this screen.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        // Order matters: the lists must exist before replies add to them, the job must be read
        // before the title and requests use it, and views must be bound before loadInitialData
        // calls setLoading on the progress bar.
        initLists();
        readJobExtra();
        bindActionBar();
        bindViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    /**
     * Action codes this screen subscribes to; each one is handled by a case in onReceivedMessage,
     * and the same array is used to unsubscribe.
     */
    private int[] actionCodes = {4504, 4506, 4508, 4510, 4511, 4519, 4518};

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject jsonObject = serverMessage.getJsonObject();
            // success is read once here and captured by the dialog click handler in the
            // registration reply case.
            boolean success = jsonObject.optBoolean(JsonKeys.success);
            switch (serverMessage.getAction()) {
                // saved registration info
                case 4518:
                    // Saved values overwrite the screen's state; optLong and optString yield 0 and
                    // empty text for absent keys, so a missing value counts as not saved.
                    JSONObject rObject = jsonObject.optJSONObject("prfl");
                    if (rObject != null) {
                        userName = rObject.optString("nm");
                        profileImagePath = rObject.optString("pIm");
                        ringId = rObject.optString("rId");
                        profileId = rObject.optLong(JsonKeys.identifier);
                        experienceId = rObject.optLong("expId");
                        statusId = rObject.optLong("stsId");
                        qualificationId = rObject.optLong("quaId");
                        agentId = rObject.optLong("agntId");
                        experienceName = rObject.optString("expNm");
                        statusName = rObject.optString("stsNm");
                        qualificationName = rObject.optString("quaNm");
                        // A missing salary defaults to 0, which leaves the salary field empty and
                        // submit disabled.
                        expectedSalary = BigDecimal.valueOf(rObject.optDouble("expcSlry", 0)).doubleValue();
                        JSONArray expertLst = rObject.optJSONArray("expertLst");
                        // Saved expertise entries are built as already selected and appended to
                        // selectedExpertise, which the chips and the submit request both read.
                        if (expertLst != null) {
                            for (int i = 0; i < expertLst.length(); i++) {
                                JobInformation information = new JobInformation();
                                JSONObject object = (JSONObject) expertLst.get(i);
                                information.setId(object.optInt("expertId"));
                                information.setName(object.optString("expertNm"));
                                information.setSelected(true);
                                selectedExpertise.add(information);
                            }
                        }
                        // Matching runs here and again after each list reply, because the saved
                        // reply and the option lists can arrive in either order; whichever arrives
                        // second finds the other already present and makes the match.
                        selectSavedExperience();
                        selectSavedExpertise();
                        selectSavedStatus();
                        selectSavedQualification();
                        // Fills the views only after the selections are restored, so the final
                        // button check sees them.
                        fillSavedFields();
                    }
                    setLoading(false);
                    break;

                // new registration / registration update
                case 4511:
                case 4519:
                    // A server message body wins; without one a local text is chosen by action and
                    // outcome, for example action 4519 with success false shows the update-failed
                    // string.
                    String message = jsonObject.optString(JsonKeys.messageBody);
                    if (TextUtils.isEmpty(message)) {
                        if (success) {
                            if (serverMessage.getAction() == 4511) {
                                message = getString(R.string.job_registration_successfull);
                            } else {
                                message = getString(R.string.job_registration_update_successfull);
                            }
                        } else {
                            if (serverMessage.getAction() == 4511) {
                                message = getString(R.string.job_registration_failed);
                            } else {
                                message = getString(R.string.job_registration_update_failed);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(message)) {
                        String finalMessage = message;
                        // The dialog touches views, so it is built inside runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showDialogWithSingleBtn(JobRegistrationActivity.this, "", finalMessage, getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only on success does OK return the job to the caller
                                        // with RESULT_OK and close the screen; on failure the form
                                        // stays so the user can try again.
                                        if (success) {
                                            Intent intent = new Intent();
                                            intent.putExtra(Job.class.getName(), job);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }, false);
                            }
                        });
                    }
                    setLoading(false);
                    break;
                // expertise list
                case 4506:
                    // getJSONArray throws when items is absent, which the outer catch logs;
                    // otherwise every entry becomes an option appended to the list.
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        JobInformation expertise = new JobInformation();
                        expertise.setId(itemJson.optInt(JsonKeys.identifier));
                        expertise.setName(itemJson.optString("nm"));
                        expertise.setDescription(itemJson.optString(JsonKeys.description));
                        expertiseOptions.add(expertise);
                    }
                    setLoading(false);
                    // Marks options that match saved expertise entries, for the case where the
                    // saved reply came first.
                    selectSavedExpertise();
                    break;
                // experience list
                case 4504:
                    // Same parsing as the expertise list, but into experienceOptions, then any
                    // saved experience id is matched.
                    jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        JobInformation expertise = new JobInformation();
                        expertise.setId(itemJson.optInt(JsonKeys.identifier));
                        expertise.setName(itemJson.optString("nm"));
                        expertise.setDescription(itemJson.optString(JsonKeys.description));
                        experienceOptions.add(expertise);
                    }
                    setLoading(false);
                    selectSavedExperience();
                    break;
                // education qualification list
                case 4508:
                    // Same parsing, into qualificationOptions, then any saved qualification id is
                    // matched.
                    jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        JobInformation expertise = new JobInformation();
                        expertise.setId(itemJson.optInt(JsonKeys.identifier));
                        expertise.setName(itemJson.optString("nm"));
                        expertise.setDescription(itemJson.optString(JsonKeys.description));
                        qualificationOptions.add(expertise);
                    }
                    setLoading(false);
                    selectSavedQualification();
                    break;
                // working status list
                case 4510:
                    // Same parsing, into statusOptions, then any saved status id is matched.
                    jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        JobInformation expertise = new JobInformation();
                        expertise.setId(itemJson.optInt(JsonKeys.identifier));
                        expertise.setName(itemJson.optString("nm"));
                        expertise.setDescription(itemJson.optString(JsonKeys.description));
                        statusOptions.add(expertise);
                    }
                    setLoading(false);
                    selectSavedStatus();
                    break;
            }

        } catch (Exception e) {
            // Any parse or cast failure is logged and the rest of that reply is dropped, including
            // its setLoading(false) call.
            ShareHelper.printStackTrace(JobRegistrationActivity.class.getName(), e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object sender) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session profile is re-read on every resume, so edits made in settings are picked up
        // and submitRegistration has a current profile.
        userProfile = UserSession.getInstance(this).getUserProfile();

        // The header comes from the session before saved data has filled userName, or after an
        // edit request; otherwise the header set from the saved reply is kept.
        if (TextUtils.isEmpty(userName) || editRequested) {
            bindProfile(userProfile.getFullName(), userProfile.getImagePath(), userProfile.getUserIdentity(), userProfile.getUserTableId());
        }

    }

    private void updateSubmitButton() {
        // All six must hold: at least one expertise, a qualification, an experience, a status, an
        // agent either picked or saved, and a salary above 0. A disabled button is drawn at half
        // opacity.
        if (selectedExpertise.size() > 0 && selectedQualification != null && selectedExperience != null && selectedStatus != null && (agentProfile != null || agentId != 0) && expectedSalary > 0) {
            submitButton.setEnabled(true);
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    private void readJobExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // job stays null when the extra is absent, and the title is then left unset.
            job = (Job) intent.getSerializableExtra(Job.class.getName());
        }
    }

    private void bindActionBar() {
        backIcon = findViewById(R.id.actionbar_back_selectionIV);
        backIcon.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        if (job != null) {
            titleView.setText(job.getName() + " " + getString(R.string.registration));
        }
    }

    private void bindViews() {
        profileImage = findViewById(R.id.user_image_iv);
        userNameView = findViewById(R.id.user_name_tv);
        userIdView = findViewById(R.id.user_id_tv);
        expertiseView = findViewById(R.id.work_skill_tv);
        experienceView = findViewById(R.id.work_experience_tv);
        statusView = findViewById(R.id.work_status_tv);
        qualificationView = findViewById(R.id.education_qualification_tv);
        agentView = findViewById(R.id.agent_tv);
        expertiseCard = findViewById(R.id.expertise_cardview);
        experienceCard = findViewById(R.id.experience_cardview);
        statusCard = findViewById(R.id.status_cardview);
        salaryCard = findViewById(R.id.salary_cardview);
        educationCard = findViewById(R.id.education_cardview);
        agentCard = findViewById(R.id.agent_cardview);

        expertiseDropIcon = findViewById(R.id.work_skill_drop_iv);
        experienceDropIcon = findViewById(R.id.work_experience_drop_iv);
        statusDropIcon = findViewById(R.id.work_status_drop_iv);
        qualificationDropIcon = findViewById(R.id.education_qualification_drop_iv);
        agentEditIcon = findViewById(R.id.agent_edit_iv);

        expertiseCard.setOnClickListener(this);
        experienceCard.setOnClickListener(this);
        statusCard.setOnClickListener(this);
        educationCard.setOnClickListener(this);
        agentCard.setOnClickListener(this);
        salaryCard.setOnClickListener(this);

        // The progress bar id is taken from the com.facebook R class rather than the app's own R.
        progressBar = findViewById(com.facebook.R.id.progress_bar);
        editButton = findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);
        salaryField = findViewById(R.id.salary_et);
        salaryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty or unparseable text sets expectedSalary to 0, which disables submit.
                if (editable.toString().length() > 0) {
                    String salaryText = salaryField.getText().toString();
                    // When the text ends in E, every E in it is removed before parsing, so "1500E"
                    // parses as 1500.0; text that still fails, such as "1.2.3", falls into the
                    // catch and gives 0.
                    if (salaryText.endsWith("E")) {
                        salaryText = salaryText.replace("E", "");
                    }
                    try {
                        expectedSalary = Double.parseDouble(salaryText);
                    } catch (Exception ex) {
                        expectedSalary = 0;
                    }
                } else {
                    expectedSalary = 0;
                }
                // The button state is re-evaluated on every change of the text.
                updateSubmitButton();
            }
        });
        salaryEditIcon = findViewById(R.id.salary_edit_iv);
        salaryEditIcon.setOnClickListener(this);

        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        // Called once here so the button starts disabled until the form is complete.
        updateSubmitButton();

        expertiseRecycler = findViewById(R.id.expertise_recycler);
        expertiseAdapter = new ExpertiseAdapter();
        // The flexbox manager lays the expertise chips out in rows starting from the start edge.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        expertiseRecycler.setLayoutManager(flexboxLayoutManager);
        expertiseRecycler.setAdapter(expertiseAdapter);

    }

    /**
     * Finds the option whose id equals the saved id, flags it as selected and makes it the current
     * choice; an id of 0 or no match leaves the choice unchanged.
     */
    private void selectSavedQualification() {
        if (qualificationId != 0) {
            for (int i = 0; i < qualificationOptions.size(); i++) {
                if (qualificationOptions.get(i).getId() == qualificationId) {
                    qualificationOptions.get(i).setSelected(true);
                    selectedQualification = qualificationOptions.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as for qualification, applied to experience options.
     */
    private void selectSavedExperience() {
        if (experienceId != 0) {
            for (int i = 0; i < experienceOptions.size(); i++) {
                if (experienceOptions.get(i).getId() == experienceId) {
                    experienceOptions.get(i).setSelected(true);
                    selectedExperience = experienceOptions.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Flags every option whose id matches a saved expertise entry; selectedExpertise keeps its own
     * objects, so only the flags on the options change. The work is the selected count times the
     * option count.
     */
    private void selectSavedExpertise() {
        for (int i = 0; i < selectedExpertise.size(); i++) {
            for (int j = 0; j < expertiseOptions.size(); j++) {
                if (expertiseOptions.get(j).getId() == selectedExpertise.get(i).getId()) {
                    expertiseOptions.get(j).setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as for qualification, applied to status options.
     */
    private void selectSavedStatus() {
        if (statusId != 0) {
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).getId() == (statusId)) {
                    statusOptions.get(i).setSelected(true);
                    selectedStatus = statusOptions.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Applies the saved reply to the views on the UI thread; each name shows only when non-empty,
     * and the agent shows only when nonzero, as the raw saved id.
     */
    private void fillSavedFields() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The saved image path is joined to the image server base URL before loading, and
                // 0 is passed as the table id.
                bindProfile(userName, ServerUrls.getImageServerBaseUrl() + profileImagePath, ringId, 0);
                refreshExpertiseView();
                if (!TextUtils.isEmpty(experienceName)) {
                    experienceView.setText(experienceName);
                    experienceView.setTextColor(getResources().getColor(R.color.black));
                }
                if (!TextUtils.isEmpty(statusName)) {
                    statusView.setText(statusName);
                    statusView.setTextColor(getResources().getColor(R.color.black));
                }
                if (!TextUtils.isEmpty(qualificationName)) {
                    qualificationView.setText(qualificationName);
                    qualificationView.setTextColor(getResources().getColor(R.color.black));
                }
                if (agentId != 0) {
                    agentView.setText(String.valueOf(agentId));
                    agentView.setTextColor(getResources().getColor(R.color.black));
                }
                if (expectedSalary != 0) {
                    // Setting the text fires the salary watcher, which parses it back into
                    // expectedSalary and rechecks the button; 2500 is shown as "2500.0".
                    salaryField.setText(String.valueOf(expectedSalary));
                }

                // Rechecked after the saved selections are restored, so a complete saved
                // registration can be resubmitted at once.
                updateSubmitButton();
            }
        });
    }

    /**
     * Sends every request under one loading state; each reply case clears loading, so the progress
     * bar hides when the first reply is handled. With no connection nothing is sent and a toast is
     * shown.
     */
    void loadInitialData() {
        if (NetworkUtils.isConnectedToInternet(this)) {
            setLoading(true);
            JobServerHelper.getAboutInfo();
            JobServerHelper.fetchEducationQualificationListRequest(job.getId());
            JobServerHelper.fetchExperienceListRequest(job.getId());
            JobServerHelper.fetchExpertiseListRequest(job.getId());
            JobServerHelper.fetchWorkingStatusListRequest(job.getId());
            // The saved registration is fetched only for a job already registered, the same
            // condition that picks the update action on submit.
            if (job.isRegistered()) {
                JobServerHelper.getJobRegistrationInfo(job.getId());
            }
        } else {
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the chips when at least one expertise is selected and the placeholder text otherwise;
     * the work is posted to the UI thread.
     */
    void refreshExpertiseView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expertiseAdapter.loadExpertiseList(selectedExpertise);
                if (selectedExpertise.size() == 0) {
                    expertiseRecycler.setVisibility(View.GONE);
                    expertiseView.setVisibility(View.VISIBLE);
                } else {
                    expertiseRecycler.setVisibility(View.VISIBLE);
                    expertiseView.setVisibility(View.GONE);
                }
            }
        });
    }

    void submitRegistration() {
        if (NetworkUtils.isConnectedToInternet(this)) {
            setLoading(true);
            // The agent sent is the picked agent's uid parsed as a number, or the saved agentId
            // when no agent was picked in this session.
            long agntId = agentId;
            if (agentProfile != null) {
                agntId = Long.parseLong(Profile.getNonProfileFormatedUidWithOutSpace(agentProfile.getUserIdentity()));
            }
            // 4519 updates an existing registration, 4511 creates a new one
            JobServerHelper.addJobRegistrationRequest(job.isRegistered() ? 4519 : 4511, userProfile.getFullName(), Long.parseLong(Profile.getNonProfileFormatedUidWithOutSpace(userProfile.getUserIdentity())), userProfile.getImagePathWithOutPrefix(), 0, 0, job.getId(), selectedExperience.getId(), selectedExpertise, selectedStatus.getId(), selectedQualification.getId(), agntId, profileId, expectedSalary);
        } else {
            // Without a connection nothing is sent and loading is not shown.
            Toast.makeText(this, R.string.check_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates the lists before any listener, picker or reply can read or fill them.
     */
    void initLists() {
        selectedExpertise = new ArrayList<>();
        expertiseOptions = new ArrayList<>();
        experienceOptions = new ArrayList<>();
        statusOptions = new ArrayList<>();
        qualificationOptions = new ArrayList<>();
    }

    /**
     * Loads the avatar through Glide with a profile color derived from the table id and ring id,
     * then sets the name; the id label is set from the session profile's formatted id.
     */
    private void bindProfile(String userName, String profileImagePath, String ringId, long tableId) {
        ProfileUtils.setImageFromProfile(
                Glide.with(JobRegistrationActivity.this),
                profileImage, profileImagePath, userName, Profile.getProperProfileColor(tableId, ringId)
        );
        userNameView.setText(userName);
        userIdView.setText("" + userProfile.getFormatedUId());
    }

    /**
     * Posts the progress bar change to the UI thread, so it can be called from reply handlers as
     * well as from click handlers.
     */
    void setLoading(boolean isLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
