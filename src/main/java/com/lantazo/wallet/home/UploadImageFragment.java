/*
 * Dialog in which the user picks an image, uploads it and submits it with an invoice id as a
 * cash-wallet purchase, then sees the server's verdict. Tapping browse opens the gallery activity
 * under request code 1118. onActivityResult starts UploadImageTask, which uploads in the
 * background, stores the returned path in imageUrl and enables submit. submitPayment sends the
 * purchase and starts a 15-second timer. The action 1103 reply restores the buttons and opens a
 * success or failure dialog. imageUrl gates submission and timerTicking tells the reply handler
 * whether the timer still needs stopping. The server listener is added in onViewCreated and
 * removed in onDismiss.
 */
package com.lantazo.wallet.home;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.messenger.multimedia.CustomImageGalleryActivity;
import com.lantazo.newsfeed.ImageUploaderService;
import com.lantazo.newsfeed.helper.UploadProgressListener;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.MediaHelper;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.PermissionUtils;
import com.lantazo.utils.ServerUrls;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

public class UploadImageFragment extends DialogFragment implements ActionReceiveListener, View.OnClickListener {

    private View rootView;
    /**
     * Cached in onCreateView; each UI-thread helper returns early while it is null.
     */
    private Activity activity;

    private TextView messageView;
    private Button submitButton;
    private Button browseButton;
    private ImageView screenshotView;
    private TextView uploadProgressView;

    /**
     * Read from the "invoice_id" argument; it stays 0 when the arguments or the key are missing.
     */
    private long invoiceId;
    private ProgressBar uploadProgressBar, submitProgressBar;
    private CountDownTimer timer;

    protected int actionIds[] = new int[]{1103};
    /**
     * Stays empty until an upload succeeds; the submit click checks it with TextUtils.isEmpty.
     */
    private String imageUrl="";
    private String dialogMessage;
    /**
     * Becomes true on the timer's first tick and false in onFinish; onReceivedMessage stops the
     * timer only while it is true.
     */
    private boolean timerTicking=false;

    public static UploadImageFragment newInstance() {
        return new UploadImageFragment();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful result for request code 1118 is handled; the "imgPaths" extra is
        // passed to the upload task as the file to send.
        if (resultCode == Activity.RESULT_OK && requestCode == 1118) {
            String pathToStorage = result.getStringExtra("imgPaths");
            new UploadImageTask(pathToStorage).execute();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_browse:
                    openGallery();
                    break;
                case R.id.btn_submit:
                // Submitting requires an uploaded image URL; otherwise a toast asks for one.
                if (!TextUtils.isEmpty(imageUrl)) {
                    submitPayment();
                } else {
                    Toast.makeText(App.getContext(), "Please upload an image", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        } catch (Exception ignore) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }

        // The inflated view is kept and reused, so the window setup runs only once. The no-title
        // feature is requested before the dialog's content is set, which Android requires.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_upload_image_and_submit, container, false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // The catch covers a null timer when initViews never ran.
            timer.cancel();
        } catch (Exception e) {
            ShareHelper.printStackTrace("UploadImageFragment", e);
        }
        // Pairs with the registration in onViewCreated.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);

        super.onDismiss(dialog);
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        try {
            JSONObject json = serverMessage.getJsonObject();
            switch (serverMessage.getAction()) {
                case 1103:
                    boolean isSuccess = json.optBoolean(JsonKeys.success);
                    // The server's "mg" text is shown in whichever dialog follows.
                    String message = json.optString("mg");

                    if (timerTicking) {
                        // stopTimerOnUi runs the timer's onFinish to restore the views, then
                        // cancels the countdown.
                        stopTimerOnUi();
                    }
                    // Restores the spinner and buttons whether or not the timer was still running.
                    onRequestFinished();
                    if (isSuccess) {
                        showSuccessDialog(message);
                    } else {
                        showFailureDialog(message);
                    }
                    break;

            }
        } catch (Exception ex) {
            ShareHelper.errorLog("UploadImageFragment", " "+ex.toString());
        }
    }

    @Override
    public void onResume() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Re-applies a wrap-content window size on every resume.
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);

        Bundle bundle = getArguments();
        // A missing bundle or missing keys throw inside the try and are ignored; invoiceId then
        // stays 0 and dialogMessage stays null.
        try {
            invoiceId = bundle.getLong("invoice_id");
            dialogMessage = bundle.getString("dialog_msg_txt");
        }catch (Exception e){

        }
        initViews();
    }

    private void initViews() {
        messageView = rootView.findViewById(R.id.txtview_msg);
        submitButton = rootView.findViewById(R.id.btn_submit);
        browseButton = rootView.findViewById(R.id.btn_browse);
        screenshotView = rootView.findViewById(R.id.img_view_screenshot);
        uploadProgressView = rootView.findViewById(R.id.txtview_upload_progress);
        uploadProgressBar = rootView.findViewById(R.id.uploading_image_progress);
        submitProgressBar = rootView.findViewById(R.id.submit_progressbar);
        // Submit stays disabled until an upload succeeds in UploadImageTask.
        setButtonEnabled(submitButton,false);

        messageView.setText(dialogMessage + "");
        browseButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 15 s timeout with 5 s ticks. If no 1103 reply arrives in time, onFinish hides the
        // spinner and re-enables both buttons so the user can retry by hand; nothing is resent
        // automatically.
        timer = new CountDownTimer(15000L,5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerTicking = true;
            }

            @Override
            public void onFinish() {
                timerTicking = false;
                submitProgressBar.setVisibility(View.GONE);
                setButtonEnabled(browseButton,true);
                setButtonEnabled(submitButton,true);
            }
        };
    }

    private void submitPayment() {
        // When the device is offline, only a toast is shown and nothing is sent.
        if (NetworkUtils.isConnectedToInternet(App.getContext())) {
            submitProgressBar.setVisibility(View.VISIBLE);
            setButtonEnabled(browseButton,false);
            setButtonEnabled(submitButton,false);
            FriendRequestSender.sendPurchaseProductUsingCashWallet(invoiceId, imageUrl);
            if (timer != null) {
                timer.start();
            }
        } else {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void openGallery() {
        // Without read-storage permission this asks for it and opens nothing; without a memory
        // card it shows a toast instead.
        if (!PermissionUtils.check_READ_EXTERNAL_STORAGE_Permission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        } else if (AppUtils.checkMemoryCardAvailability()) {
            Intent intent = new Intent(activity, CustomImageGalleryActivity.class);
            // The extra and the request code are both 1118, the code that onActivityResult checks.
            intent.putExtra("clssId", 1118);
            startActivityForResult(intent, 1118);
            activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        } else {
            ToastHelper.show(activity, activity.getResources().getString(R.string.memory_card_need));
        }
    }

    private void stopTimerOnUi() {
        try {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onFinish is called directly to restore the views at once; cancel then stops
                    // the pending countdown so it does not finish again later.
                    timer.onFinish();
                    timer.cancel();
                }
            });
        } catch (Exception ignore) {
        }
    }

    private void onRequestFinished() {
        try {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitProgressBar.setVisibility(View.GONE);
                    setButtonEnabled(browseButton,true);
                    setButtonEnabled(submitButton,true);
                }
            });
        } catch (Exception ignore) {
        }
    }

    private void showSuccessDialog(final String message) {
        try {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The OK button opens MyOrdersActivity, closes this dialog and finishes the
                    // host activity.
                    View.OnClickListener buyCashBtnClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyOrdersActivity.start(activity);
                            dismiss();
                            activity.finish();
                        }
                    };
                    DialogUtils.showDialogWithSingleBtnNoTitle(activity, R.layout.no_title_single_button_dialog_layout, message, activity.getString(R.string.ok),buyCashBtnClickListener,false, false);
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * A disabled button is drawn at half alpha; an enabled one at full alpha.
     */
    private void setButtonEnabled(Button btn, boolean is) {
        if (is) {
            btn.setAlpha(1.0f);
            btn.setEnabled(true);
        }
        else {
            btn.setAlpha(0.5f);
            btn.setEnabled(false);
        }
    }

    private void showFailureDialog(final String message) {
        try {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The left (cancel) button closes the dialog and the host activity; the right
                    // (other payment) button does nothing here.
                    DialogUtils.DialogButtonListener dialogButtonListener = new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onLeftButtonClick(View v) {
                            dismiss();
                            activity.finish();
                        }

                        @Override
                        public void onRightButtonClick(View v) {

                        }
                    };

                    DialogUtils.showDialogWithDoubleBtn(activity, activity.getString(R.string.payment_unsccessful), message, activity.getString(R.string.cancel), activity.getString(R.string.try_other_payment), dialogButtonListener,false);
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * onPreExecute disables both buttons and shows progress. doInBackground uploads the file and
     * publishes percentages to onProgressUpdate. onPostExecute restores the views and, when a path
     * came back, stores it and shows the preview. The result is null when the upload throws.
     */
    private class UploadImageTask extends AsyncTask<String, Integer, String> {

        private String pathToStorage;
        private String mUploadedUrl;

        private UploadImageTask(String pathToStorage) {
            this.pathToStorage = pathToStorage;
        }

        @Override
        protected void onPreExecute() {
            setButtonEnabled(submitButton,false);
            setButtonEnabled(browseButton,false);
            uploadProgressView.setText("Uploading... ");
            uploadProgressBar.setVisibility(View.VISIBLE);
            uploadProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                ShareHelper.debugLog("UploadImageFragment", "pathToStorage :"+pathToStorage);

                mUploadedUrl = ImageUploaderService.uploadSingleImage(activity, pathToStorage, new UploadProgressListener() {
                    @Override
                    public void onUploadProgress(int percentage) {
                        publishProgress(percentage);
                        ShareHelper.debugLog("UploadImageFragment", "progress % :"+percentage);
                    }
                });
            } catch (Exception e) {
                // On an exception mUploadedUrl stays null, which onPostExecute treats as a failed
                // upload.
                ShareHelper.printStackTrace("UploadImageFragment", e);
            }
            return mUploadedUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            ShareHelper.debugLog("UploadImageFragment", "mUploadedUrl :"+mUploadedUrl);

            try {
                if (activity == null) {
                    return;
                }
                setButtonEnabled(browseButton,true);
                uploadProgressView.setVisibility(View.GONE);
                uploadProgressBar.setVisibility(View.GONE);
                // Success needs a non-empty path. On failure browse is re-enabled but submit stays
                // disabled, and imageUrl keeps any earlier value.
                if (mUploadedUrl!=null && mUploadedUrl.length()!=0) {
                    String url = s;
                    imageUrl = url;
                    // The stored imageUrl is the path the server returned; only the preview
                    // prefixes it with the image server base URL.
                    MediaHelper.setImage(activity, screenshotView, ServerUrls.getImageServerBaseUrl() + mUploadedUrl,R.color.gray);
                    // The browse button is relabelled as edit, so the next tap replaces the
                    // uploaded image.
                    browseButton.setText(activity.getString(R.string.edit) + "");
                    ShareHelper.debugLog("UploadImageFragment", url);
                    Toast.makeText(App.getContext(), "Upload Successful", Toast.LENGTH_SHORT).show();
                    setButtonEnabled(submitButton,true);
                } else {
                    Toast.makeText(App.getContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            try {
                // values[0] holds the latest percentage passed to publishProgress.
                uploadProgressView.setText("Uploading... " + values[0] + "%");
            } catch (Exception ignore) {
            }
        }
    }
}
