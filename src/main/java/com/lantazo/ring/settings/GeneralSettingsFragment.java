/*
 * Builds the general settings screen, keeps its controls in step with stored preferences, and
 * keeps them in step with the server. onCreateView inflates the layout and registers the fragment
 * with DataPacketQueueProcessor for the action IDs in actionIds. It then binds the views in
 * initUI, fills the language label and asks the server for the current profile settings. User
 * changes are saved locally through PrefManager or PreferenceUtils, or sent as requests through
 * FriendRequestSender. Server replies come back to onReceivedMessage, which posts view updates to
 * the UI thread. onDestroy removes the registration using the same actionIds array.
 */
package com.lantazo.ring.settings;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.lantazo.photolab.CustomViews.CustomNumberPickerView;
import com.lantazo.ring.App;
import com.lantazo.ring.FcmHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.SplashScreen;
import com.lantazo.ring.profile.ui.BlockActivity;
import com.lantazo.ring.ui.PrivacySettingsActivity;
import com.lantazo.ring.ui.TroubleshootActivity;
import com.lantazo.ringme.HomeActivity;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.ringme.ProcessManager;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.localization.LanguageSelectionActivity;
import com.lantazo.utils.localization.LocaleHelper;
import com.lantazo.utils.localization.dataModel.LanguageDTO;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import core.engine.device.action.DeviceActionHelper;
import app.core.model.ServerMessage;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.chat.settings.ChatBackgroundStore;
import app.chat.prefs.PrefManager;
import core.engine.local.ui.DrawableUtils;

import org.json.JSONObject;

/**
 * Listens for row clicks, for switch and checkbox toggles, and for server replies, so all three
 * kinds of events are routed through this one fragment instance.
 */
public class GeneralSettingsFragment extends BaseFragment implements View.OnClickListener, ActionReceiveListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set once in onCreateView, and every findViewById in this fragment goes through it. onDestroy
     * also reads it, so it must stay non-null for the fragment's whole life.
     */
    public View rootView;
    private RelativeLayout languageContainer;
    private TextView languageName;
    private CheckBox vibrationCheckBox;
    private CheckBox soundCheckBox;
    private SwitchCompat muteIncomingCallSwitch;
    private TextView profileImgPrivacyText;
    private TextView phoneNoPrivacyText;
    /**
     * Default SharedPreferences for the host activity. It supplies the starting sound and
     * vibration states and the stored notification expire time, and updateExpireTimeLabels fetches
     * it again each time it runs.
     */
    private SharedPreferences prefs;
    private LinearLayout networkInfoRow;

    private LinearLayout divertCallLayout;
    private LinearLayout cancelDivertCallLayout;

    TextView notificationExpireTimeText;
    TextView offlineMessagesExpireTimeText;

    /**
     * Holds the last divert target read from an activity result in onActivityResult, which then
     * sends it to the server.
     */
    long divertId;


    CheckBox imSoundCheckBox;
    LinearLayout syncLayout;
    LinearLayout backgroundLayout;
    private RelativeLayout troubleshootRelative;
    private RelativeLayout pushRegisterRelative;
    private RelativeLayout batteryOptimizationRelative;
    private RelativeLayout autoStartAppRelative;
    private RelativeLayout powerSavingRelative;
    private RelativeLayout priorityNotificationRelative;
    private LinearLayout blockListMainLayout;
    private RelativeLayout blockListRelative;
    /**
     * Used as the tag for error logging and as the first argument of the live-notification toggle
     * request.
     */
    String logTag = "GeneralSettingsFragmment";


    private TextView birthdayPrivacyText;
    private TextView coverImgPrivacyText;
    private TextView emailPrivacyText;


    private RelativeLayout profileImgPrivacy;
    private RelativeLayout phoneNoPrivacy;
    private RelativeLayout emailPrivacy;
    private RelativeLayout birthdayPrivacy;
    private RelativeLayout coverImgPrivacy;

    private SwitchCompat vibrationSwitch;
    private SwitchCompat soundSwitch;
    private SwitchCompat liveNotificationSwitch;

    private RelativeLayout notificationExpireTime;
    private RelativeLayout offlineMessagesExpireTime;

    private SwitchCompat autoDownloadSwitch;
    private SwitchCompat imSoundSwitch;
    private SwitchCompat saveMediaSwitch;
    private SwitchCompat msgPopupSwitch;

    private LinearLayout closeAccountLayout;

    /**
     * Holds the client packet ID returned by the notification expire-time request sent from the
     * dialog. An action 25 reply is acted on only when its client packet ID equals this value, so
     * 25 replies caused by other requests are ignored.
     */
    private String pendingPacketId = "";

    /**
     * Starts true and is overwritten only when an action 28 reply carries an "lnt" key. The value
     * is therefore kept unchanged when a reply omits that key.
     */
    private boolean liveNotificationEnabled = true;

    private ProgressBar progressBar;


    /**
     * Server actions this fragment subscribes to. The same array object is passed to both add and
     * remove, so the subscription set is identical at both ends. onReceivedMessage branches on 25,
     * 28, 74, 172, 202, 216 and 507.
     */
    private int[] actionIds = {25, 28, 216, 172, 202, 28, 507, 74};

    /**
     * The expire time chosen in the dialog, held until the server's action 25 reply confirms it
     * and it is written to "nexpiretime". The default of 7 matches the default used when
     * "nexpiretime" is read.
     */
    int expireDays = 7;

    public GeneralSettingsFragment() {
    }


    /**
     * Must run after rootView is inflated. It binds every view, decides which optional rows are
     * visible, attaches listeners and sets the starting switch states. The listeners are attached
     * before setChecked, so they fire during setup, but the isPressed check in onCheckedChanged
     * keeps those calls from writing or sending anything.
     */
    private void initUI() {

        languageContainer = rootView.findViewById(R.id.g_settings_language_container);
        languageName = rootView.findViewById(R.id.g_settings_language_name);


        troubleshootRelative = rootView.findViewById(R.id.troubleshoot_relative);
        pushRegisterRelative = rootView.findViewById(R.id.push_register_relative);
        batteryOptimizationRelative = rootView.findViewById(R.id.battery_optimization);

        troubleshootRelative.setVisibility(View.VISIBLE);

        // The battery optimization row is shown only on API 23 and above, where the platform's
        // battery optimization exemption exists, and is removed from layout below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            batteryOptimizationRelative.setVisibility(View.VISIBLE);
        } else {
            batteryOptimizationRelative.setVisibility(View.GONE);
        }


        autoStartAppRelative = rootView.findViewById(R.id.auto_start_app);
        autoStartAppRelative.setOnClickListener(this);

        powerSavingRelative = rootView.findViewById(R.id.power_saving);
        powerSavingRelative.setOnClickListener(this);

        priorityNotificationRelative = rootView.findViewById(R.id.priority_notification);
        priorityNotificationRelative.setOnClickListener(this);

        // Rows are hidden when DeviceActionHelper reports that the action is not available on this
        // device. Their click listeners were attached just above, but a GONE view cannot be
        // clicked, so doAction is reached only for visible rows.
        if (!DeviceActionHelper.isActionAvailable(getContext(), DeviceActionHelper.DeviceAction.ACTION_AUTOSTART)) {
            autoStartAppRelative.setVisibility(View.GONE);
        }

        if (!DeviceActionHelper.isActionAvailable(getContext(), DeviceActionHelper.DeviceAction.ACTION_POWERSAVING)) {
            powerSavingRelative.setVisibility(View.GONE);
        }

        if (!DeviceActionHelper.isActionAvailable(getContext(), DeviceActionHelper.DeviceAction.ACTION_NOTIFICATIONS)) {
            priorityNotificationRelative.setVisibility(View.GONE);
        }

        syncLayout = rootView.findViewById(R.id.sync);
        syncLayout.setOnClickListener(this);

        // Must be assigned before the getBoolean calls below. Otherwise reading the starting
        // states would fail on a null field.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        vibrationCheckBox = rootView.findViewById(R.id.chk_turn_off_vibration);
        soundCheckBox = rootView.findViewById(R.id.chk_turn_off_sound);

        muteIncomingCallSwitch = rootView.findViewById(R.id.switch_view_mute_all_incoming_call);

        vibrationSwitch = rootView.findViewById(R.id.switch_view_turn_off_vibration);
        soundSwitch = rootView.findViewById(R.id.switch_view_turn_off_sound);
        liveNotificationSwitch = rootView.findViewById(R.id.switch_view_live_notification);

        autoDownloadSwitch = rootView.findViewById(R.id.switch_view_auto_download);
        imSoundSwitch = rootView.findViewById(R.id.switch_view_im_sound);
        saveMediaSwitch = rootView.findViewById(R.id.switch_view_save_media_to_galery);
        msgPopupSwitch = rootView.findViewById(R.id.switch_view_msg_popup);

        networkInfoRow = rootView.findViewById(R.id.linear_network_info_row);

        autoDownloadSwitch.setOnCheckedChangeListener(this);
        imSoundSwitch.setOnCheckedChangeListener(this);
        saveMediaSwitch.setOnCheckedChangeListener(this);
        msgPopupSwitch.setOnCheckedChangeListener(this);
        muteIncomingCallSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        vibrationSwitch.setOnCheckedChangeListener(this);
        liveNotificationSwitch.setOnCheckedChangeListener(this);


        // The switch and checkbox for the same option read the same key with the same default,
        // true, so each pair starts in agreement.
        soundSwitch.setChecked(prefs.getBoolean("turnoffsound", true));
        vibrationSwitch.setChecked(prefs.getBoolean("turnoffvibration", true));

        vibrationCheckBox.setOnCheckedChangeListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);

        vibrationCheckBox.setChecked(prefs.getBoolean("turnoffvibration", true));
        soundCheckBox.setChecked(prefs.getBoolean("turnoffsound", true));

        backgroundLayout = rootView.findViewById(R.id.background_ll);
        backgroundLayout.setOnClickListener(this);

        profileImgPrivacy = rootView.findViewById(R.id.profile_img_privacy);
        phoneNoPrivacy = rootView.findViewById(R.id.phone_no_privacy);
        emailPrivacy = rootView.findViewById(R.id.emial_privacy);
        birthdayPrivacy = rootView.findViewById(R.id.birthday_privacy);
        coverImgPrivacy = rootView.findViewById(R.id.cover_img_privacy);
        imSoundCheckBox = rootView.findViewById(R.id.im_sound_on);

        imSoundCheckBox.setOnCheckedChangeListener(this);


        profileImgPrivacy.setOnClickListener(this);
        phoneNoPrivacy.setOnClickListener(this);
        emailPrivacy.setOnClickListener(this);
        birthdayPrivacy.setOnClickListener(this);
        coverImgPrivacy.setOnClickListener(this);
        networkInfoRow.setOnClickListener(this);

        languageContainer.setOnClickListener(this);

        troubleshootRelative.setOnClickListener(this);
        pushRegisterRelative.setOnClickListener(this);
        batteryOptimizationRelative.setOnClickListener(this);


        profileImgPrivacyText = rootView.findViewById(R.id.profile_img_privacy_text);
        phoneNoPrivacyText = rootView.findViewById(R.id.phone_no_privacy_text);
        emailPrivacyText = rootView.findViewById(R.id.email_privacy_text);
        birthdayPrivacyText = rootView.findViewById(R.id.birthday_privacy_text);
        coverImgPrivacyText = rootView.findViewById(R.id.cover_img_privacy_text);

        closeAccountLayout = rootView.findViewById(R.id.close_account);
        closeAccountLayout.setOnClickListener(this);

        notificationExpireTime = rootView.findViewById(R.id.notification_expire_time);
        notificationExpireTime.setOnClickListener(this);

        offlineMessagesExpireTime = rootView.findViewById(R.id.offline_messages_expire_time);
        offlineMessagesExpireTime.setOnClickListener(this);

        notificationExpireTimeText = rootView.findViewById(R.id.notification_expire_time_textview);
        offlineMessagesExpireTimeText = rootView.findViewById(R.id.offline_messages_expire_time_textview);

        progressBar = rootView.findViewById(R.id.progress);
        updatePrivacyLabels();

        divertCallLayout = rootView.findViewById(R.id.divert_call);
        cancelDivertCallLayout = rootView.findViewById(R.id.cancel_divert_call);
        divertCallLayout.setOnClickListener(this);
        cancelDivertCallLayout.setOnClickListener(this);
        // One stored value drives both the IM sound checkbox and the IM sound switch, so the two
        // start in the same state.
        boolean im_sound_on = PrefManager.getBoolean("check_im_sound_on", true);
        imSoundCheckBox.setChecked(im_sound_on);
        imSoundSwitch.setChecked(im_sound_on);
        saveMediaSwitch.setChecked(PrefManager.getBoolean("prefsaveimggal", false));
        autoDownloadSwitch.setChecked(PrefManager.getBoolean("prefautodownload", false));
        // The popup switch gets its starting state from ChatBackgroundStore, while a user toggle
        // writes the "message_pop_up" key in PrefManager.
        msgPopupSwitch.setChecked(ChatBackgroundStore.isNewMsgPopupByUId());

        blockListMainLayout = rootView.findViewById(R.id.g_settings_block_list_mainLL);
        blockListRelative = rootView.findViewById(R.id.g_settings_block_list_RL);
        blockListRelative.setOnClickListener(this);
        // The whole block-list section is shown only when AppUtils.isAppTypeRingIdLive() returns
        // true. Otherwise it is removed from layout.
        if (AppUtils.isAppTypeRingIdLive()) {
            blockListMainLayout.setVisibility(View.VISIBLE);
        } else {
            blockListMainLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the language label with the showable name of the language stored by LocaleHelper. When
     * no language is stored it falls back to the default English string resource. Called from both
     * onCreateView and onResume, so the label updates after returning from
     * LanguageSelectionActivity.
     */
    private void loadData() {

        LanguageDTO languageDTO = LocaleHelper.getLanguage(App.getContext());

        if (languageDTO != null) {
            languageName.setText("" + languageDTO.getShowableName());
        } else {
            languageName.setText(getActivity().getResources().getString(R.string.default_english));
        }

    }


    /**
     * The order matters here. The listener is registered before sendMyProfileSettingsRequest so
     * the reply can reach onReceivedMessage, and initUI runs before loadData because loadData
     * writes into languageName.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.settingslayout, container, false);

        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        initUI();

        loadData();
        FriendRequestSender.sendMyProfileSettingsRequest();

        return rootView;

    }

    /**
     * Plays the slide-back animation whenever a result arrives. Only when a result Intent is
     * present does it read the "call_diver_id" long from its extras and send it as a divert
     * request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity().overridePendingTransition(R.anim.slide_in_left_activity, R.anim.slide_out_right_activity);

        if (data != null) {
            Bundle args = data.getExtras();
            divertId = args.getLong("call_diver_id");
            Toast.makeText(getActivity().getApplicationContext(), divertId + "", Toast.LENGTH_SHORT).show();
            FriendRequestSender.sendDivertRequest(divertId);
        }
    }

    /**
     * Dispatches each click by view ID to the rows registered in initUI. IDs not listed fall
     * through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.g_settings_language_container:


                intent = new Intent(getActivity(), LanguageSelectionActivity.class);
                intent.putExtra(LanguageSelectionActivity.EXTRA_FROM_SETTINGS, true);
                startActivity(intent);

                break;
            case R.id.troubleshoot_relative:
                startActivity(new Intent(getActivity(), TroubleshootActivity.class));
                break;
            // Shows a toast only when PermissionUtils reports the app is already exempt from
            // battery optimizations.
            case R.id.battery_optimization:
                if (PermissionUtils.ignoringBatteryOptimizations(getActivity())) {
                    Toast.makeText(getActivity(), "Already ignore optimized", Toast.LENGTH_SHORT).show();
                }

                break;

            // The auto start, power saving and priority notification rows each pass their matching
            // DeviceAction to DeviceActionHelper.doAction. These rows are visible only when
            // isActionAvailable returned true in initUI.
            case R.id.auto_start_app:
                DeviceActionHelper.doAction(getContext(), DeviceActionHelper.DeviceAction.ACTION_AUTOSTART);
                break;
            case R.id.power_saving:
                DeviceActionHelper.doAction(getContext(), DeviceActionHelper.DeviceAction.ACTION_POWERSAVING);
                break;
            case R.id.priority_notification:
                DeviceActionHelper.doAction(getContext(), DeviceActionHelper.DeviceAction.ACTION_NOTIFICATIONS);
                break;
            // A push token fetch starts only when a user session is logged in, but the
            // confirmation dialog appears either way. Its OK button's listener has an empty body.
            case R.id.push_register_relative:

                if (UserSession.isLoogedIn(App.getContext())) {
                    FcmHelper.getFCMToken();

                }

                DialogUtils.showDialogWithSingleBtnNoTitle(getActivity(), getString(R.string.g_settings_re_register_txt), getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, false);
                break;

            // Each privacy row opens PrivacySettingsActivity with its own setting index: 1 profile
            // image, 2 phone number, 3 email, 4 birthday, 5 cover image. The resulting labels are
            // read back from preferences in updatePrivacyLabels on resume.
            case R.id.profile_img_privacy:
                PrivacySettingsActivity.startForSetting(getActivity(), 1, 500);
                break;
            case R.id.phone_no_privacy:
                PrivacySettingsActivity.startForSetting(getActivity(), 2, 500);
                break;
            case R.id.emial_privacy:
                PrivacySettingsActivity.startForSetting(getActivity(), 3, 500);
                break;
            case R.id.birthday_privacy:
                PrivacySettingsActivity.startForSetting(getActivity(), 4, 500);
                break;
            case R.id.cover_img_privacy:
                PrivacySettingsActivity.startForSetting(getActivity(), 5, 500);
                break;
            case R.id.close_account:
                AppUtils.toast(getActivity(), getActivity().getString(R.string.coming_soon));
                break;
            case R.id.g_settings_block_list_RL:
                BlockActivity.startActivity(getActivity(), UserSession.getInstance(App.getContext()).getUserTableId());
                break;
            case R.id.linear_network_info_row:
                startActivity(new Intent(getActivity(), NetworkUsageActivity.class));
                break;

            // Both expire-time rows open the same picker dialog when AppUtils.getApiLevel() is at
            // least 11. True selects the notification expire time, and false selects the newsfeed
            // value kept in "pref_def_feed_exp_tm".
            case R.id.notification_expire_time:
                if (AppUtils.getApiLevel() >= 11)
                    showExpireTimeDialog(true);
                break;
            case R.id.offline_messages_expire_time:
                if (AppUtils.getApiLevel() >= 11)
                    showExpireTimeDialog(false);
                break;
            case R.id.divert_call:
                handleDivertCall();
                break;

            // Cancelling a divert reuses the divert request with 0L as the target ID.
            case R.id.cancel_divert_call:
                FriendRequestSender.sendDivertRequest(0L);
                break;

            default:
                break;
        }
    }

    /**
     * After the framework applies the new configuration, the host activity is passed to
     * LocaleHelper.onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.onCreate(GeneralSettingsFragment.this.getActivity());
    }


    /**
     * Part of ActionReceiveListener. Local data deliveries are ignored by this fragment.
     */
    @Override
    public void onLocalDataReceived(int type, Object data) {

    }

    /**
     * Unregisters with the same actionIds array used in onCreateView, so no further server
     * messages are routed here. Drawables under setting_parent_ll are unbound after
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        super.onDestroy();
        DrawableUtils.unbindDrawables(rootView.findViewById(R.id.setting_parent_ll));
    }

    /**
     * Maps each control to the preference key or server request it owns. Paired controls share a
     * key: the sound switch and sound checkbox both write "turnoffsound", and the vibration switch
     * and vibration checkbox both write "turnoffvibration".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        // Only react to user interaction, not to programmatic setChecked calls
        if (buttonView.isPressed()) {

            switch (buttonView.getId()) {

                case R.id.switch_view_auto_download:
                    PrefManager.putBoolean("prefautodownload", isChecked);
                    break;
                case R.id.switch_view_msg_popup:
                    PrefManager.putBoolean("message_pop_up", isChecked);
                    break;
                case R.id.switch_view_save_media_to_galery:
                    PrefManager.putBoolean("prefsaveimggal", isChecked);
                    break;
                // The IM sound switch deletes the notification channel first, then writes both
                // "turnoffsound" and "check_im_sound_on" with the same value. As a result, this
                // toggle also changes the general sound flag.
                case R.id.switch_view_im_sound:

                    removeNotificationChannel();
                    PrefManager.putBoolean("turnoffsound", isChecked);
                    PrefManager.putBoolean("check_im_sound_on", isChecked);

                    break;
                case R.id.switch_view_mute_all_incoming_call:
                    // Setting 15 is always sent as the inverse of the switch. Example: the user
                    // turns the switch on, so isChecked is true, and only after Confirm (the left
                    // button) is (15, false) sent. Cancel (the right button) turns the switch back
                    // off. Turning the switch off sends (15, true) at once, without a dialog.
                    if (isChecked) {
                        DialogUtils.DialogButtonListener listener = new DialogUtils.DialogButtonListener() {
                            @Override
                            public void onLeftButtonClick(View view) {
                                FriendRequestSender.sendSettingsUpdatedRequest(15, !isChecked);
                            }

                            @Override
                            public void onRightButtonClick(View view) {
                                // This revert is a programmatic setChecked, so isPressed is false
                                // when onCheckedChanged runs again, and no request is sent for it.
                                muteIncomingCallSwitch.setChecked(!isChecked);
                            }
                        };
                        DialogUtils.showDialogWithDoubleBtn(getActivity(), getString(R.string.mute_call_header), getString(R.string.mute_call_message), getString(R.string.confirm), getString(R.string.cancel), listener, false);
                    } else {
                        FriendRequestSender.sendSettingsUpdatedRequest(15, !isChecked);
                    }
                    break;
                // The sound and vibration switches delete the notification channel before writing
                // their flag. The checkboxes below write the same keys without touching the
                // channel.
                case R.id.switch_view_turn_off_sound:

                    removeNotificationChannel();
                    PrefManager.putBoolean("turnoffsound", isChecked);
                    break;
                case R.id.switch_view_turn_off_vibration:

                    removeNotificationChannel();
                    PrefManager.putBoolean("turnoffvibration", isChecked);
                    break;
                case R.id.chk_turn_off_vibration:
                    PrefManager.putBoolean("turnoffvibration", isChecked);
                    break;
                case R.id.chk_turn_off_sound:
                    PrefManager.putBoolean("turnoffsound", isChecked);
                    break;
                case R.id.im_sound_on:
                    PrefManager.putBoolean("check_im_sound_on", isChecked);
                    break;
                // Sends toggle setting 16 as 1 when enabled and 0 when disabled. The action 216
                // reply with sn 16 then stores the server's value and sets the switch from it.
                case R.id.switch_view_live_notification:
                    if (isChecked) {
                        FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 16, 1);
                    } else {
                        FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 16, 0);
                    }
                    break;
                default:

                    break;
            }
        }

    }


    /**
     * Empty implementation of a BaseFragment visibility hook.
     */
    @Override
    protected void onVisible() {

    }

    /**
     * Empty implementation of a BaseFragment visibility hook.
     */
    @Override
    protected void onInvisible() {

    }

    // Sound/vibration changes only take effect on a recreated channel (Android O+)
    private void removeNotificationChannel() {
        // deleteNotificationChannel exists only from API 26 (O), so older versions skip this step.
        // The channel ID comes from a string resource.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.deleteNotificationChannel(getActivity().getResources().getString(R.string.notification_channel_id));

        }
    }


    /**
     * Handles replies for the subscribed actions. Every toast and view change is posted through
     * runOnUiThread. A JSON exception or any other exception anywhere in the body is caught and
     * logged, and the remaining handling for that message is skipped.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        ShareHelper.errorLog("SettingsActivity", "==" + message.getJsonObject().toString());
        try {

            JSONObject jsonObject = message.getJsonObject();
            int packetId = message.getAction();

            // Actions below 200 go through a single if/else-if chain. Actions of 200 and above are
            // each tested by an independent if.
            if (packetId < 200) {
                if (packetId == 172) {

                    if (!jsonObject.getBoolean(JsonKeys.success)) {
                        if (jsonObject.has("mg")) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    }

                } else if (packetId == 74) {
                    // Action 74 reports only success or failure of a privacy save, shown as a
                    // short toast.
                    if (jsonObject.getBoolean(JsonKeys.success)) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity().getApplicationContext(), "Privacy settings saved.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity().getApplicationContext(), "Privacy settings does not saved.Please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (packetId == 25) {
                    // Action 25 is applied only when it answers the pending expire-time request.
                    // Example: the user picks 10, so expireDays becomes 10; a success reply writes
                    // 10 to "nexpiretime", and the label then reads "10 Days". A failure leaves
                    // the stored value as it was and shows a retry toast.
                    if (message.getClientPacketID().equals(pendingPacketId)) {
                        if (jsonObject.getBoolean(JsonKeys.success)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                                    editor.putInt("nexpiretime", expireDays);
                                    editor.apply();

                                    updateExpireTimeLabels();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity().getApplicationContext(), "Request failed. Try again.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                } else if (packetId == 28) {
                    // optBoolean treats a missing key as false, so a reply without "gblClAcs"
                    // shows the mute switch as on. The mute switch always shows the inverse of
                    // "gblClAcs", and the live-notification flag is stored before the switch is
                    // set.
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        final boolean feedLoc = jsonObject.optBoolean("gblClAcs");
                        if (jsonObject.has("lnt")) {
                            liveNotificationEnabled = jsonObject.getInt("lnt") == 1;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PrefManager.putBoolean("pref_live_notification", liveNotificationEnabled);
                                muteIncomingCallSwitch.setChecked(!feedLoc);
                                liveNotificationSwitch.setChecked(liveNotificationEnabled);
                            }
                        });
                    }
                }
            } else {
                // A successful 202 reply hides the progress bar, stops the app's processes through
                // ProcessManager and restarts at SplashScreen with CLEAR_TOP. Any exception during
                // these steps is logged.
                if (packetId == 202) {
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    progressBar.setVisibility(View.GONE);
                                    ProcessManager.stopProcess(getActivity(), getActivity().getApplication());

                                    Intent startActivity = new Intent(getActivity().getApplicationContext(), SplashScreen.class);
                                    startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(startActivity);
                                } catch (Exception e) {
                                    ShareHelper.errorLog(logTag, "Exception TYPE_CLOSE_ACCOUNT" + e.toString());
                                }
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity().getApplicationContext(), "Request can not complete right now. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // Only a reply with "sn" equal to 16 is handled. In that case "sv" of 1 means
                // enabled. The switch and preference are updated, then profile settings are
                // requested again to refresh the rest of the screen. A missing "sv" throws and is
                // caught by the outer handler.
                if (packetId == 216) {
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        if (jsonObject.has("sn")) {
                            if (jsonObject.getInt("sn") == 16) {
                                final boolean check = jsonObject.getInt("sv") == 1;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PrefManager.putBoolean("pref_live_notification", check);
                                        liveNotificationSwitch.setChecked(check);
                                        FriendRequestSender.sendMyProfileSettingsRequest();
                                    }
                                });
                            }
                        }
                    }
                }
                // For setting 15, the mute switch shows the inverse of "tglV", matching how
                // requests send !isChecked. Profile settings are then requested again.
                if (packetId == 507) {
                    if (jsonObject.optBoolean(JsonKeys.success)) {
                        if (jsonObject.optInt("sn") == 15) {
                            final boolean tglV = jsonObject.optBoolean("tglV");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    muteIncomingCallSwitch.setChecked(!tglV);
                                    FriendRequestSender.sendMyProfileSettingsRequest();
                                }
                            });

                        }
                    }
                }

            }

        } catch (Exception e) {
            ShareHelper.errorLog("SettingActivity", e.toString());
        }
    }


    /**
     * loadData runs before super.onResume. An expired or empty session sends the user to
     * HomeActivity with CLEAR_TOP and finishes the host activity, ignoring any exception. The
     * label refresh below still runs in that case.
     */
    @Override
    public void onResume() {
        loadData();

        super.onResume();

        if (ServerUrls.isSessionExpire() || ServerUrls.getSessionId().length() < 1) {
            try {
                Intent homeActivity = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
                homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivity);
                getActivity().finish();
            } catch (Exception e) {

            }
        }

        updatePrivacyLabels();
        updateExpireTimeLabels();
    }

    /**
     * Each of five privacy keys defaults to 1 and maps 1 to "show all", 2 to "only friends" and 3
     * to "only me". Any other stored value leaves that label's text unchanged.
     */
    private void updatePrivacyLabels() {

        //PROFILE IMAGE VISIBILITY
        int imagePrivacy = PreferenceUtils.getInt("sharephoto", 1);
        if (imagePrivacy == 1) {
            profileImgPrivacyText.setText("show all");
        } else if (imagePrivacy == 2) {
            profileImgPrivacyText.setText("only friends");
        } else if (imagePrivacy == 3) {
            profileImgPrivacyText.setText("only me");
        }

        //MOBILE NUMBER VISIBILITY

        int mobileNoPrivacy = PreferenceUtils.getInt("sharemobile", 1);
        if (mobileNoPrivacy == 1) {
            phoneNoPrivacyText.setText("show all");
        } else if (mobileNoPrivacy == 2) {
            phoneNoPrivacyText.setText("only friends");
        } else if (mobileNoPrivacy == 3) {
            phoneNoPrivacyText.setText("only me");
        }

        //EMAIL VISIBILITY
        int emailPrivacy = PreferenceUtils.getInt("shareemial", 1);
        if (emailPrivacy == 1) {
            emailPrivacyText.setText("show all");
        } else if (emailPrivacy == 2) {
            emailPrivacyText.setText("only friends");
        } else if (emailPrivacy == 3) {
            emailPrivacyText.setText("only me");
        }

        //BIRTH DAY VISIBILITY
        int birthdayPrivacy = PreferenceUtils.getInt("sharebirthday", 1);
        if (birthdayPrivacy == 1) {
            birthdayPrivacyText.setText("show all");
        } else if (birthdayPrivacy == 2) {
            birthdayPrivacyText.setText("only friends");
        } else if (birthdayPrivacy == 3) {
            birthdayPrivacyText.setText("only me");
        }

        //COVER IMAGE VISIBILITY
        int coverImgPrivacy = PreferenceUtils.getInt("sharecoverimage", 1);
        if (coverImgPrivacy == 1) {
            coverImgPrivacyText.setText("show all");
        } else if (coverImgPrivacy == 2) {
            coverImgPrivacyText.setText("only friends");
        } else if (coverImgPrivacy == 3) {
            coverImgPrivacyText.setText("only me");
        }
    }

    /**
     * Runs ContactSyncManager.syncPhoneContacts with the host activity's ContentResolver on a
     * background thread. The pre- and post-execute steps only call super. It is started from
     * onRequestPermissionsResult.
     */
    private class SyncContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ContactSyncManager.getInstance().syncPhoneContacts(getActivity().getContentResolver());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * For request code 3, a granted first result starts the contact sync and a denial shows a
     * toast. A null or empty grantResults array does nothing. Every other request code is passed
     * to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 3:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new SyncContactsTask().execute();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.contacts_permi_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds the expire-time picker, preset from the value the flag selects: "nexpiretime" from
     * default shared prefs with default 7, or "pref_def_feed_exp_tm" from PreferenceUtils with
     * default 0. Tapping the outer layout or Cancel dismisses the dialog without saving.
     */
    private void showExpireTimeDialog(final boolean isNotificationExpire) {

        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogBack);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.write_num_picker_dialog_layout);
        final CustomNumberPickerView timePicker = (CustomNumberPickerView) dialog.findViewById(R.id.write_custom_num_picker_view);
        final TextView cancelBtn = (TextView) dialog.findViewById(R.id.write_time_cancel);
        final TextView doneBtn = (TextView) dialog.findViewById(R.id.write_time_done);
        RelativeLayout mainDialog = (RelativeLayout) dialog.findViewById(R.id.relative_dialog_main);

        mainDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (isNotificationExpire) {
            timePicker.setSelectionNumber(prefs.getInt("nexpiretime", 7));
        } else {
            timePicker.setSelectionNumber(PreferenceUtils.getInt("pref_def_feed_exp_tm", 0));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int expiryTime = timePicker.getSelectionNumber();
                // Values above 30 mean unlimited
                if (expiryTime > 30)
                    expiryTime = 0;
                // The notification value is not saved locally here. It is sent to the server and
                // stored only when the matching action 25 reply succeeds. The newsfeed value is
                // stored right away. Example: picking 45 becomes 0, which the label shows as
                // "Unlimited Days".
                if (isNotificationExpire) {
                    expireDays = expiryTime;
                    pendingPacketId = FriendRequestSender.sendUpdateProfileSettingRequest("nvldt", expiryTime);
                } else {
                    PreferenceUtils.putInt("pref_def_feed_exp_tm", expiryTime);
                    Toast.makeText(getActivity().getApplicationContext(), "Newsfeed Expire time set successfully.", Toast.LENGTH_SHORT).show();
                    updateExpireTimeLabels();
                }

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Re-reads both stored values before formatting. A value of 1 to 30 gives "N Days", or "1 Day"
     * for exactly 1; 0 or 31 gives "Unlimited Days"; any other value, such as a negative number or
     * one above 31, gives an empty label. Examples: 7 gives "7 Days", and 1 gives "1 Day".
     */
    private void updateExpireTimeLabels() {
        int notificationsTime, newsfeedTime;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        notificationsTime = prefs.getInt("nexpiretime", 7);
        newsfeedTime = PreferenceUtils.getInt("pref_def_feed_exp_tm", 0);

        String notificationText = "";
        String offlineMsgText = "";

        if (notificationsTime >= 1 && notificationsTime < 31) {
            notificationText = notificationsTime > 1 ? notificationsTime + " Days" : notificationsTime + " Day";
        } else if (notificationsTime == 0 || notificationsTime == 31) {
            notificationText = "Unlimited Days";
        }

        if (newsfeedTime >= 1 && newsfeedTime < 31) {
            offlineMsgText = newsfeedTime > 1 ? newsfeedTime + " Days" : newsfeedTime + " Day";
        } else if (newsfeedTime == 0 || newsfeedTime == 31) {
            offlineMsgText = "Unlimited Days";
        }

        notificationExpireTimeText.setText(notificationText);
        offlineMessagesExpireTimeText.setText(offlineMsgText);
    }

    private void handleDivertCall(){
    }
}
