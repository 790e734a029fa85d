/*
 * Copies the owner's profile and cover images onto a page and then, if asked, starts a live
 * broadcast. onCreate registers for server actions 21, 63 and 103, reads the page id from the
 * intent and requests the owner profile. The reply to action 21 fills ownerProfile, shows its
 * images and prepares the FeedImage descriptors. The confirm button runs ProfileUploadTask, which
 * clones the images in the background, sends them and starts a 5000 ms timeout. Replies to 63 and
 * 103 for this page call makeDecisionToGoLive, which opens the publisher once the page profile
 * shows the images.
 */
package com.lantazo.ring.pageCreation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lantazo.baseclasses.KeyValuePair;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.ui.activity.LivePublisherActivity;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.App;
import com.lantazo.ring.profile.ui.parsing.ProfileJsonParser;
import com.lantazo.ring.settings.SettingsParentActivity;
import app.live.begin.ShopPickerDialog;
import com.lantazo.ringme.FriendActions;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.RoleUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.ProfileImageView;

import app.core.user.session.FriendRequestSender;
import app.core.user.session.UserSession;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import static com.lantazo.ring.AppLog.debugLog;
import static com.lantazo.ring.AppLog.printStackTrace;

public class SetUpPageProfileActivity extends LocalizedActivity implements ActionReceiveListener, View.OnClickListener {

    private final String TAG = SetUpPageProfileActivity.class.getSimpleName();
    private Profile pageProfile, ownerProfile;
    private ProgressDialog progressDialog;
    private LinearLayout backLayout;
    private TextView coverTextView;
    private Button confirmButton, skipButton;
    private ImageView coverImageView;
    private ProfileImageView profileImageView;
    private long pageId;
    /**
     * goLiveRequested lets makeDecisionToGoLive act only after confirm; uploadInProgress is set
     * after sending, cleared by a timeout or a successful decision, and read by the delayed
     * runnable.
     */
    private boolean goLiveRequested = false, uploadInProgress = false;
    /**
     * Both descriptors are created in prepareUploadImages, filled with cloned URLs on a background
     * thread and read on the UI thread; a null coverImageInfo means there is no owner cover to
     * copy.
     */
    private FeedImage profileImageInfo;
    private FeedImage coverImageInfo;
    /**
     * The same array instance is passed to add and remove the listener, so both calls cover the
     * same action codes.
     */
    private int[] acceptedActions = {21, 63, 103};


    /**
     * The extra key must match the one read in loadPageProfile; a missing extra yields page id 0.
     */
    public static void startActivity(Activity activity, long pageId) {
        Intent intent = new Intent(activity, SetUpPageProfileActivity.class);
        intent.putExtra("ext_page_id", pageId);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one the skip button passes to SettingsParentActivity, so an OK
        // result from settings opens the publisher and closes this screen.
        if (resultCode == RESULT_OK && requestCode == 100) {
            LivePublisherActivity.startPublisherActivity(SetUpPageProfileActivity.this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_selection_LL:
                onBackPressed();
                break;

            case R.id.btn_skip_update_later: {
                // Clearing the flag means a later reply to action 63 or 103 cannot start the
                // publisher through makeDecisionToGoLive.
                goLiveRequested = false;
                SettingsParentActivity.startActivityForResult(SetUpPageProfileActivity.this, pageProfile.getUserTableId(), 100);
            }

            break;

            case R.id.btn_yes: {
                goLiveRequested = true;
                new ProfileUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before requestOwnerProfile sends its request gives the action 21 reply a
        // listener, and loadPageProfile runs before the handlers that read pageProfile.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(acceptedActions, this);
        setContentView(R.layout.activity_set_up_page_profile);

        loadPageProfile();
        bindViews();
        requestOwnerProfile();
    }

    @Override
    protected void onDestroy() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(acceptedActions, this);
        super.onDestroy();
    }

    @Override
    public void onReceivedMessage(final ServerMessage msg) {
        // getBoolean throws when the success key is absent; that and any other exception is caught
        // and logged, so the message is simply dropped.
        try {
            JSONObject jsonObject = msg.getJsonObject();

            switch (msg.getAction()) {
                case 21: {
                    // Only a reply whose svcutId is missing or 0 counts as the owner profile,
                    // since optLong returns the default 0 for a missing key.
                    long upid = jsonObject.optLong("svcutId", 0);

                    if (upid == 0 && jsonObject.getBoolean(JsonKeys.success)) {
                        ownerProfile = UserSession.getInstance(App.getContext())
                                .getOwnerProfile().getCopy();

                        ProfileJsonParser.parseMyProfile(App.getContext(), jsonObject, ownerProfile);
                        // Both steps touch views, so they are posted to the UI thread, and both
                        // read the ownerProfile set just above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData();
                                prepareUploadImages();
                            }
                        });
                    }
                }
                break;

                case 63:
                    // Replies for other profiles are filtered out by this page's id; actions 63
                    // and 103 lead to the same decision, which re-checks both images each time.
                    if (RoleUtils.shouldHandleResponse(pageProfile.getUserTableId(), jsonObject) && jsonObject.getBoolean(JsonKeys.success)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                makeDecisionToGoLive();
                            }
                        });

                    }
                    break;

                case 103:
                    if (RoleUtils.shouldHandleResponse(pageProfile.getUserTableId(), jsonObject) && jsonObject.getBoolean(JsonKeys.success)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                makeDecisionToGoLive();
                            }
                        });

                    }
                    break;

            }
        } catch (Exception e) {
            printStackTrace(TAG, e);
        }

    }

    @Override
    public void onLocalDataReceived(int pakType, Object data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 7 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                LivePublisherActivity.startPublisherActivity(this);
            }
        }
    }

    /**
     * Dismissing progressdialog
     */
    private void dismissProgressDialog() {
        try {
            // Nulling the field makes the next showProgressDialog build a new dialog, and any
            // exception from dismiss is ignored.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requesting owner profile, whose images are cloned to the page
     */
    private void requestOwnerProfile() {
        // ownerProfile is still null when onCreate calls this, so the request is always sent then,
        // and its reply arrives as action 21.
        if (ownerProfile == null) {
            FriendRequestSender.sendOwnerProfileRequest();
            debugLog(TAG, "initServerCall " + 1);
        }
    }

    /**
     * binding views
     */
    private void bindViews() {
        coverTextView = (TextView) findViewById(R.id.txt_update_profile_cover);
        confirmButton = (Button) findViewById(R.id.btn_yes);
        skipButton = (Button) findViewById(R.id.btn_skip_update_later);
        backLayout = (LinearLayout) findViewById(R.id.actionbar_back_selection_LL);

        profileImageView = (ProfileImageView) findViewById(R.id.p_profilePhoto);
        coverImageView = (ImageView) findViewById(R.id.p_profileCoverPhoto);

        confirmButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Stays disabled until prepareUploadImages finds an owner profile image to copy.
        confirmButton.setEnabled(false);

        coverTextView.setText("");
        coverTextView.append(Html.fromHtml(getString(R.string.add_pro_cover_txt)));
    }

    /**
     * Decide to go live based on conditions
     */
    private void makeDecisionToGoLive() {

        if (goLiveRequested) {
            boolean shouldAction = true;

            // The check reads the session's current page profile instead of the pageProfile field
            // loaded in onCreate.
            Profile pp = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(pageId);

            // The cover path is required only when a cover was prepared, while the profile path is
            // always required. Example: with a cover prepared and only the profile path set,
            // nothing happens until a later reply finds both.
            if (coverImageInfo != null && TextUtils.isEmpty(pp.getCoverImagePathWithOutPrefix())) {
                shouldAction = false;
                debugLog(TAG, "makeDecisionToGoLive " + 1);
            }

            if (TextUtils.isEmpty(pp.getImagePathWithOutPrefix())) {
                shouldAction = false;
                debugLog(TAG, "makeDecisionToGoLive " + 2);
            }

            // On success the flag is cleared so the pending timeout runnable does nothing; when
            // checkPermission returns false the publisher is not opened here.
            if (shouldAction && !isFinishing()) {
                uploadInProgress = false;
                dismissProgressDialog();
                debugLog(TAG, "makeDecisionToGoLive " + 3);
                if (LiveUtils.checkPermission(this)) {
                    LivePublisherActivity.startPublisherActivity(SetUpPageProfileActivity.this);
                    finish();
                }
            } else {
                // Here uploadInProgress stays set, so the 5000 ms runnable later shows the network
                // toast unless a later reply succeeds first.
                debugLog(TAG, "makeDecisionToGoLive " + 4);
            }
        }
    }

    /**
     * Showing progressdialog
     */
    private void showProgressDialog() {
        // The guard keeps a second dialog from stacking over a visible one; the final false makes
        // the dialog not cancelable by the user.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(SetUpPageProfileActivity.this, getString(R.string.stp_pg_uploading),
                    getString(R.string.please_wait), true, false);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringprogress));
        }
    }

    /**
     * Fails if upload takes more than 5 secs
     */
    private void onUploadTimeout() {
        dismissProgressDialog();
        uploadInProgress = false;
        Toast.makeText(this, R.string.check_network, Toast.LENGTH_LONG).show();
    }

    /**
     * Preparing images to upload
     */
    private void prepareUploadImages() {
        {
            boolean shouldEnableConfirmButton = false;
            // Each image needs both an id and a path. The cover is optional, and confirm is
            // enabled only when the profile image qualifies. Example: an owner with a cover but no
            // profile image leaves confirm disabled.
            if (!TextUtils.isEmpty(ownerProfile.getCoverImageId()) && !TextUtils.isEmpty(ownerProfile.getCoverImagePathWithOutPrefix())) {
                coverImageInfo = new FeedImage();
                // Type 3 here and 2 below are the same values passed to cloneImage for the cover
                // and the profile image.
                coverImageInfo.setImageType(3);
                coverImageInfo.setImageId(ownerProfile.getCoverImageId());
            }
            if (!TextUtils.isEmpty(ownerProfile.getProfileImageId()) && !TextUtils.isEmpty(ownerProfile.getImagePathWithOutPrefix())) {
                profileImageInfo = new FeedImage();
                profileImageInfo.setImageType(2);
                profileImageInfo.setImageId(ownerProfile.getProfileImageId());
                shouldEnableConfirmButton = true;
            }
            confirmButton.setEnabled(shouldEnableConfirmButton);
        }
    }

    /**
     * Updating views
     */
    private void updateData() {
        ProfileUtils.setImageFromProfile(Glide
                .with(App.getContext()), profileImageView, ownerProfile.getImagePath(), ownerProfile.getFullName(), ownerProfile.getProfileColor(), ownerProfile.getUpdateTime());
        FriendActions.setCoverImageFromPrrofile(App.getContext(), coverImageView, ownerProfile, false, ownerProfile.getUpdateTime());
    }

    /**
     * Loading page profile
     */
    private void loadPageProfile() {
        pageId = getIntent().getLongExtra("ext_page_id", 0);
        pageProfile = UserSession.getInstance(App.getContext()).getPageHelper().getPageProfile(pageId);
    }

    /**
     * Task to upload page profile
     */
    private class ProfileUploadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Returns true only if the profile clone reports key 1 and the cover, when
                // prepared, also reports key 1; the cover is tried only after the profile
                // succeeds. Example: profile ok but cover clone returns null gives false.
                if (profileImageInfo != null) {
                    KeyValuePair<Integer, String> map = ShopPickerDialog.cloneImage(pageProfile, ownerProfile.getImagePathWithOutPrefix(),
                            2);
                    if (map != null && map.getKey() == 1) {
                        profileImageInfo.setIurl(map.getValue());
                        debugLog(TAG, "doInBackground " + "p " + profileImageInfo.getImageUrlWithoutPrefix());
                        if (coverImageInfo != null) {
                            map = ShopPickerDialog.cloneImage(pageProfile, ownerProfile.getCoverImagePathWithOutPrefix(),
                                    3);

                            if (map != null && map.getKey() == 1) {
                                coverImageInfo.setIurl(map.getValue());
                                debugLog(TAG, "doInBackground " + "c " + coverImageInfo.getImageUrlWithoutPrefix());
                            } else {
                                debugLog(TAG, "doInBackground " + 2);
                                return false;
                            }
                        }
                        debugLog(TAG, "doInBackground " + 3);
                        return true;
                    } else {
                        debugLog(TAG, "doInBackground " + 0);
                        return false;
                    }

                } else {
                    debugLog(TAG, "doInBackground " + 1);
                    return false;
                }

            } catch (Exception e) {
                printStackTrace(TAG, e);
                debugLog(TAG, "doInBackground " + 4);
            }
            // Reached only after an exception, since every other path returns earlier.
            debugLog(TAG, "doInBackground " + 5);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Nothing is shown or sent once the activity is finishing.
            if (!isFinishing()) {
                dismissProgressDialog();

                // The URLs are checked as well as the result, so an empty cloned URL also counts
                // as failure; any failure shows one dialog and sends nothing.
                if (!aBoolean || profileImageInfo == null || TextUtils.isEmpty(profileImageInfo.getImageUrlWithoutPrefix()) ||
                        (coverImageInfo != null && TextUtils.isEmpty(coverImageInfo.getImageUrlWithoutPrefix()))) {
                    DialogUtils.showDialogWithSingleBtnNoTitle(SetUpPageProfileActivity.this,
                            getResources().getString(R.string.unableToUpload), null, null, true);
                    return;
                }
                // The profile image is always sent first, and the cover follows only when it has a
                // URL.
                FriendRequestSender.sendProfileOrCoverImageToServer(TAG, profileImageInfo, pageProfile.getProfileType(),
                        pageProfile.getUserTableId());

                if (coverImageInfo != null && !TextUtils.isEmpty(coverImageInfo.getImageUrlWithoutPrefix())) {
                    FriendRequestSender.sendProfileOrCoverImageToServer(TAG, coverImageInfo, pageProfile.getProfileType(),
                            pageProfile.getUserTableId());
                }


                // Set right before the 5000 ms timer starts. In this class onUploadTimeout and
                // makeDecisionToGoLive clear it.
                uploadInProgress = true;
                // The dialog was dismissed above, so this shows a fresh one that stays until a
                // decision succeeds or the timeout fires.
                showProgressDialog();
                // Handler() binds to the current thread's looper; onPostExecute runs on the UI
                // thread, so the runnable does too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadInProgress) {
                            onUploadTimeout();
                        }
                    }
                }, 5000);

            }
        }
    }
}
