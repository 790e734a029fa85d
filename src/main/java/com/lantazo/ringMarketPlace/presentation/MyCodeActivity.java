/*
 * Shows the signed-in user's profile picture, name and formatted ID, and renders that ID as a QR
 * code image that can be saved, shared through the Facebook share dialog, or sent to another app
 * through a chooser. onCreate builds the views, reads the profile from UserSession to fill
 * formattedUid, and then starts a background task that encodes formattedUid into qrBitmap. The
 * share, send and save handlers all read qrBitmap, so until that task finishes the share and send
 * actions find it null and do nothing. Results from Facebook, and from an activity started with
 * request code 1131, come back through onActivityResult.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.lantazo.baseclasses.Profile;
import com.lantazo.newsfeed.NewsfeedActions;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.ProfileUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.InviteFriendOnlyActivity;
import com.lantazo.widgets.ProfileImageView;

import java.io.File;
import java.io.FileOutputStream;

import app.core.user.session.UserSession;
import app.chat.info.ChatUtils;

public class MyCodeActivity extends LocalizedActivity implements View.OnClickListener {
    private ConstraintLayout inviteFriendLayout;
    private ConstraintLayout photoSaveLayout, sendToLayout;
    /**
     * Written by QrCodeGenerationTask on a background thread and read on the main thread by the
     * click handlers. It stays null if encoding throws.
     */
    private Bitmap qrBitmap;
    private ProfileImageView profileImage;
    /**
     * Created in initViews and registered with callbackManager there, so the outcome of each share
     * shows up as one of the toasts in that callback.
     */
    private ShareDialog shareDialog;
    private ProgressBar progressBar;
    ImageView barcodeImage;
    TextView fullNameView;
    TextView ringIdView;
    Button scanCodeButton;
    ImageView backButton;
    TextView titleView;
    String logTag = MyCodeActivity.class.getName();
    /**
     * Created in onCreate before initViews runs, because initViews registers the share dialog
     * callback against it. onActivityResult forwards Facebook request codes to it.
     */
    private CallbackManager callbackManager;
    /**
     * Holds the QR payload. loadProfile sets it only when a profile exists and its formatted ID is
     * non-null; otherwise the QR task encodes the initial value.
     */
    String formattedUid = "";

    /**
     * Called from initViews after the views are looked up. It must finish before generateQrCode
     * runs, because it fills formattedUid. A null profile leaves the name, ID and image views
     * untouched.
     */
    private void loadProfile() {
        Profile profile = UserSession.getInstance(this).getUserProfile();
        if (profile != null) {
            ProfileUtils.setImageFromProfile(Glide.with(App.getContext()), profileImage, profile.getImagePath(),
                    profile.getFullName(), profile.getProfileColor(), profile.getUpdateTime());


            String ringId = Profile.getNonProfileFormatedUid(profile.getUserIdentity());
            // Concatenating with an empty string turns a null full name into the text "null"
            // instead of passing null to setText.
            String fullNameText = profile.getFullName() + "";
            fullNameView.setText(fullNameText);
            if (ringId != null) {
                // The ID is shown in its spaced form, while the QR payload uses the form without
                // spaces.
                ringIdView.setText(getString(R.string.profileIDWithRingId, ringId));
                formattedUid = Profile.getNonProfileFormatedUidWithOutSpace(profile.getUserIdentity());
            }
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCodeActivity.class);
        // SINGLE_TOP reuses an instance that is already at the top of the task instead of stacking
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Launching the chat needs all three conditions: RESULT_OK, non-null data and request
            // code 1131. The user's table id is passed along with the returned intent.
            if (data != null && requestCode == 1131) {
                ChatUtils.startChatActivity(this, data, UserSession.getInstance(App.getContext()).getUserTableId());
            }
        }
        ShareHelper.debugLog(logTag, " requestCode IS " + requestCode);
        // This runs whatever the result code is, so cancel and error outcomes of the share dialog
        // also reach its registered callback.
        if (callbackManager != null && FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_selectionIV:
                finish();
                break;

            case R.id.invite_friend_layout:
                Intent intent = new Intent(this, InviteFriendOnlyActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_media_share_on_facebook: {
                // If the named package is not installed, a toast is shown and the handler returns
                // without sharing.
                String packageName = "com.facebook.katana";
                if (!AppUtils.isAppInstalled(getApplicationContext(), packageName)) {
                    Toast.makeText(this, "You do not have facebook installed in your device", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Without the storage permission, read and write access is requested with
                    // request code 5, and nothing is shared on this tap.
                    if (PermissionUtils.check_WRITE_EXTERNAL_STORAGE_Permission(this)) {

                        Intent intent1 = new Intent(Intent.ACTION_SEND);
                        intent1.setType("image/jpg");
                        if (qrBitmap != null) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // The Facebook share is built and shown inside doInBackground.
                                    // A Looper is prepared for that worker thread if it has none.
                                    // Any exception is logged rather than rethrown.
                                    if (Looper.myLooper() == null) {
                                        Looper.prepare();
                                    }
                                    try {
                                        SharePhoto photo = new SharePhoto.Builder().setBitmap(qrBitmap).build();
                                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                                        shareDialog.show(content);
                                    } catch (Exception e) {
                                        ShareHelper.errorLog(logTag, e.getMessage());
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    }
                }
            }
            break;

            case R.id.menu_photo_save_layout:
                NewsfeedActions.saveImageInGallaryFromBitmap(logTag, this, qrBitmap);
                break;

            case R.id.menu_send_to_layout:
                try {
                    if (qrBitmap != null) {
                        // The file name is the current millisecond clock plus ".jpg". For example,
                        // a clock value of 123456 gives 123456.jpg in the public Pictures
                        // directory, so repeated taps create separate files.
                        String name = System.currentTimeMillis() + ".jpg";
                        File myFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
                        FileOutputStream out = new FileOutputStream(myFolder);
                        // The bitmap is written as a JPEG at quality 100 and the stream is closed
                        // before the file's URI is handed to another app.
                        qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Intent intent2 = new Intent(Intent.ACTION_SEND);
                        intent2.setType("image/*");
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent2.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        intent2.putExtra(Intent.EXTRA_TITLE, "Image sent via " + getResources().getString(R.string.app_name));
                        Uri imageUri = null;
                        // On API 24 (N) and above, the file is exposed through FileProvider with
                        // the given authority. Older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(MyCodeActivity.this, "com.lantazo.vendor.provider", myFolder);
                        } else {
                            imageUri = Uri.fromFile(myFolder);
                        }
                        intent2.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent2.putExtra(android.content.Intent.EXTRA_TEXT, "Image sent via " + getResources().getString(R.string.app_name));
                        // Read and write URI grants are both added, and NEW_TASK is set on the
                        // inner intent before it is wrapped in the chooser.
                        intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent2, "Share this image"));
                    }
                } catch (Exception e) {
                    // Any failure while writing the file or building the intent lands here, for
                    // example when the Pictures file cannot be opened. The user sees the
                    // share_unsuccessful toast.
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.share_unsuccessful), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.scan_code:
                // Opens the scanner in PROFILE mode.
                BarcodeScanningActivity.start(this, BarcodeScanType.PROFILE, false);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        // This must come before initViews, which registers the share dialog callback on
        // callbackManager.
        callbackManager = CallbackManager.Factory.create();
        initActionBar();
        initViews();
        // Started last, so loadProfile has already set formattedUid by the time the task encodes
        // it.
        generateQrCode();
    }

    private void initActionBar() {
        backButton = findViewById(R.id.actionbar_back_selectionIV);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.my_code));
    }

    private void initViews() {
        profileImage = findViewById(R.id.profileImage);
        barcodeImage = findViewById(R.id.barcode_iv);
        fullNameView = findViewById(R.id.profile_full_name);
        ringIdView = findViewById(R.id.ring_id);
        progressBar = findViewById(R.id.progressbar);
        scanCodeButton = findViewById(R.id.scan_code);
        inviteFriendLayout = findViewById(R.id.invite_friend_layout);
        photoSaveLayout = findViewById(R.id.menu_photo_save_layout);
        sendToLayout = findViewById(R.id.menu_send_to_layout);
        loadProfile();
        shareDialog = new ShareDialog(this);

        scanCodeButton.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        sendToLayout.setOnClickListener(this);
        photoSaveLayout.setOnClickListener(this);

        // Each share outcome maps to one toast: success, cancel, or error. The error's stack trace
        // is also printed.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(MyCodeActivity.this, getString(R.string.shared), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MyCodeActivity.this, getString(R.string.shared_canceled), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Toast.makeText(MyCodeActivity.this, getString(R.string.share_unsuccessful), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the encoding off the main thread. The progress bar is visible from onPreExecute until
     * onPostExecute.
     */
    void generateQrCode() {
        new QrCodeGenerationTask().execute();
    }

    /**
     * An inner class, so it reads and writes the activity's qrBitmap, formattedUid and views
     * directly.
     */
    private class QrCodeGenerationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                BarcodeEncoder writer = new BarcodeEncoder();
                // Width and height are both 200 dp converted to pixels by ShareHelper.dpToPx, so
                // the code is square at any screen density.
                qrBitmap = writer.encodeBitmap(formattedUid, BarcodeFormat.QR_CODE, ShareHelper.dpToPx(MyCodeActivity.this, 200), ShareHelper.dpToPx(MyCodeActivity.this, 200));
            } catch (Exception exception) {
                // encoding failure leaves the code image empty
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hides the progress bar and sets the image only when encoding produced a bitmap. A
            // failed encode leaves the image view as it was.
            MyCodeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if (qrBitmap != null) {
                        barcodeImage.setImageBitmap(qrBitmap);
                    }
                }
            });
        }
    }
}
