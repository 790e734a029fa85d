/*
 * Combines a secret-chat bar (a switch and a horizontal time picker) with a panel for adding,
 * blocking or unblocking the chat partner, and shows the prompts that explain why chatting is
 * blocked. generateBlockPanel reads the block state from ChatUtils, UserSession and preferences
 * into four flags and picks one prompt. The prompts' buttons send requests, and the server replies
 * arrive in onReceivedMessage, which updates the flags and reruns generateBlockPanel on the UI
 * thread. Construction registers the view for three action types, and onDestroy removes that
 * registration. setUserData and setFakeView must run first, because later calls read the ids,
 * activity, overlays and listener they store.
 */
package com.lantazo.messenger.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.imsdk.FriendInformation;
import com.lantazo.messenger.activity.SingleFriendChatActivity;
import com.lantazo.messenger.common.ToastUtil;
import com.lantazo.ring.App;
import com.lantazo.utils.ActivityUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkToast;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ResponseKeys;
import com.lantazo.vendor.R;

import app.chat.info.ChatConstants;
import app.chat.info.ChatUtils;
import app.chat.info.ServerTimeSync;
import app.core.chat.model.ChatState;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import live.ambassador.ReportBlockDialog;
import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the panel buttons, the close icon and both fake overlays, and
 * as the listener for server replies to the registered actions.
 */
public class NonFriendDialogAndSecretBar extends LinearLayout implements View.OnClickListener, ActionReceiveListener {

    /**
     * The four block flags are ORed together by isChatBlock. chatAccessBlocked and
     * anonymousChatBlocked are only assigned inside their branches of generateBlockPanel, so
     * otherwise they keep their earlier value until a server reply clears them.
     */
    private boolean fullBlockByMe;
    private boolean blockedByFriend;
    private boolean chatAccessBlocked;
    private boolean anonymousChatBlocked;
    // block/unblock friend, update toggle settings, update contact access
    private int[] actionTypes = {243, 216, 82};
    /**
     * Holds the unblock or anonymous-chat dialog. generateBlockPanel and both of those show
     * methods dismiss a still-showing one before a new one is opened.
     */
    Dialog dialog;
    /**
     * Set by updateUserData to the profile image and passed along with every blockNonFriend
     * request.
     */
    String extraInfo = "";
    /**
     * The chat partner's id, compared with the ids in server replies so that replies about other
     * users are ignored.
     */
    long userTableId;
    /**
     * Compared with the user's own table id to tell when the chat runs in the user's own role, and
     * sent with every block or unblock request.
     */
    long roleId;
    String userName;
    /**
     * When true, generateBlockPanel skips its whole state refresh.
     */
    private boolean isPageChat;
    private RelativeLayout secretBar;
    private TimePickerHorizontal timePicker;
    Profile friendProfile;
    private TextView secretChatText;
    private SwitchCompat secretSwitch;
    /**
     * Stored by setFakeView and used for runOnUiThread, dialog strings and the fragment manager of
     * the report dialog.
     */
    Activity activity;

    /**
     * Notified each time the secret-chat switch changes state.
     */
    public interface VisibilityListener {
        void onVisible();

        void onInvisible();
    }

    private VisibilityListener visibilityListener;
    /**
     * Overlays above the tab bar and the toolbar, shown while chat is blocked. Tapping either one
     * finishes the hosting chat activity.
     */
    RelativeLayout tabFakeView;
    RelativeLayout toolbarFakeView;
    Button addButton;
    Button blockButton;
    TextView blockByFriendText;
    RelativeLayout blockPanel;

    /**
     * Showing brings both overlays to the front so they take the taps. Hiding checks only the tab
     * overlay's visibility and then hides both.
     */
    private void setVisibilityFakeBar(boolean visibilityFakeBar) {
        if (visibilityFakeBar) {
            tabFakeView.setVisibility(VISIBLE);
            tabFakeView.bringToFront();
            toolbarFakeView.setVisibility(VISIBLE);
            toolbarFakeView.bringToFront();
        } else {
            if (tabFakeView.getVisibility() == VISIBLE) {
                tabFakeView.setVisibility(GONE);
                toolbarFakeView.setVisibility(GONE);
            }
        }
    }

    public void setFakeView(Activity activity, RelativeLayout tabFakeView, RelativeLayout toolbarFakeView, VisibilityListener visibilityListener) {
        this.activity = activity;
        this.tabFakeView = tabFakeView;
        this.toolbarFakeView = toolbarFakeView;
        this.visibilityListener = visibilityListener;
        tabFakeView.setOnClickListener(this);
        this.toolbarFakeView.setOnClickListener(this);
    }

    public void closeAddBlockPanel() {
        if (blockPanel.getVisibility() == VISIBLE) {
            blockPanel.setVisibility(GONE);
        }
    }

    public void closeAddFriendPanel() {
        blockPanel.setVisibility(GONE);
    }

    /**
     * For page chats and swipe-triggered calls, this only closes the panel and any open dialog.
     * Otherwise it recomputes the flags and shows at most one prompt: the unblock dialog for the
     * user's own full or chat-access block, otherwise the blocked-by-friend notice, otherwise the
     * anonymous-chat dialog.
     */
    public void generateBlockPanel(String action, boolean fromSwipe) {
        // Closing first means a rerun after a server reply starts from a hidden panel and no open
        // dialog.
        closeAddBlockPanel();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (!isPageChat && !fromSwipe) {
            friendProfile = ChatUtils.getFriendProfileForImage(userTableId, userName, "");
            fullBlockByMe = ChatUtils.isFullBlockByMe(userTableId, roleId);
            blockedByFriend = ChatUtils.isBlockByFriend(userTableId, roleId);

            // For a friend, a chat access value of 0 in the profile counts as blocked access.
            if (UserSession.getInstance(App.getContext()).isFriend(userTableId)) {
                chatAccessBlocked = friendProfile.getChatAccess() == 0;
            } else if (roleId == UserSession.getInstance(App.getContext()).getUserTableId()) {
                if (friendProfile.getProfileType() == 1) {
                    anonymousChatBlocked = PreferenceUtils.getInt("prefanochatacs", 1) != 1;
                    // If UserSession holds no profile for this id, the add/block panel is shown
                    // with a button label that matches the current block flags.
                    if (!UserSession.getInstance(App.getContext()).hasProfile(userTableId)) {
                        updateBlockButtonText();
                    }
                }
            }
            // An own block wins over the other cases. For example, if fullBlockByMe and
            // blockedByFriend are both true, only the unblock dialog is shown.
            if (fullBlockByMe || chatAccessBlocked) {
                showUnblockDialog("generateBlockPanel");
            } else {
                if (blockedByFriend) {
                    showBlockedByFriendDialog();
                } else {
                    if (anonymousChatBlocked) {
                        showAnonymousChatBlockDialog();
                    }
                }
            }
        }
    }

    /**
     * Makes the panel visible and labels the button "unblock" when either own-block flag is set,
     * and "block" otherwise.
     */
    private void updateBlockButtonText() {
        blockPanel.setVisibility(View.VISIBLE);
        if (fullBlockByMe || chatAccessBlocked) {
            blockButton.setText(getContext().getString(R.string.unblock_text));
        } else {
            blockButton.setText(getContext().getString(R.string.block_fragment));
        }

    }

    public int getSecretTime() {
        return timePicker.getTime();
    }

    public void goneSecretChatBar() {
        if (secretBar.getVisibility() == VISIBLE) {
            secretBar.setVisibility(GONE);
        }
    }

    public void hideSecretView() {
        secretSwitch.setChecked(false);
        timePicker.removeFakeView(false);
    }

    public boolean isBlockedByFriend() {
        return blockedByFriend;
    }

    /**
     * True if any one of the four block flags is set.
     */
    public boolean isChatBlock() {
        return fullBlockByMe || blockedByFriend || chatAccessBlocked || anonymousChatBlocked;
    }

    @Override
    public void onClick(View view) {
        // Both overlays finish the context, which must be a SingleFriendChatActivity for the cast
        // to succeed.
        switch (view.getId()) {
            case R.id.addBtn:
                FriendRequestSender.sendFriendRequest("NonFriendDialogAndSecretBar", friendProfile.getUserTableId());

                break;
            case R.id.blockBtn:
                // From the panel button the second argument is false, so the block confirmation
                // uses the profile-block message. The popup passes true and gets the page-chat
                // message.
                blockOrUnblockNonFriend(fullBlockByMe, false);

                break;
            case R.id.close_popup:
                closeAddFriendPanel();
                break;
            case R.id.tab_fake_view:
            case R.id.toolbar_fake_view:
                ((SingleFriendChatActivity) getContext()).finish();
                break;
        }
    }

    /**
     * The owner calls this to remove the registration that initViews made for the same three
     * action types.
     */
    public void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionTypes, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each case acts only on a reply whose success key is true. UI changes are posted with
     * activity.runOnUiThread, so activity must already be set.
     */
    @Override
    public void onReceivedMessage(ServerMessage message) {
        JSONObject jsonObject = message.getJsonObject();
        switch (message.getAction()) {
            case 243: // block/unblock friend
                try {
                    if (jsonObject.getBoolean(ResponseKeys.SUCCESS)) {
                        // Only the first id in idList is read. If it is not this chat's partner,
                        // the reply changes nothing.
                        long id = jsonObject.getJSONArray("idList").getLong(0);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (id == userTableId) {
                                    ChatConstants.blockPanelChanged = true;
                                    // The new block state is read back from ChatUtils rather than
                                    // from the reply, and the button label is set to match it.
                                    if (ChatUtils.isNonFriendBlockByMe(id, roleId)) {
                                        blockButton.setText(getContext().getResources().getString(R.string.unblock_text));
                                        fullBlockByMe = true;
                                    } else {
                                        fullBlockByMe = false;
                                        blockButton.setText(getContext().getResources().getString(R.string.block_fragment));
                                    }
                                    generateBlockPanel("ACTION_BLOCK_UNBLOCK_FRIEND", false);
                                    refreshFriendState();
                                    setVisibilityFakeBar(false);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
                break;
            case 216: // update toggle settings
                try {
                    if (jsonObject.getBoolean(ResponseKeys.SUCCESS)) {
                        // Any successful settings update clears this flag before the rerun.
                        // generateBlockPanel can set it again from the stored preference.
                        anonymousChatBlocked = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                generateBlockPanel("TYPE_ACTION_UPDATE_TOGGLE_SETTINGS", false);
                                // The friend state is only refreshed when the user has not fully
                                // blocked the partner.
                                if (!fullBlockByMe)
                                    refreshFriendState();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 82: // update contact access
                try {
                    if (jsonObject.getBoolean(ResponseKeys.SUCCESS)) {
                        // Only a reply whose sn is 7 and whose utId matches this chat's partner
                        // clears the chat-access block.
                        if (jsonObject.getInt("sn") == 7) {
                            long utId = jsonObject.getLong("utId");
                            if (utId == userTableId) {
                                ChatConstants.blockPanelChanged = true;
                                chatAccessBlocked = false;
                                UserSession.getInstance(getContext()).getFriendProfile(userTableId);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        generateBlockPanel("TYPE_ACTION_UPDATE_CONTACT_ACCESS", false);
                                        refreshFriendState();
                                        setVisibilityFakeBar(false);
                                    }
                                });

                            }
                        }
                    }
                } catch (JSONException e) {
                }
                break;
        }

    }

    @Override
    public void onLocalDataReceived(int localDataType, Object object) {

    }

    /**
     * The popup label follows fullBlockByMe. Report opens ReportBlockDialog with the partner's ids
     * and profile type, and block goes through blockOrUnblockNonFriend with true.
     */
    public void openReportBlockPopUp(View view) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.chat_report_block_popup_view, null);

        TextView report_text = (TextView) popupView.findViewById(R.id.report_text);
        TextView block_text = (TextView) popupView.findViewById(R.id.block_text);
        report_text.setOnClickListener(this);
        if (fullBlockByMe) {
            block_text.setText(getContext().getString(R.string.unblock_text));
        } else {
            block_text.setText(getContext().getString(R.string.block_fragment));
        }

        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Point point = new Point();
        point.x = location[0];
        point.y = location[1];

        // The anchor view only supplies the window. The popup sits at the window's top-right
        // corner, 0px from the right edge and 100px down.
        popupWindow.showAtLocation(view,
                Gravity.TOP | Gravity.RIGHT, 0,
                100);

        // Set last on both labels, so for report_text it replaces the earlier listener set to this
        // view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.report_text:
                        popupWindow.dismiss();
                        ReportBlockDialog reportBlockDialog = new ReportBlockDialog();
                        Bundle args = new Bundle();
                        args.putLong("utId", userTableId);
                        args.putLong("roleId", roleId);
                        // friendProfile must be non-null here.
                        args.putInt("profileType", friendProfile.getProfileType());
                        reportBlockDialog.setArguments(args);
                        reportBlockDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                        break;
                    case R.id.block_text:
                        popupWindow.dismiss();
                        blockOrUnblockNonFriend(fullBlockByMe, true);
                        break;
                }

            }

        };
        View viewReport = popupView.findViewById(R.id.report_text);
        viewReport.setOnClickListener(onClickListener);
        View viewBlock = popupView.findViewById(R.id.block_text);
        viewBlock.setOnClickListener(onClickListener);

    }


    /**
     * Reverses showBlockedByFriendDialog. It hides the notice, brings the panel back when no
     * profile is known, and removes the overlays.
     */
    public void removeBlockByFriendDialog() {
        if (blockByFriendText.getVisibility() == VISIBLE) {
            blockByFriendText.setVisibility(GONE);
        }
        if (friendProfile == null) {
            blockPanel.setVisibility(VISIBLE);
        }
        setVisibilityFakeBar(false);
    }

    /**
     * generateBlockPanel overwrites this value on its next run for any chat that is neither a page
     * chat nor triggered by a swipe.
     */
    public void setIsBlockedByFriend(boolean isBlockedByFriend) {
        this.blockedByFriend = isBlockedByFriend;
    }

    /**
     * setChecked with the state the switch already has does not fire its listener again, so
     * calling this from that listener cannot loop.
     */
    public void setSecretBarInvisible() {
        secretChatText.setTextColor(getResources().getColor(R.color.write_post_text_color));
        timePicker.setEnable(false);
        secretSwitch.setChecked(false);
    }

    public void setSecretBarVisible() {
        // -1 is the packed ARGB value of opaque white.
        secretChatText.setTextColor(-1);
        timePicker.setEnable(true);
        secretSwitch.setChecked(true);
    }

    /**
     * Loads the partner's profile from UserSession. generateBlockPanel may later replace it with
     * the profile from ChatUtils.getFriendProfileForImage.
     */
    public void setUserData(long userTableId, String userName, boolean isPageChat, long roleId) {
        this.roleId = roleId;
        this.userTableId = userTableId;
        this.userName = userName;
        this.isPageChat = isPageChat;
        friendProfile = UserSession.getInstance(App.getContext()).getFriendProfile(this.userTableId);
    }

    public void showAddFriendPanel() {
        blockPanel.setVisibility(VISIBLE);
    }


    /**
     * OK sends a toggle-settings update with 10 and 1, and the reply is handled as action 216.
     * Cancel raises the overlays so the chat stays covered.
     */
    public void showAnonymousChatBlockDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        String body = getContext().getResources().getString(R.string.anonymous_chat_block_message);
        String title = getContext().getResources().getString(R.string.anonymous_chat_block_title);
        DialogUtils.DoubleButtonListener callBack = new DialogUtils.DoubleButtonListener() {
            @Override
            public void onRightButtonClick(View v) {
                FriendRequestSender.sendACTION_UPDATE_TOGGLE_SETTINGS("NonFriendDialogAndSecretBar", 10, 1);
            }

            @Override
            public void onLeftButtonClick(View v) {
                setVisibilityFakeBar(true);
            }
        };
        dialog = DialogUtils.showDialogWithDoubleBtn(getContext(), title, body, getContext().getString(R.string.cancel), getContext().getString(R.string.ok), callBack, false);
    }

    /**
     * The secret bar is removed and the notice is shown. The panel is hidden only when no profile
     * is known. The toast appears only when the top activity's class name matches
     * SingleFriendChatActivity.
     */
    public void showBlockedByFriendDialog() {
        secretBar.setVisibility(GONE);
        blockByFriendText.setVisibility(VISIBLE);
        if (friendProfile == null) {
            blockPanel.setVisibility(GONE);
        }
        // The comparison is a string match against the canonical class name that ActivityUtils
        // reports.
        if (ActivityUtils.getCurrentTopActivity(App.getContext()).equals(SingleFriendChatActivity.class.getCanonicalName())) {
            ToastUtil.showShort(getContext(), getResources().getString(R.string.block_by_friend_text));
        }
        setVisibilityFakeBar(true);
    }

    public void showSecretView() {
        secretChatText.setTextColor(-1);
        secretSwitch.setChecked(true);
        timePicker.removeFakeView(true);
    }

    /**
     * The text and OK label depend on fullBlockByMe. The button action is chosen from the flags at
     * the moment of the tap, not when the dialog opens.
     */
    public void showUnblockDialog(String from) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        String body;
        String title;
        String okBtnText;
        if (fullBlockByMe) {
            body = String.format(getContext().getResources().getString(R.string.unblock_chat_dialog_body), userName);

            title = String.format(getContext().getResources().getString(R.string.unblock_chat_dialog_title), userName);
            okBtnText = getContext().getString(R.string.unblock_text);
        } else {
            body = String.format(getContext().getResources().getString(R.string.unblock_chat_access_dialog_body), userName);
            title = getContext().getResources().getString(R.string.unblock_chat_access_title);
            okBtnText = getContext().getString(R.string.ok);
        }
        DialogUtils.DoubleButtonListener callBack = new DialogUtils.DoubleButtonListener() {
            @Override
            public void onRightButtonClick(View v) {
                // A full block goes through toggleBlock. Otherwise a chat-access block lifts only
                // chat access, through ChatUtils.
                if (fullBlockByMe)
                    toggleBlock();
                else if (chatAccessBlocked) {
                    ChatUtils.unblockOnlyChatAccess(friendProfile.getUserTableId(), roleId);
                }
            }

            @Override
            public void onLeftButtonClick(View v) {
                setVisibilityFakeBar(true);
            }
        };
        dialog = DialogUtils.showDialogWithDoubleBtn(getContext(), title, body, getContext().getString(R.string.cancel), okBtnText, callBack, false);
    }

    /**
     * Acts only while the secret bar is hidden. For example, a second call after the bar is shown
     * is ignored, so the picker keeps its first time.
     */
    public void updateScrollPosition(int time, boolean showAnim) {
        if (secretBar.getVisibility() != VISIBLE) {
            secretBar.setVisibility(VISIBLE);
            timePicker.updateScrollPosition(time, showAnim);
        }
    }

    public void updateUserData(String userName, String profileImage) {
        this.userName = userName;
        extraInfo = profileImage;
    }

    public NonFriendDialogAndSecretBar(Context context) {
        super(context);
        initViews();
    }

    public NonFriendDialogAndSecretBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NonFriendDialogAndSecretBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The view is registered for server replies before the layout is inflated. The picker is built
     * on the inflated views and marked as first use.
     */
    private void initViews() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionTypes, this);
        LinearLayout.inflate(getContext(), R.layout.new_chat_non_frnd_secret_bar, this);
        secretBar = (RelativeLayout) findViewById(R.id.secret_bar);
        RelativeLayout timePickerLayout = (RelativeLayout) findViewById(R.id.timePicker_horozontal);
        ImageView secretImage = (ImageView) findViewById(R.id.secretImage);
        RecyclerView secretRecycler = (RecyclerView) findViewById(R.id.timer_horizontal_secet);
        secretSwitch = (SwitchCompat) findViewById(R.id.switch_view_secret_chat);
        secretChatText = (TextView) findViewById(R.id.secretChat);
        blockPanel = (RelativeLayout) findViewById(R.id.blockPannel);

        blockByFriendText = (TextView) findViewById(R.id.block_by_friend_text);
        addButton = (Button) findViewById(R.id.addBtn);
        blockButton = (Button) findViewById(R.id.blockBtn);
        addButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        ImageView close_popup = (ImageView) findViewById(R.id.close_popup);
        close_popup.setOnClickListener(this);
        this.timePicker = new TimePickerHorizontal(getContext(), timePickerLayout, secretImage, secretRecycler);
        timePicker.init();
        timePicker.setIsFirstTime();
        secretSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setSecretBarVisible();
                    // visibilityListener stays null until setFakeView runs, so the switch must not
                    // change state before then.
                    visibilityListener.onVisible();
                } else {
                    setSecretBarInvisible();
                    visibilityListener.onInvisible();
                }
            }
        });
    }


    /**
     * For a partner registered with ServerTimeSync, the toolbar is updated only when the host is a
     * SingleFriendChatActivity and the friend status is 2. Otherwise an auth request is sent when
     * online, or a network toast is shown.
     */
    private void refreshFriendState() {
        if (ServerTimeSync.getInstance().isRegisterFriend(userTableId, roleId)) {
            if (activity instanceof SingleFriendChatActivity) {
                SingleFriendChatActivity friendChatActivity = (SingleFriendChatActivity) activity;
                FriendInformation friendInformation = ServerTimeSync.getInstance().getFriendInformation(userTableId, roleId);
                if (friendInformation != null && friendInformation.getFriendStatus() == 2) {
                    friendChatActivity.updateToolbar(ChatState.current, 2, 1, friendInformation.getFriendDeviceType());
                }
            }

        } else {
            try {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    ToastUtil.showShort(App.getContext(), R.string.check_network);
                } else {
                    ChatUtils.sendAuthReguestForFriendChat(userTableId, "NonFriendDialogAndSecretBar", roleId);
                }
            } catch (Exception e) {
            }
        }
    }



    /**
     * When not blocked and the profile's friendship status is 3, a confirmation is shown, and
     * confirming sends an ignore-friend update instead of a block. Every other path needs a
     * network connection and otherwise shows a toast.
     */
    private void toggleNonFriendBlock() {
        if (!fullBlockByMe) {
            Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(userTableId);
            if (profile != null && profile.getFriendShipStatus() == 3) {
                String message = activity.getResources().getString(R.string.cancel_friend_blocking_stage);
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                            FriendRequestSender.sendIgnoreFriendUpdate("NonFriendDialogAndSecretBar", friendProfile.getUserTableId());
                        } else {
                            NetworkToast.checkNetworkToast(App.getContext());
                        }
                    }
                };
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                DialogUtils.showDialogWithDoubleBtnNoTitle(App.getContext(), message, activity.getResources().getString(R.string.no), activity.getResources().getString(R.string.yes), cancelListener, okListener, false);
            } else {
                if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                    ChatUtils.blockNonFriend(userTableId, userName, extraInfo, roleId);
                } else {
                    ToastUtil.show(App.getContext(), App.getContext().getString(R.string.connect_internet));
                }
            }
        } else {
            if (NetworkUtils.isConnectedToInternet(App.getContext())) {
                ChatUtils.unblockNonFriend(userTableId, roleId);
            } else {
                ToastUtil.show(App.getContext(), App.getContext().getString(R.string.connect_internet));
            }
        }
    }


    /**
     * Covers a friend in the user's own role with a known profile. It flips the profile's block
     * value, so 0 becomes 1 and any other value becomes 0, and sends the request only while
     * online. Any other case uses the non-friend path.
     */
    private void toggleBlock() {
        if (roleId == UserSession.getInstance(App.getContext()).getUserTableId() && friendProfile != null && UserSession.getInstance(App.getContext()).isFriend(userTableId)) {
            if (NetworkUtils.isConnectedToInternet(App.getContext()))
            FriendRequestSender.sendBlockUnblockRequest("NonFriendDialogAndSecretBar", friendProfile.getBlockValue() == 0 ? 1 : 0,
                    new long[]{friendProfile.getUserTableId()}, roleId);
        } else {
            toggleNonFriendBlock();
        }
    }

    /**
     * The parameters shadow the fields of the same names. Unblocking is sent at once without
     * confirmation, while blocking waits for the confirm dialog.
     */
    private void blockOrUnblockNonFriend(boolean fullBlockByMe, boolean isPageChat) {
        if (fullBlockByMe) {
            ChatUtils.unblockNonFriend(userTableId, roleId);
        } else {
            showBlockConfirmDialog(isPageChat);
        }
    }

    /**
     * The title and default message have userName filled in. When the flag is true, the message is
     * replaced by the fixed page-chat text. Confirming sends blockNonFriend with the stored
     * profile image.
     */
    private void showBlockConfirmDialog(boolean isPageChat) {
        String dialog_message = String.format(activity.getString(R.string.profile_block_text), userName);
        String dialog_message_nonfriend=dialog_message;
        String dialog_title = String.format(activity.getString(R.string.profile_want_to_block), userName);
        if (isPageChat) {
            dialog_message_nonfriend=activity.getString(R.string.page_chat_block_message);
        }
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.blockNonFriend(userTableId, userName, extraInfo, roleId);
            }
        };
        DialogUtils.showNonCancelableDialogWithDoubleBtn(activity, dialog_title, dialog_message_nonfriend, activity.getString(R.string.cancel), activity.getString(R.string.yes), cancelListener, okListener, true);
    }
}
