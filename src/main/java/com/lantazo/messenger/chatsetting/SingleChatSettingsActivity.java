/*
 * Shows and edits the settings of a one-to-one chat: the two participants, the chat background,
 * per-friend switches, and the block and report controls. onCreate reads the friend id and acting
 * sender id from the intent, binds views, then fills participants, the background grid, the block
 * UI, the cover image and the chat access layer in that order. Backgrounds come from the local
 * store and database, a camera capture, a gallery screen, or a server list fetched by
 * ChatBackgroundTask, and each of these paths refreshes the grid through loadChatBackgrounds.
 * Block updates arrive through onReceivedMessage, registered in onCreate and removed in onDestroy,
 * and are applied on the UI thread.
 */
package com.lantazo.messenger.chatsetting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lantazo.baseclasses.Profile;
import com.lantazo.messenger.bottomsheet.BottomSheet;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.messenger.groupchat.activity.CreateNewGroupChatActivity;
import com.lantazo.messenger.multimedia.CustomImageGalleryActivity;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.HttpRequestSender;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.core.chat.db.ChatSmsDatabase;
import app.friends.adapters.ParticipantAdapter;
import app.chat.info.ChatConstants;
import app.chat.info.ChatUrls;
import app.chat.info.ChatUtils;
import app.chat.info.FavoriteChatDialog;
import app.core.chat.settings.ChatBackgroundStore;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import live.ambassador.ReportBlockDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleChatSettingsActivity extends LocalizedActivity implements ActionReceiveListener, View.OnClickListener, ChatBackgroundListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    public static String SOURCE_TAG = "SingleChatSettingsActivity";
    /**
     * Resolved once, when the activity object is constructed, from the application context;
     * popuLateList appends the count and a closing parenthesis, e.g. a label plus "2)".
     */
    final String participantsLabel = App.getContext().getResources().getString(R.string.participants) + " (";

    TextView participantCountText, secretVisibleText;
    ArrayList<Profile> participantProfiles;
    /**
     * friendImagePath and friendName come from intent extras and are passed on to the block calls;
     * chatBgUrl holds the background currently stored for this friend.
     */
    String friendImagePath = "", friendName, chatBgUrl = "";

    /**
     * deviceStatus and lastOnline can be rewritten by popuLateList before they reach the
     * participant adapter.
     */
    int deviceFrom = 0, deviceStatus, deviceMood;
    Profile friendProfile;

    private CollapsingToolbarLayout collapsingToolbar;
    View divider;
    private TextView showAllBgText;
    private ChatSmsDatabase chatDb;
    /**
     * Tracks whether the background grid is expanded past its first four items; the tv_show_all_bg
     * click flips it.
     */
    boolean showingAllBackgrounds = false;
    private TextView moreBackgroundText;
    /**
     * friendUserId is the chat partner; currentSenderId is the identity this chat is conducted as,
     * either the logged-in user or one of the user's pages.
     */
    private long friendUserId, currentSenderId;
    private RecyclerView chatGridView;
    private SwitchCompat imageSaveSwitch, secretVisibleSwitch, notificationSwitch, chatAccessSwitch;
    private ArrayList<BackgroundItem> chatBackgrounds;
    /**
     * Absolute path of the last camera output file, set by createImageFileUri and kept across
     * recreation via onSaveInstanceState.
     */
    private String imagePath;
    private ChatBackgroundAdapter chatBgAdapter;
    private Uri pendingImageUri;
    private ProgressDialog progressDialog;
    private ImageView coverImage;
    String lastOnline = "";
    LinearLayoutManager participantLayoutManager;
    ParticipantAdapter participantAdapter;

    private RecyclerView participantsList;
    Button blockButton, reportButton;
    String blockText, unblockText;

    // status code of friend , not friend block and unblock
    private int[] blockStatusCodes = new int[]{82, 243};

    TextView addParticipantText;


    @Override
    public void onLocalDataReceived(int localActionId, Object objectValue) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so a capture result delivered after the activity was
        // recreated can still find its file.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(R.layout.background_layout);
        // Paired with the removal in onDestroy, which passes the same code array.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(blockStatusCodes, this);

        progressDialog = new ProgressDialog(this);
        friendUserId = getIntent().getLongExtra("friendId", 0);
        // Falls back to the logged-in user's table id when the caller sends no acting sender.
        currentSenderId = getIntent().getLongExtra("current_sender", UserSession.getInstance(App.getContext()).getUserTableId());

        friendName = getIntent().getStringExtra("friend_name");
        friendImagePath = getIntent().getStringExtra("friend_imagepath");

        deviceFrom = getIntent().getIntExtra("device_from", 0);
        deviceStatus = getIntent().getIntExtra("device_status", 0);
        lastOnline = getIntent().getStringExtra("last_online");
        deviceMood = getIntent().getIntExtra("device_mood", 0);

        // Views must be bound before any of the steps below touch them; bindViews also sets the
        // initial switch states.
        bindViews();


        // friendProfile has to exist before popuLateList, updateBlockUi, loadCoverImage and
        // updateChatAccessLayer, all of which read it.
        friendProfile = ChatUtils.getFriendProfileForImage(friendUserId, friendName, "");

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_custom_h);


        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("" + friendName);


        // chatDb must be assigned before loadChatBackgrounds, which queries it.
        chatDb = ChatSmsDatabase.getChatSmsDatabaseInstance();
        chatBgUrl = ChatBackgroundStore.getChatBg(friendUserId);
        ChatUtils.addChatUserBackground(chatBgUrl);


        loadChatBackgrounds();

        popuLateList();

        updateBlockUi();

        loadCoverImage();

        // Runs after updateBlockUi so its choices about chat_access_layer can override the
        // visibility set there.
        updateChatAccessLayer();
    }

    private void loadCoverImage() {
        // Custom target: the default cover is shown while loading and on failure, and only a
        // successful load replaces it.
        ViewTarget<ImageView, GlideDrawable> coverImageTarget = new ViewTarget<ImageView, GlideDrawable>(coverImage) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                coverImage.setImageResource(R.drawable.default_cover_image);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                coverImage.setImageResource(R.drawable.default_cover_image);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                coverImage.setImageDrawable(resource.getCurrent());
            }
        };

        // Any exception while building the request is swallowed, leaving the default or layout
        // image in place.
        try {
            DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(ChatUtils.getUrlWithBase(friendProfile.getProfileImagePathCrop()));
            // SOURCE caches the original downloaded data rather than the transformed result.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.into(coverImageTarget);
        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Drops the adapter reference; showBackgroundGrid would create a new one if called again.
        if (chatBgAdapter != null) {
            chatBgAdapter = null;
        }

        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(blockStatusCodes, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatUtils.openFriendProfile(this, participantProfiles.get(position));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up arrow behaves exactly like the back button.
            case android.R.id.home: {
                onBackPressed();
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Avoids leaving the background-fetch dialog attached to a window that is going into the
        // background.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


    @Override
    public void onReceivedMessage(ServerMessage message) {

        // May be called off the UI thread, so every view change below is posted with
        // runOnUiThread.
        final JSONObject jObject = message.getJsonObject();
        int action = message.getAction();

        switch (action) {
            case 82:

                try {
                    // Acts only on a successful packet whose "sn" is 7 and whose utId is this
                    // friend; anything else, or a missing key, is ignored.
                    if (jObject.getBoolean(JsonKeys.success)) {

                        if (jObject.getInt("sn") == 7) {
                            long utID = jObject.getLong("utId");
                            if (utID == friendUserId) {
                                ChatConstants.blockPanelChanged = true;

                                // Reads the friend's refreshed profile from the session and
                                // mirrors its chat access flag (1 means allowed) into the switch;
                                // this programmatic change does not trigger a server call because
                                // onCheckedChanged ignores unpressed switches.
                                final Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(friendUserId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean canChat = profile.getChatAccess() == 1;

                                        setSwitchChecked(chatAccessSwitch, canChat);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException ignored) {
                }

                break;

            case 243:

                try {
                    // Only the first id in idList is examined; a missing or empty list throws and
                    // is swallowed by the catch below.
                    JSONArray idArray = jObject.getJSONArray("idList");
                    final long userId = idArray.getLong(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userId == friendUserId) {
                                ChatConstants.blockPanelChanged = true;
                                // Restyles the block button the same way updateBlockUi does, using
                                // the block and unblock texts loaded there.
                                if (ChatUtils.isNonFriendBlockByMe(userId, currentSenderId)) {
                                    blockButton.setText(unblockText);

                                    XmlResourceParser xrp = getResources().getXml(R.xml.unblock_text_color);
                                    try {
                                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                                        blockButton.setTextColor(csl);
                                    } catch (Exception ignored) {
                                    }

                                    blockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                } else {
                                    blockButton.setText(blockText);

                                    try {
                                        XmlResourceParser xrp = getResources().getXml(R.xml.block_text_color);
                                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                                        blockButton.setTextColor(csl);

                                    } catch (Exception ignored) {
                                    }

                                    blockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.block_friend_new, 0, 0, 0);

                                }

                            }
                        }
                    });

                } catch (Exception e) {
                }

                break;


        }
    }

    public void popuLateList() {
        // Always rebuilt with exactly two rows: the friend first, then the user or page the chat
        // is acting as.
        participantProfiles = new ArrayList<>();
        participantProfiles.add(friendProfile);

        Profile myProfile = new Profile();

        // When acting as one of the user's pages, the own row carries the page id and a
        // "You(PageName)" label; otherwise it carries the user's own id and the plain "You" text.
        if (UserSession.getInstance(App.getContext()).getPageHelper().isMyPage(currentSenderId)) {
            myProfile.setUserTableId(currentSenderId);
            myProfile.setFirstName(getString(R.string.you)+
                    "(" + UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(currentSenderId).getFullName() + ")");
        } else {
            myProfile.setUserTableId(UserSession.getInstance(App.getContext()).getUserTableId());
            myProfile.setFirstName(""+getString(R.string.you));
        }
        participantProfiles.add(myProfile);

        participantCountText.setText(participantsLabel + participantProfiles.size() + ")");

        if (participantProfiles.size() > 0) {

            // Row taps go through openProfile, which ignores taps on the acting identity's own
            // row.
            participantAdapter = new ParticipantAdapter(participantProfiles, new ParticipantAdapter.ItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    openProfile(participantProfiles.get(position));
                }
            });
            participantsList.setAdapter(participantAdapter);
            participantLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            participantsList.setLayoutManager(participantLayoutManager);

            // Status overrides before the friend's status is handed to the adapter: a status of 2
            // forces lastOnline to "2", and a mood of 2 forces both status and lastOnline to 40,
            // e.g. status 1 with mood 2 becomes 40 and "40".
            if (deviceStatus == 2) {
                lastOnline = "2";
            }

            if (deviceMood == 2) {
                deviceStatus = 40;
                lastOnline = "40";
            }

            // The own row always gets the fixed values 2, 2 and "2", keyed by the logged-in user's
            // id rather than currentSenderId.
            participantAdapter.addUserStatusFromFriend(UserSession.getInstance(App.getContext()).getUserTableId(), 2, 2, "2");
            participantAdapter.addUserStatusFromFriend(friendUserId, deviceStatus, deviceFrom, lastOnline);
        } else if (participantProfiles.size() == 0) {
            participantsList.setAdapter(null);
        }



    }

    @Override
    public void setBackgroundOption() {
        // Called through the ChatBackgroundListener interface: reports a background change to the
        // caller and closes this screen.
        setResult(RESULT_OK, new Intent());
        finish();
    }


    private void bindViews() {
        divider = findViewById(R.id.div_2);
        secretVisibleText = findViewById(R.id.tv_secret_visible);
        coverImage = findViewById(R.id.userImage_second);
        addParticipantText = findViewById(R.id.tv_add_participant);
        blockButton = findViewById(R.id.block_btn);
        reportButton = findViewById(R.id.btn_report);
        // Report starts hidden; updateBlockUi decides whether to show it.
        reportButton.setVisibility(View.GONE);
        reportButton.setOnClickListener(this);
        participantCountText = findViewById(R.id.tv_participant);
        participantsList = findViewById(R.id.rv_participants);

        addParticipantText.setOnClickListener(this);

        blockButton.setOnClickListener(this);
        moreBackgroundText = (TextView) findViewById(R.id.tv_more_background);
        showAllBgText = (TextView) findViewById(R.id.tv_show_all_bg);
        moreBackgroundText.setOnClickListener(this);
        showAllBgText.setOnClickListener(this);

        chatGridView = (RecyclerView) findViewById(R.id.chatGridView);
        // Four columns, matching the four-item collapsed view used by loadChatBackgrounds.
        chatGridView.setLayoutManager(new GridLayoutManager(this, 4));

        imageSaveSwitch = (SwitchCompat) findViewById(R.id.switch_view_image_save);
        imageSaveSwitch.setOnCheckedChangeListener(this);
        secretVisibleSwitch = (SwitchCompat) findViewById(R.id.switch_view_secret_visible);
        secretVisibleSwitch.setOnCheckedChangeListener(this);
        notificationSwitch = (SwitchCompat) findViewById(R.id.switch_view_notification);

        notificationSwitch.setOnCheckedChangeListener(this);

        chatAccessSwitch = findViewById(R.id.switch_view_chat_access);
        chatAccessSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.tv_show_media).setOnClickListener(this);
        findViewById(R.id.tv_show_fav_chat).setOnClickListener(this);
        // Initial states are set after the listeners are attached, but onCheckedChanged ignores
        // them because the switches are not pressed.
        setSwitchChecked(imageSaveSwitch, ChatBackgroundStore.isImageSaveCheckedByUId(friendUserId));
        setSwitchChecked(secretVisibleSwitch, ChatBackgroundStore.isSecretTimerVisible(friendUserId, SOURCE_TAG));
        setSwitchChecked(notificationSwitch, ChatBackgroundStore.isNotificationCheckedByUId(friendUserId));
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // createImageFileUri also sets imagePath, which onActivityResult reads for request code
        // 1113.
        pendingImageUri = createImageFileUri();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
        startActivityForResult(takePictureIntent, 1113);
    }


    private void showBlockDialog() {
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        View.OnClickListener okClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when the user confirms; the cancel listener does nothing and the
                // dialog just closes.
                ChatUtils.blockNonFriend(friendUserId, friendName, friendImagePath, currentSenderId);
            }
        };

        DialogUtils.showNonCancelableDialogWithDoubleBtn(this, String.format(getString(R.string.profile_want_to_block), friendName),
                String.format(getString(R.string.profile_block_text), friendName), getString(R.string.cancel), getString(R.string.yes),
                cancelClickListener, okClickListener, true);
    }

    private void updateChatAccessLayer() {
        // Compares a constant from ShareHelper, so the result is fixed for a given build.
        if (ShareHelper.TYPE_FACEBOOK == 7) {
            // The add-participant entry shows only when not acting as one of the user's pages and
            // the friend's profile type is 1; otherwise the chat access layer is also hidden here.
            if (!ChatUtils.isMyPageId(currentSenderId) && friendProfile.getProfileType() == 1) {
                addParticipantText.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.chat_access_layer).setVisibility(View.GONE);
                // INVISIBLE keeps the entry's layout space, unlike GONE.
                addParticipantText.setVisibility(View.INVISIBLE);
            }
        } else {
            addParticipantText.setVisibility(View.INVISIBLE);
        }
    }

    private Uri createImageFileUri() {
        // Unique per capture through the date-time part, e.g. Image followed by the timestamp and
        // ".jpg" in the chat save directory.
        File file = new File(ChatUtils.chatFileSaveDirectory("/ringID_images") + "/" + "Image" + ChatUtils.getTakePhotoDateTime() + ".jpg");
        // The authority string must match a FileProvider declared in the app manifest or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "com.lantazo.vendor.provider", file);
        imagePath = file.getAbsolutePath();
        return uri;
    }

    @Override
    public void moreBackgorundOption(String option, boolean forAll) {
        BottomSheet.BottomSheetBuilder bottomSheetBuilder = new BottomSheet.BottomSheetBuilder(this);
        bottomSheetBuilder.sheet(R.menu.menu_chat_more_dialog);
        // which is the id of the chosen menu item, so the cases compare against menu resource ids.
        bottomSheetBuilder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.item_choose_existing:
                        // Without read permission the request is made and the action stops; this
                        // method does not resume it, so the user chooses again after granting.
                        if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(SingleChatSettingsActivity.this)) {
                            ActivityCompat.requestPermissions(SingleChatSettingsActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                            return;
                        }
                        if (AppUtils.checkMemoryCardAvailability()) {

                            Intent imageGalleryIntent = new Intent(SingleChatSettingsActivity.this, CustomImageGalleryActivity.class);
                            imageGalleryIntent.putExtra("friendId", friendUserId);
                            // The same value 1115 is sent as an extra and used as the request code
                            // checked in onActivityResult.
                            imageGalleryIntent.putExtra("clssId", 1115);
                            startActivityForResult(imageGalleryIntent, 1115);
                            SingleChatSettingsActivity.this.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);

                        } else {
                            ToastHelper.show(App.getContext(), App.getContext().getResources().getString(R.string.memory_card_need));
                        }
                        break;
                    case R.id.item_take_photo:
                        // Same pattern as storage: ask for camera permission with request code 2
                        // and stop.
                        if (!PermissionUtils.check_CAMERA_Permission(SingleChatSettingsActivity.this)) {
                            ActivityCompat.requestPermissions(SingleChatSettingsActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                            return;
                        }
                        launchCamera();
                        break;
                    case R.id.item_more_background:
                        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                            ToastHelper.showShort(App.getContext(), R.string.check_network);
                        } else {
                            // From Honeycomb on, the thread pool executor runs the fetch in
                            // parallel instead of on the serial default executor.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new ChatBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new ChatBackgroundTask().execute();
                            }
                        }
                        break;
                }
            }
        });
        bottomSheetBuilder.build().show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing; request code 500 from the add-participant
        // screen is not handled here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1113) {
                // The captured file becomes this friend's background as a file URI, then the grid
                // is rebuilt and the result marks a change for the caller.
                ChatUtils.updateChatBackground(friendUserId, "file://" + imagePath);
                loadChatBackgrounds();
                setResult(RESULT_OK, new Intent());
                ChatUtils.addPictureToGallery(App.getContext(), imagePath);
            } else if (requestCode == 1115) {
                // The gallery screen receives the friend id, so only a grid reload and a result
                // are needed here.
                loadChatBackgrounds();
                setResult(RESULT_OK, new Intent());
            }

        }
    }

    private void loadChatBackgrounds() {
        chatBackgrounds = new ArrayList<>();
        // Re-reads the stored background each time so the database query can take the current
        // selection into account.
        chatBgUrl = ChatBackgroundStore.getChatBg(friendUserId);
        chatBackgrounds = chatDb.getChatBgFromDB(friendUserId, chatBgUrl);

        // More than four items collapse to four with a "show all" toggle; e.g. 6 items show 4 and
        // reset the toggle, while 3 items show all 3 and hide the toggle.
        if (chatBackgrounds.size() > 4) {
            showBackgroundGrid(4);
            showingAllBackgrounds = false;
            showAllBgText.setVisibility(View.VISIBLE);
            showAllBgText.setText(getString(R.string.chat_show_all_background));
        } else {
            showBackgroundGrid(chatBackgrounds.size());
            showAllBgText.setVisibility(View.GONE);
        }
    }


    private void updateBlockUi() {
        // First branch: chatting as oneself with an actual friend, where the chat access switch
        // applies instead of the block button.
        if (currentSenderId == UserSession.getInstance(App.getContext()).getUserTableId()
                && UserSession.getInstance(App.getContext()).isFriend(friendUserId)) {

            findViewById(R.id.chat_access_layer).setVisibility(View.VISIBLE);

            boolean canChat;
            Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(friendUserId);

            // Contact type 3 hides access, block and secret-timer controls altogether.
            if (profile.getContactType() == 3) {
                findViewById(R.id.chat_access_layer).setVisibility(View.GONE);
                blockButton.setVisibility(View.GONE);
                hideSecretViews();
            } else {
                canChat = profile.getChatAccess() == 1;
                setSwitchChecked(chatAccessSwitch, canChat);
                blockButton.setVisibility(View.GONE);
            }
        } else {
            // Second branch: a non-friend or a chat run as a page. Profile type 2 hides every
            // control and returns before the button styling below.
            if (friendProfile != null && friendProfile.getProfileType() == 2) {
                findViewById(R.id.chat_access_layer).setVisibility(View.GONE);
                blockButton.setVisibility(View.GONE);
                hideSecretViews();
                return;
            }
            // Reporting is offered only when not acting as one of the user's pages.
            if (ChatUtils.isMyPageId(currentSenderId)) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
            blockButton.setVisibility(View.VISIBLE);

            // These texts are also used by the 243 handler in onReceivedMessage.
            unblockText = App.getContext().getResources().getString(R.string.unblock_text);
            blockText = App.getContext().getResources().getString(R.string.block_fragment);

            if (ChatUtils.isNonFriendBlockByMe(friendUserId, currentSenderId)) {
                blockButton.setText(unblockText);

                XmlResourceParser xrp = getResources().getXml(R.xml.unblock_text_color);
                try {
                    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                    blockButton.setTextColor(csl);
                } catch (Exception ignored) {
                }

                blockButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                blockButton.setText(blockText);

                try {
                    XmlResourceParser xrp = getResources().getXml(R.xml.block_text_color);
                    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                    blockButton.setTextColor(csl);

                } catch (Exception ignored) {
                }

                blockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.block_friend_new, 0, 0, 0);

            }
            // Chat access and secret-timer controls never apply in this branch.
            findViewById(R.id.chat_access_layer).setVisibility(View.GONE);
            hideSecretViews();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps pass; setChecked calls from code leave isPressed false and are ignored,
        // which keeps programmatic syncs from saving settings or calling the server.
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                case R.id.switch_view_image_save:

                    // The first three switches are local per-friend settings saved through
                    // ChatBackgroundStore.
                    ChatBackgroundStore.saveImageCheckByUId(friendUserId, isChecked);
                    setSwitchChecked(imageSaveSwitch, isChecked);
                    break;
                case R.id.switch_view_secret_visible:

                    ChatBackgroundStore.saveSecretTimerVisibility(friendUserId, isChecked);
                    setSwitchChecked(secretVisibleSwitch, isChecked);
                    break;
                case R.id.switch_view_notification:

                    ChatBackgroundStore.saveNotificationCheckByUId(friendUserId, isChecked);
                    setSwitchChecked(notificationSwitch, isChecked);

                    break;
                case R.id.switch_view_chat_access:

                    if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                        ToastHelper.showShort(App.getContext(), R.string.check_network);
                        // Offline, the switch flips back to its previous state; that reset is
                        // programmatic and so does not re-enter this handler.
                        setSwitchChecked(chatAccessSwitch, !isChecked);
                    } else {
                        // Checked means chat access is allowed, so it unblocks; unchecked blocks
                        // chat access only.
                        if (isChecked) {
                            ChatUtils.unblockOnlyChatAccess(friendUserId, currentSenderId);
                        } else {
                            ChatUtils.blockOnlyChatAccess(friendUserId, friendName, friendImagePath, currentSenderId);
                        }
                        setSwitchChecked(chatAccessSwitch, isChecked);
                    }

                    break;

            }
        }
    }

    /**
     * Runs on ChatBackgroundTask's worker thread; a null or malformed response, or any bad entry,
     * is swallowed, and entries handled before the failure stay added.
     */
    private void parseChatBackgrounds(String chatBgResponse) {

        try {
            JSONObject resObject = new JSONObject(chatBgResponse);

            if (resObject.getBoolean(JsonKeys.success)) {
                BackgroundItem item;
                JSONArray jsonArray = resObject.getJSONArray("chatBgImageList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject childObject = jsonArray.getJSONObject(i);
                    int id = childObject.getInt("id");
                    String name = childObject.getString("name");
                    item = new BackgroundItem();
                    item.setId(id);
                    item.setName(name);
                    // The URL uses a "d2/" path with the device resolution and a "thumb" prefix on
                    // the item name.
                    item.setFullurl(ChatUrls.getChatBgFullUrl("d2/" + ChatUtils.getDeviceResolution(), "thumb" + name));

                    ChatUtils.addChatUserBackground(item);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void openProfile(Profile profile) {
        // Tapping the acting identity's own row opens nothing.
        if (profile.getUserTableId() == currentSenderId) {
            return;
        }
        ChatUtils.openFriendProfile(this, profile);
    }

    private void hideSecretViews() {
        divider.setVisibility(View.GONE);
        secretVisibleText.setVisibility(View.GONE);
        secretVisibleSwitch.setVisibility(View.GONE);
    }

    private void setSwitchChecked(SwitchCompat switchCompat, boolean isChecked) {
        // Single place for programmatic switch changes, all of which onCheckedChanged skips
        // because no press is involved.
        switchCompat.setChecked(isChecked);
    }

    private void showBackgroundGrid(int displayCount) {
        // The adapter is created once and then reused; later calls swap in the new list and count
        // and notify it.
        if (chatBgAdapter == null) {
            chatBgAdapter = new ChatBackgroundAdapter(this, this, friendUserId);
            chatBgAdapter.setAdapterData(chatBackgrounds);
            chatBgAdapter.setDisplayCount(displayCount);
            chatGridView.setAdapter(chatBgAdapter);
        } else {
            chatBgAdapter.setAdapterData(chatBackgrounds);
            chatBgAdapter.setDisplayCount(displayCount);
            chatBgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.block_btn:
                // Unblocking a non-friend happens at once with no confirmation; blocking always
                // asks first.
                if (ChatUtils.isNonFriendBlockByMe(friendUserId, currentSenderId)) {
                    blockOrUnblockNonFriend(true);
                } else {
                    Profile profile = UserSession.getInstance(App.getContext()).getFriendProfile(friendUserId);
                    // With friendship status 3, blocking is replaced by a confirmation that sends
                    // an ignore-friend update, and only when online.
                    if (profile != null && profile.getFriendShipStatus() == 3) {
                        String msg = getString(R.string.cancel_friend_blocking_stage);

                        View.OnClickListener cancelClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };

                        View.OnClickListener okClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                                    AppUtils.checkNetworkToast(App.getContext());
                                } else {
                                    FriendRequestSender.sendIgnoreFriendUpdate(SOURCE_TAG, friendUserId);
                                }
                            }
                        };
                        DialogUtils.showDialogWithDoubleBtnNoTitle(this, msg, getString(R.string.no),
                                getString(R.string.yes), cancelClickListener, okClickListener, false);
                    } else {
                        blockOrUnblockNonFriend(false);
                    }
                }
                break;
            case R.id.btn_report:

                ReportBlockDialog fd = new ReportBlockDialog();
                Bundle b = new Bundle();
                b.putLong("utId", friendUserId);
                b.putLong("roleId", currentSenderId);
                // The report dialog gets the friend id, the acting identity as roleId, and the
                // friend's profile type.
                b.putInt("profileType", friendProfile.getProfileType());
                fd.setArguments(b);
                fd.show(getSupportFragmentManager(), null);

                break;
            case R.id.tv_add_participant:
                // This local variable shadows the field and is read fresh from the session; group
                // creation needs an existing friend whose contact type is not 3.
                Profile friendProfile = UserSession.getInstance(App.getContext()).getFriendProfile(friendUserId);

                if (friendProfile != null && UserSession.getInstance(App.getContext()).isFriend(friendUserId)
                        && friendProfile.getContactType() != 3) {
                    Intent friendListIntent = new Intent(this, CreateNewGroupChatActivity.class);
                    friendListIntent.putExtra("friendId", friendUserId);
                    startActivityForResult(friendListIntent, 500);
                    overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                } else {
                    Toast.makeText(this, App.getContext().getString(R.string.group_creation), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_more_background:

                moreBackgorundOption(App.getContext().getString(R.string.more_background), false);
                break;
            case R.id.tv_show_all_bg:
                // Toggles between the full list and the first four, then flips the flag; e.g.
                // collapsed shows all and switches the label to the "less" text.
                if (!showingAllBackgrounds) {
                    showBackgroundGrid(chatBackgrounds.size());
                    showAllBgText.setText(getString(R.string.chat_less_more_background));
                } else {
                    showBackgroundGrid(4);
                    showAllBgText.setText(getString(R.string.chat_show_all_background));
                }
                showingAllBackgrounds = !showingAllBackgrounds;
                break;

            case R.id.tv_show_media:

                Intent mediaHistoryIntent = new Intent(this, MediaHistoryActivity.class);
                mediaHistoryIntent.putExtra("CallingFrom", false);
                mediaHistoryIntent.putExtra("friendId", friendUserId);
                mediaHistoryIntent.putExtra("contactName", friendName);
                mediaHistoryIntent.putExtra("current_sender", currentSenderId);
                // CLEAR_TOP reuses an existing media history screen in the task instead of
                // stacking another.
                mediaHistoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mediaHistoryIntent);
                overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
                break;

            case R.id.tv_show_fav_chat:
                FavoriteChatDialog favoriteChatDialog = new FavoriteChatDialog();

                Bundle createBundle = new Bundle();
                createBundle.putLong("friendId", friendUserId);
                createBundle.putLong("current_sender", currentSenderId);
                favoriteChatDialog.setArguments(createBundle);
                favoriteChatDialog.show(getSupportFragmentManager(), null);
                break;
        }
    }

    private void blockOrUnblockNonFriend(boolean isBlockByMe) {
        if (isBlockByMe) {
            ChatUtils.unblockNonFriend(friendUserId, currentSenderId);
        } else {
            showBlockDialog();
        }
    }

    /**
     * Fetches the server background list off the UI thread, parses it in the same thread, then
     * rebuilds the grid on the UI thread.
     */
    private class ChatBackgroundTask extends AsyncTask<Void, Void, Void> {
        private String bgResponse;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.getting_image));
            // Cancelable, so the dialog may already be gone when onPostExecute checks it.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Network or parse failures are swallowed; onPostExecute still runs and reloads the
            // grid.
            try {
                String bgUrl = ChatUrls.CHATBGIMAGE_URL();
                bgResponse = HttpRequestSender.sendHttpReq(bgUrl);

                SingleChatSettingsActivity.this.parseChatBackgrounds(bgResponse);

            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Rebuilds the grid from chatDb and the store whether or not the fetch succeeded.
            loadChatBackgrounds();
        }

    }

}
