/*
 * A privacy settings screen that draws switches and rows from values stored in PreferenceUtils and
 * sends each user change to the server through FriendRequestSender as a numeric setting id with a
 * value. Server replies come back through DataPacketQueueProcessor for the codes in actionCodes.
 * Depending on the reply, onReceivedMessage redraws the screen from preferences or reverts the
 * switch the user just changed. Rows open sub-screens, and any activity result triggers a full
 * redraw. Contact sync runs as a confirm dialog, then a READ_CONTACTS permission check, then a
 * background task, with SettingsConstants.isRefreshing as a shared guard against a second
 * concurrent run.
 */
package com.lantazo.ring.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.lantazo.ring.App;
import com.lantazo.ring.DateUtils;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.AddFriendTabFragmentActivity;
import com.lantazo.ring.ui.CallChargeSelectionActivity;
import com.lantazo.ring.ui.PrivacySettingsActivity;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ring.ui.callrate.CallRate;
import com.lantazo.ringme.BaseFragment;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.ContactSyncManager;
import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

public class PrivacySettingsFragment extends BaseFragment implements ActionReceiveListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Used as the log tag and also passed as the first argument of every
     * sendACTION_UPDATE_TOGGLE_SETTINGS call.
     */
    private String logTag = "PrivacySettingsFragment";
    private View rootView;
    /**
     * The same array is used to register in onCreateView and to unregister in onDestroy, so both
     * calls cover the same codes. 216, 25, 28 and 193 are handled in onReceivedMessage, and 5015
     * in onLocalDataReceived.
     */
    private int[] actionCodes = new int[]{28, 216, 25, 193, 5015};
    /**
     * switches
     */
    private SwitchCompat incomingRequestsSwitch;
    private SwitchCompat ghostModeSwitch;
    private SwitchCompat allowFriendsToAddSwitch;
    private SwitchCompat autoFriendsSwitch;
    private SwitchCompat friendsCallSwitch;
    private SwitchCompat nonFriendsCallSwitch;
    private SwitchCompat doNotDisturbSwitch;
    private SwitchCompat webLoginSwitch;
    private SwitchCompat desktopLoginSwitch;
    private SwitchCompat searchableSwitch;
    /**
     * The value last sent for the searchable setting: 1 when checked, 0 when not. It is written to
     * "pref_pvc_searchable" only after a successful action 25 reply whose packet id matches.
     */
    private int searchableValue = 1;
    /**
     * relative layout
     */
    private RelativeLayout chatSettingLayout;
    private LinearLayout giftPrivacyLayout;
    private LinearLayout friendPrivacyLayout;
    private LinearLayout followerPrivacyLayout;
    private LinearLayout blockListLayout;
    private LinearLayout nonFriendCallChargeLayout, callChargeLayout, doNotDisturbPanel;
    private TextView friendCallChargeText, nonFriendCallChargeText;
    private ImageButton contactSyncButton;
    private TextView lastUpdateText;
    /**
     * Assigned from several send calls, and each assignment overwrites the previous one. Only
     * action 25 replies compare against it, so a reply is applied only if its client packet id
     * equals the most recent assignment.
     */
    private String pendingPacketId = "";
    /**
     * text view
     */
    private TextView chatSettingText;
    private TextView receiveGiftPrivacyText;
    private TextView friendPrivacyText;
    private TextView followerPrivacyText;
    private ImageView chatArrowImage;
    /**
     * Setting number from the latest action 216 reply ("sn"). It picks which switch to revert on
     * failure and whether to fire local event 5015 on success. If a reply has no "sn", the
     * previous value is kept.
     */
    private int lastSettingId;

    /**
     * Starts false, so the do-not-disturb panel stays hidden until a successful action 28 reply
     * sets it from "shwDntDstrbBtn".
     */
    private boolean showDoNotDisturbPanel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.activity_new_privacy_settings, container, false);
        // Registered here and removed in onDestroy. Replies for the listed codes can therefore
        // arrive while the fragment has no activity, which is why several handlers check
        // getActivity() before posting UI work.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        initUI();
        return rootView;
    }


    @Override
    protected void onInvisible() {

    }


    @Override
    protected void onVisible() {

    }


    /**
     * Looks up every view, attaches this fragment as the switch and click listener, and then draws
     * the current stored values. Listeners are attached before refreshSettingsUi runs. Its
     * setChecked calls do not send requests because onCheckedChanged ignores changes made while
     * the switch is not pressed.
     */
    private void initUI() {
        friendCallChargeText = (TextView) rootView.findViewById(R.id.txt_friend_call_charge);
        nonFriendCallChargeText = (TextView) rootView.findViewById(R.id.txt_non_friend_call_charge);
        contactSyncButton = (ImageButton) rootView.findViewById(R.id.img_btn_contact_sync);
        lastUpdateText = (TextView) rootView.findViewById(R.id.txt_view_lastupdate_date_time);
        chatSettingLayout = (RelativeLayout) rootView.findViewById(R.id.relative_chat_setting);
        giftPrivacyLayout = (LinearLayout) rootView.findViewById(R.id.linear_gift_pvc_setting);
        friendPrivacyLayout = (LinearLayout) rootView.findViewById(R.id.linear_frnd_pvc_setting);
        followerPrivacyLayout = (LinearLayout) rootView.findViewById(R.id.linear_flr_pvc_setting);
        chatSettingText = (TextView) rootView.findViewById(R.id.txt_view_chat_setting);
        receiveGiftPrivacyText = (TextView) rootView.findViewById(R.id.txt_view_receive_gift_pvc_setting);
        friendPrivacyText = (TextView) rootView.findViewById(R.id.txt_view_frnd_pvc_setting);
        followerPrivacyText = (TextView) rootView.findViewById(R.id.txt_view_flr_pvc_setting);
        chatArrowImage = (ImageView) rootView.findViewById(R.id.img_view_arrow_right_chat);
        /**
         *  switches
         */
        incomingRequestsSwitch = (SwitchCompat) rootView.findViewById(R.id.img_view_arrow_right_incomming);
        allowFriendsToAddSwitch = (SwitchCompat) rootView.findViewById(R.id.img_view_allow_friends_to_add_me);
        autoFriendsSwitch = (SwitchCompat) rootView.findViewById(R.id.img_view_allow_auto_friends);
        ghostModeSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_ghost_mode);
        webLoginSwitch = (SwitchCompat) rootView.findViewById(R.id.rng_change_pass_web_login_TBtn);
        desktopLoginSwitch = (SwitchCompat) rootView.findViewById(R.id.rng_change_pass_dekstop_login_TBtn);
        blockListLayout = (LinearLayout) rootView.findViewById(R.id.linear_block_list);
        searchableSwitch = (SwitchCompat) rootView.findViewById(R.id.anps_searchable_switch);
        friendsCallSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_friends_call);
        nonFriendsCallSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_non_friends_call);
        doNotDisturbSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_do_not_disturb);
        nonFriendCallChargeLayout = (LinearLayout) rootView.findViewById(R.id.non_friend_linear_call_charge);
        callChargeLayout = (LinearLayout) rootView.findViewById(R.id.linear_call_charge);
        doNotDisturbPanel = (LinearLayout) rootView.findViewById(R.id.linear_do_not_disturb_panel);
        incomingRequestsSwitch.setOnCheckedChangeListener(this);
        allowFriendsToAddSwitch.setOnCheckedChangeListener(this);
        autoFriendsSwitch.setOnCheckedChangeListener(this);
        ghostModeSwitch.setOnCheckedChangeListener(this);
        webLoginSwitch.setOnCheckedChangeListener(this);
        desktopLoginSwitch.setOnCheckedChangeListener(this);
        searchableSwitch.setOnCheckedChangeListener(this);
        friendsCallSwitch.setOnCheckedChangeListener(this);
        nonFriendsCallSwitch.setOnCheckedChangeListener(this);
        doNotDisturbSwitch.setOnCheckedChangeListener(this);
        chatSettingLayout.setOnClickListener(this);
        giftPrivacyLayout.setOnClickListener(this);
        friendPrivacyLayout.setOnClickListener(this);
        followerPrivacyLayout.setOnClickListener(this);
        contactSyncButton.setOnClickListener(this);
        blockListLayout.setOnClickListener(this);
        nonFriendCallChargeLayout.setOnClickListener(this);
        callChargeLayout.setOnClickListener(this);
        // The first draw comes entirely from stored preferences. No server request is made here to
        // fetch the current values.
        refreshSettingsUi();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.debugLog(logTag, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // Sub-screens opened with startForSetting or CallChargeSelectionActivity may have
        // changed stored values, so the whole screen is redrawn from preferences.
        refreshSettingsUi();
    }


    /**
     * Turns a user's switch change into a server request. Most switches send setting id plus value
     * through sendACTION_UPDATE_TOGGLE_SETTINGS. Searchable uses a profile-setting request, and
     * do-not-disturb uses a mood change. The reply is handled later in onReceivedMessage.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Programmatic setChecked/toggle calls made outside a touch (redraws, reverts, quiet sets)
        // return here, so they never send a request.
        if (!button.isPressed()) {
            return;
        }

        ShareHelper.debugLog(logTag, "onCheckedChanged    " + isChecked + ": " + button.getId());
        switch (button.getId()) {
            // Settings 11, 12 and 13 are inverted: checked sends 0 and unchecked sends 1. For
            // example, checking incoming requests sends (11, 0). This matches refreshSettingsUi,
            // which draws these switches checked when the stored value is 0.
            case R.id.img_view_arrow_right_incomming:
                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 11, 0);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 11, 1);
                }
                break;
            case R.id.img_view_allow_friends_to_add_me:
                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 12, 0);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 12, 1);
                }
                break;
            case R.id.img_view_allow_auto_friends:
                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 13, 0);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 13, 1);
                }
                break;
            // Ghost mode (17), web login (1), desktop login (2) and both call switches (18, 19)
            // use the direct mapping: checked sends 1.
            case R.id.switch_ghost_mode:

                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 17, 1);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 17, 0);
                }

                break;
            case R.id.rng_change_pass_web_login_TBtn:
                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 1, 1);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 1, 0);
                }
                break;
            case R.id.rng_change_pass_dekstop_login_TBtn:
                if (isChecked) {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 2, 1);
                } else {
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 2, 0);
                }
                break;
            case R.id.anps_searchable_switch:
                // When offline, no request is sent. The switch is put back to its previous state
                // quietly, so this handler does not run again.
                if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                    if (isChecked) {
                        searchableValue = 1;
                    } else {
                        searchableValue = 0;
                    }
                    // The returned packet id is kept so the action 25 handler can tell this reply
                    // apart from others.
                    pendingPacketId = FriendRequestSender.sendUpdateProfileSettingRequest("slvl", searchableValue);
                } else {
                    AppUtils.checkNetworkToast(App.getContext());
                    setSwitchCheckedQuietly(searchableSwitch, !isChecked);
                }

                break;

            case R.id.switch_friends_call:

                if (isChecked) {
                    // The charge row is shown or hidden right away, before the server answers. If
                    // the 216 reply fails, the handler toggles the switch back and resyncs the
                    // row's visibility.
                    callChargeLayout.setVisibility(View.VISIBLE);
                    pendingPacketId = FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 18, 1);
                } else {
                    callChargeLayout.setVisibility(View.GONE);
                    pendingPacketId = FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 18, 0);
                }

                break;

            case R.id.switch_non_friends_call:
                if (isChecked) {
                    nonFriendCallChargeLayout.setVisibility(View.VISIBLE);
                    pendingPacketId = FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 19, 1);
                } else {
                    nonFriendCallChargeLayout.setVisibility(View.GONE);
                    FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS(logTag, 19, 0);
                }

                break;

            case R.id.switch_do_not_disturb:

                // Turning do-not-disturb on goes through a confirm dialog that sends mood 2.
                // Turning it off sends mood 1 at once. refreshSettingsUi treats stored mood 2 as
                // checked.
                if (isChecked) {
                    showOfflineMoodDialog();
                } else {
                    FriendRequestSender.sendMoodChange(1);
                }

                break;
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.relative_chat_setting:
                PrivacySettingsActivity.startForSetting(this, 10, 500);
                break;
            case R.id.linear_gift_pvc_setting:
                PrivacySettingsActivity.startForSetting(this, 11, 500);
                break;
            case R.id.linear_frnd_pvc_setting:
                PrivacySettingsActivity.startForSetting(this, 6, 500);
                break;
            case R.id.linear_flr_pvc_setting:
                PrivacySettingsActivity.startForSetting(this, 7, 500);
                break;
            case R.id.img_btn_contact_sync:
                // The flag is set before the dialog appears, so repeated taps open only one
                // dialog. It is cleared by cancel, by the offline branch, or inside
                // trySyncPhoneContacts.
                if (!SettingsConstants.isRefreshing) {
                    SettingsConstants.isRefreshing = true;
                    showSyncContactsDialog();
                }
                break;
            case R.id.linear_block_list:
                intent = new Intent(getActivity(), AddFriendTabFragmentActivity.class);
                intent.putExtra("TAB_POSITION", 5);
                startActivity(intent);
                break;
            case R.id.non_friend_linear_call_charge:
                // The current stored rate id (default 0) is passed so the selection screen can
                // start from it. Type 2 is used for non-friends and type 1 for friends.
                int nonFriendRateId = PreferenceUtils.getInt("prefnonfriendcallrateid", 0);
                CallChargeSelectionActivity.startCallChargeSelectionActivity(getActivity(), 2, nonFriendRateId);
                break;
            case R.id.linear_call_charge:
                int friendRateId = PreferenceUtils.getInt("preffriendcallrateid", 0);
                CallChargeSelectionActivity.startCallChargeSelectionActivity(getActivity(), 1, friendRateId);
                break;
        }
    }


    @Override
    public void onReceivedMessage(ServerMessage message) {
        int action = message.getAction();
        ShareHelper.errorLog(logTag, "JsonObject: " + message.getJsonObject().toString());
        JSONObject jsonObject = message.getJsonObject();
        try {
            switch (action) {
                // Reply to a toggle update. On success the screen is redrawn from preferences. For
                // settings 18 or 19, local event 5015 is also fired, which reaches
                // onLocalDataReceived and refreshes the call rate text.
                case 216:
                    if (jsonObject.has("sn")) {
                        lastSettingId = jsonObject.getInt("sn");
                    }
                    if (jsonObject.has("sv")) {
                        jsonObject.getInt("sv");
                    }
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                refreshSettingsUi();

                                if (lastSettingId == 18 || lastSettingId == 19) {
                                    DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(5015, null);
                                }
                            }
                        });

                    } else {
                        // On failure, toggle() reverses the user's change. It does not send a new
                        // request because the switch is not pressed. Example: the user turns
                        // friends call off and the row hides; the reply fails, so the switch is
                        // checked again and the row is shown.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareHelper.toastLong(getActivity().getApplicationContext(), getString(R.string.data_not_save));
                                if (lastSettingId == 11) {
                                    incomingRequestsSwitch.toggle();
                                } else if (lastSettingId == 12) {
                                    allowFriendsToAddSwitch.toggle();
                                } else if (lastSettingId == 13) {
                                    autoFriendsSwitch.toggle();
                                } else if (lastSettingId == 17) {
                                    ghostModeSwitch.toggle();
                                } else if (lastSettingId == 18) {
                                    friendsCallSwitch.toggle();
                                    if (friendsCallSwitch.isChecked()) {
                                        callChargeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        callChargeLayout.setVisibility(View.GONE);
                                    }
                                } else if (lastSettingId == 19) {
                                    nonFriendsCallSwitch.toggle();
                                    if (nonFriendsCallSwitch.isChecked()) {
                                        nonFriendCallChargeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        nonFriendCallChargeLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }

                    break;
                // Reply to the searchable update. It is ignored unless its packet id matches. The
                // redraw runs whether or not the reply succeeded. Example: stored 1, user unchecks
                // and 0 is sent; on failure the preference stays 1, so the redraw checks the
                // switch again.
                case 25: {
                    if (message.getClientPacketID().equals(pendingPacketId)) {
                        if (jsonObject.getBoolean(JsonKeys.success)) {
                            PreferenceUtils.putInt("pref_pvc_searchable", searchableValue);
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    refreshSettingsUi();
                                }
                            });
                        }

                    }
                    break;
                }
                // Updates only the do-not-disturb panel flag, then redraws so the panel visibility
                // follows it.
                case 28: {

                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        showDoNotDisturbPanel = jsonObject.optBoolean("shwDntDstrbBtn", false);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                refreshSettingsUi();
                            }
                        });
                    }
                    break;
                }
                // Mood reply. The switch is set from the stored mood: 1 unchecks it and any other
                // value checks it. setChecked here is programmatic, so no request follows.
                case 193: {
                    if (jsonObject.getBoolean(JsonKeys.success)) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (PreferenceUtils.getInt("prefMoodInt", 1) == 1) {
                                        doNotDisturbSwitch.setChecked(false);
                                    } else {
                                        doNotDisturbSwitch.setChecked(true);
                                    }
                                }
                            });
                        }
                    }
                    break;
                }

            }
        } catch (Exception e) {
            // malformed or unexpected responses are ignored
        }
    }


    /**
     * Local event 5015 refreshes both call rate texts from preferences. It is fired by the success
     * path of the 216 handler.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {
        switch (action) {
            case 5015:
                updateCallRateText();
                break;
        }
    }


    /**
     * Removes the listener with the same code array used at registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
    }


    /**
     * Request code 3 matches the READ_CONTACTS request in trySyncPhoneContacts. An empty
     * grantResults array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new ContactSyncTask().execute();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.contacts_permi_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * A stored time of 0 means no sync has been recorded, so a placeholder string is shown.
     * Otherwise the prefix is followed by the time formatted by DateUtils. Nothing is done while
     * the fragment has no activity.
     */
    public void updateLastSyncTimeUI() {
        if (getActivity() != null) {
            long syncTimeMillies = PreferenceUtils.getLong("phone_contact_sync_time", 0);
            if (syncTimeMillies == 0) {
                lastUpdateText.setText(getActivity().getResources().getString(R.string.last_sync_try));
            } else {
                lastUpdateText.setText(getActivity().getResources().getString(R.string.last_sync_prefix) + " " + DateUtils.getProperShowableTime(syncTimeMillies, getActivity()));
            }

        }
    }

    /**
     * Changes the switch state without a press, so onCheckedChanged ignores it. The disable/enable
     * wrap follows the same pattern refreshSettingsUi uses.
     */
    private void setSwitchCheckedQuietly(SwitchCompat switchCompat, boolean isChecked) {
        switchCompat.setEnabled(false);
        switchCompat.setChecked(isChecked);
        switchCompat.setEnabled(true);
    }

    /**
     * The dialog is not cancelable, so it can only close through OK or cancel. Both paths either
     * clear isRefreshing or pass it on to trySyncPhoneContacts, so the flag cannot stay set and
     * block the sync button.
     */
    private void showSyncContactsDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Sync Contacts");
        alert.setMessage("Add friend to your ringID friend list from your phone address book who are using ringID.");
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Offline clears the guard here because trySyncPhoneContacts, which would
                // otherwise clear it, is not reached.
                if (NetworkUtils.isConnectedToInternet(getActivity().getApplicationContext())) {
                    trySyncPhoneContacts();
                } else {
                    SettingsConstants.isRefreshing = false;
                    AppUtils.checkNetworkToast(getActivity().getApplicationContext());
                }
            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsConstants.isRefreshing = false;
            }
        });
        AlertDialog alert2 = alert.create();
        alert2.show();

    }

    /**
     * Runs the phone contact sync off the main thread, then updates the last-sync text. Both steps
     * check isAdded(), because the fragment may be detached before or after the background work.
     */
    private class ContactSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (PrivacySettingsFragment.this.isAdded()) {
                ContactSyncManager.getInstance().syncPhoneContacts(getActivity().getContentResolver());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (PrivacySettingsFragment.this.isAdded()) {
                updateLastSyncTimeUI();
            }
        }
    }

    /**
     * Consumes the manager's should-sync flag first. When reached from the dialog, isRefreshing is
     * still true, so the sync proceeds whether or not the offset has expired. If permission is
     * missing, the sync starts later from onRequestPermissionsResult.
     */
    private void trySyncPhoneContacts() {
        if (ContactSyncManager.getInstance().isShouldSyncPhoneContacts()) {
            ContactSyncManager.getInstance().resetShouldSyncPhoneContacts();
            if (ProfileUtils.isOffsetExpired(App.getContext()) || SettingsConstants.isRefreshing) {
                SettingsConstants.isRefreshing = false;
                if (PermissionUtils.check_READ_CONTACTS_Permission(getActivity())) {
                    ShareHelper.debugLog(logTag + "tryToSyncPhoneContactsMain Aise", "if");
                    new ContactSyncTask().execute();
                } else {
                    ShareHelper.debugLog(logTag + "tryToSyncPhoneContactsMain Aise", "else");
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 3);
                }
            } else {
                // Re-arms the should-sync flag that was just reset, so a later attempt can still
                // run.
                ContactSyncManager.getInstance().setShouldSyncPhoneContacts();
            }

        } else {
            SettingsConstants.isRefreshing = false;
        }
    }

    /**
     * Stored rates default to 0f when absent. Both texts are formatted by CallRate.
     */
    private void updateCallRateText() {
        float friendCallRate = PreferenceUtils.getFloat("preffriendcallrate", 0f);
        float nonFriendCallRate = PreferenceUtils.getFloat("prefnonfriendcallrate", 0f);
        friendCallChargeText.setText(CallRate.getFormatedCallRateFromCallCharge(friendCallRate));
        nonFriendCallChargeText.setText(CallRate.getFormatedCallRateFromCallCharge(nonFriendCallRate));
    }

    /**
     * Rebuilds every switch and text from stored preferences, so this is the single place that
     * maps stored values to the screen. Each switch is disabled while its state is set, and the
     * change is not a press, so no request is sent.
     */
    private void refreshSettingsUi() {
        if (showDoNotDisturbPanel) {
            doNotDisturbPanel.setVisibility(View.VISIBLE);
        } else {
            doNotDisturbPanel.setVisibility(View.GONE);
        }
        int chatSetting = PreferenceUtils.getInt("prefanochatacs", 1);
        // Privacy values: 25 shows public and 15 shows friends. Any other value falls to the last
        // branch. For example, a stored 20 shows "no one" for gifts or "only me" for the lists.
        // All three default to 25 when absent.
        int giftReceivePrivacy = PreferenceUtils.getInt("pref_pvc_gift_received_vsblt", 25);
        int friendListPrivacy = PreferenceUtils.getInt("pref_pvc_frindlst_vsblt", 25);
        int followerListPrivacy = PreferenceUtils.getInt("pref_pvc_fllwlst_vsblt", 25);
        updateCallRateText();

        doNotDisturbSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefMoodInt", 1) == 2) {
            doNotDisturbSwitch.setChecked(true);
        } else {
            doNotDisturbSwitch.setChecked(false);
        }
        doNotDisturbSwitch.setEnabled(true);

        friendsCallSwitch.setEnabled(false);
        // Call access 1 (the default) checks the switch and shows its charge row, so row
        // visibility always matches the switch after a redraw.
        if (PreferenceUtils.getInt("preffriendcallacs", 1) == 1) {
            friendsCallSwitch.setChecked(true);
            callChargeLayout.setVisibility(View.VISIBLE);
        } else {
            friendsCallSwitch.setChecked(false);
            callChargeLayout.setVisibility(View.GONE);
        }
        friendsCallSwitch.setEnabled(true);

        nonFriendsCallSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefnonfriendanocallacs", 1) == 1) {
            nonFriendsCallSwitch.setChecked(true);
            nonFriendCallChargeLayout.setVisibility(View.VISIBLE);
        } else {
            nonFriendsCallSwitch.setChecked(false);
            nonFriendCallChargeLayout.setVisibility(View.GONE);
        }
        nonFriendsCallSwitch.setEnabled(true);


        // Text updates need the activity's resources and are skipped while detached. Switch states
        // are still set.
        if (getActivity() != null) {
            if (chatSetting == 1) {
                chatSettingText.setText(getActivity().getResources().getString(R.string.privacy_setting_public));
            } else {
                chatSettingText.setText(getActivity().getResources().getString(R.string.privacy_setting_friends));
            }
            if (giftReceivePrivacy == 25) {
                receiveGiftPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_public));
            } else if (giftReceivePrivacy == 15) {
                receiveGiftPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_friends));
            } else {
                receiveGiftPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_no_one));
            }
            if (friendListPrivacy == 25) {
                friendPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_public));
            } else if (friendListPrivacy == 15) {
                friendPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_friends));
            } else {
                friendPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_only_me));
            }
            if (followerListPrivacy == 25) {
                followerPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_public));
            } else if (followerListPrivacy == 15) {
                followerPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_friends));
            } else {
                followerPrivacyText.setText(getActivity().getResources().getString(R.string.privacy_setting_only_me));
            }

        }


        // These three settings are inverted: stored 0 (the default) draws checked. This matches
        // the values onCheckedChanged sends for 11, 12 and 13.
        incomingRequestsSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefaifr", 0) == 0) {
            incomingRequestsSwitch.setChecked(true);
        } else {
            incomingRequestsSwitch.setChecked(false);
        }
        incomingRequestsSwitch.setEnabled(true);


        allowFriendsToAddSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefafam", 0) == 0) {
            allowFriendsToAddSwitch.setChecked(true);
        } else {
            allowFriendsToAddSwitch.setChecked(false);
        }
        allowFriendsToAddSwitch.setEnabled(true);


        autoFriendsSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefaaf", 0) == 0) {
            autoFriendsSwitch.setChecked(true);
        } else {
            autoFriendsSwitch.setChecked(false);
        }
        autoFriendsSwitch.setEnabled(true);


        // Ghost mode, web login and desktop login use the direct mapping: stored 0 (the default)
        // draws unchecked.
        ghostModeSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefghostmode", 0) == 0) {
            ghostModeSwitch.setChecked(false);
        } else {
            ghostModeSwitch.setChecked(true);
        }
        ghostModeSwitch.setEnabled(true);


        webLoginSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefWeblgn", 0) == 0) {
            webLoginSwitch.setChecked(false);
        } else {
            webLoginSwitch.setChecked(true);
        }
        webLoginSwitch.setEnabled(true);


        desktopLoginSwitch.setEnabled(false);
        if (PreferenceUtils.getInt("prefDsklgn", 0) == 0) {
            desktopLoginSwitch.setChecked(false);
        } else {
            desktopLoginSwitch.setChecked(true);
        }
        desktopLoginSwitch.setEnabled(true);
        searchableSwitch.setEnabled(false);


        // Default 1 means an absent preference shows searchable as checked.
        if (PreferenceUtils.getInt("pref_pvc_searchable", 1) == 0) {
            searchableSwitch.setChecked(false);
        } else {
            searchableSwitch.setChecked(true);
        }
        searchableSwitch.setEnabled(true);
        updateLastSyncTimeUI();

    }

    /**
     * When online, a confirm dialog is shown and the switch stays checked while it is open. Yes
     * sends mood 2. Cancel unchecks the switch programmatically, so no mood-off request is sent.
     */
    private void showOfflineMoodDialog() {

        // Offline shows a toast, unchecks the switch and sends no mood change.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            ShareHelper.toastShort(App.getContext(), getString(R.string.connect_internet));
            setSwitchCheckedQuietly(doNotDisturbSwitch, false);

        } else {
            String title = getResources().getString(R.string.left_menu_offline_dialog_title);
            String message = getResources().getString(R.string.left_menu_offline_message);
            String cancelButtonText = getResources().getString(R.string.cancel);
            String okButtonText = getResources().getString(R.string.yes);
            View.OnClickListener okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendRequestSender.sendMoodChange(2);
                }
            };

            View.OnClickListener cancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNotDisturbSwitch.setChecked(false);
                }
            };

            DialogUtils.showDialogWithDoubleBtn(getActivity(), title, message, okButtonText, cancelButtonText, okClickListener, cancelClickListener, true);

        }
    }

}
