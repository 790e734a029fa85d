/*
 * Shows the user's membership state and lets them pick a membership tier and pay for it. onCreate
 * subscribes to server actions 515, 518, 513 and 528 and asks for the current status;
 * onReceivedMessage handles the replies and moves UI work onto the main thread. The memberHeader
 * field, filled from a 515 reply and changed by card taps and the back button, is shared by the
 * click handlers, applyMembershipStatus and showPaymentFragment. A spinner plus a 15-second
 * CountDownTimer covers each outgoing request, and stopLoading clears both when a reply arrives.
 */
package com.lantazo.ring.monetization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.monetization.model.MemberHeaderDTO;
import com.lantazo.ring.monetization.ui.MemberPurchaseTypeSelectionFragment;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.widgets.CircleImageView;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

public class MemberZoneHomeActivity extends LocalizedActivity implements View.OnClickListener, ActionReceiveListener {

    /**
     * Passed as the tag argument of the status request in fetchMonetizationStatus and used to log
     * failures of the 528 move-to-front step.
     */
    public String logTag = "MemberZoneHomeActivity";
    /**
     * The purchase fragment currently hosted in main_frame_layout, or null before the first call
     * to showPaymentFragment; each new call replaces it.
     */
    private MemberPurchaseTypeSelectionFragment paymentFragment;
    /**
     * Membership state parsed from the last successful 515 reply; stays null until such a reply
     * arrives, and card taps write into it without a null check.
     */
    private MemberHeaderDTO memberHeader;

    /**
     * Created in initViews, so any path that starts it (fetchMonetizationStatus,
     * cancelMemberOffer) must run after initViews.
     */
    private CountDownTimer timeoutTimer;
    private ImageView backImage, moreOptionImage;
    private TextView titleText;
    private TextView cancelText, firstDescText, secondDescText;
    private ImageView firstSelector, secondSelector, paymentPendingSymbol;
    private CircleImageView firstCircleImage, secondCircleImage, thirdCircleImage;
    private TextView firstText, secondText, thirdText;
    private LinearLayout progressSection, membershipSelectionLayout, vipCard, vvipCard, silverCard, bronzeCard;
    private ProgressBar progressBar;

    /**
     * Defaults to empty so initActionBar falls back to the member_zone_title string when no
     * "extraTitle" extra was passed.
     */
    private String title = "";
    private FrameLayout mainFrameLayout;

    /**
     * Server actions this screen listens for; the same array is passed to both add and remove so
     * the registration in onCreate is undone in onDestroy.
     */
    private int[] actionCodes = new int[]{515, 518, 513, 528};



    /**
     * Launches this screen with a right-to-left transition and carries the title in the
     * "extraTitle" extra, which readIntentTitle reads only during onCreate.
     */
    public static void startMemberZoneActivity(Activity activity, String title) {
        Intent intent = new Intent(activity, MemberZoneHomeActivity.class);
        // With SINGLE_TOP, launching while this screen is already on top reuses that instance
        // instead of creating a new one, so onCreate and the title read do not run again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("extraTitle", title);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    @Override
    public void onClick(View view) {
        // Routes taps from the back arrow, the cancel text and the four tier cards; each card sets
        // a fixed member type (bronze 4, silver 3, VIP 1, VVIP 2), resets status to 0 and opens
        // the payment fragment.
        switch (view.getId()){
            case R.id.actionbar_back_selectionIV:
            case R.id.go_back_btn:
                try {
                    // A back tap while a status-0 user has the tier cards hidden (a purchase
                    // fragment is showing) returns to tier selection instead of closing; in every
                    // other case, and on any exception, the activity finishes.
                    if(memberHeader!= null && memberHeader.getStatus() == 0 && membershipSelectionLayout.getVisibility() == View.GONE){
                        membershipSelectionLayout.setVisibility(View.VISIBLE);

                        removeYourFragment(paymentFragment);

                        // Clears the tier chosen by the card tap so the header again describes "no
                        // membership selected" before the step indicator is redrawn for status 0.
                        memberHeader.setMemberType(0);
                        memberHeader.setStatus(0);
                        memberHeader.setStatusText("");
                        applyMembershipStatus(memberHeader.getStatus());

                    }else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();

                }
                break;
            case R.id.txt_view_cancel:
                // The left button does nothing, so only the right ("yes") button sends the cancel
                // request.
                DialogUtils.DialogButtonListener dialogButtonListener = new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onLeftButtonClick(View view) {

                    }

                    @Override
                    public void onRightButtonClick(View view) {
                        cancelMemberOffer();
                    }
                };
                DialogUtils.showDialogWithDoubleBtn(this, getResources().getString(R.string.cancel_request_title),
                        getResources().getString(R.string.cancel_request_member_body),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.yes), dialogButtonListener, true).show();
                break;
            // Example: tapping silver sets memberType 3 and status 0, so showPaymentFragment
            // redraws the step indicator for status 0 and hands the fragment a header with
            // memberType 3.
            case R.id.card_view_bronze:
                membershipSelectionLayout.setVisibility(View.GONE);

                memberHeader.setMemberType(4);
                memberHeader.setStatus(0);
                memberHeader.setStatusText("");
                showPaymentFragment(memberHeader);
                break;
            case R.id.card_view_silver:
                membershipSelectionLayout.setVisibility(View.GONE);

                memberHeader.setMemberType(3);
                memberHeader.setStatus(0);
                memberHeader.setStatusText("");

                showPaymentFragment(memberHeader);
                break;
            case R.id.card_view_vip:
                membershipSelectionLayout.setVisibility(View.GONE);

                memberHeader.setMemberType(1);
                memberHeader.setStatus(0);
                memberHeader.setStatusText("");
                showPaymentFragment(memberHeader);
                break;
            case R.id.card_view_vvip:
                membershipSelectionLayout.setVisibility(View.GONE);

                memberHeader.setMemberType(2);
                memberHeader.setStatus(0);
                memberHeader.setStatusText("");
                showPaymentFragment(memberHeader);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_zone_home);

        // Registered before the first status request goes out, so its 515 reply can reach
        // onReceivedMessage.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);

        // Order matters: the title must be read before initActionBar shows it, and initViews must
        // create progressBar and timeoutTimer before fetchMonetizationStatus uses them.
        readIntentTitle();
        initActionBar();
        initViews();
        fetchMonetizationStatus();
    }

    @Override
    protected void onDestroy() {
        // Clears the spinner and cancels the timer so its callbacks do not touch views after the
        // activity is gone.
        stopLoading();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        // Replies are handled in two phases: the first try reads the action and body and, for 515,
        // parses the header; a failure there is logged and drops the message. The second try posts
        // the UI work for each action.
        final int action;
        final JSONObject json;
        try {
            action = serverMessage.getAction();
            json = serverMessage.getJsonObject();

            // The spinner is cleared for every 515 reply, including unsuccessful ones, before the
            // success flag is checked.
            if (action == 515) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
                boolean isSuccess = json.optBoolean("sucs");

                // A 515 reply without "sucs" true returns here, so the old memberHeader and the
                // current layout stay unchanged.
                if(!isSuccess){
                    return;
                }
                // The field is assigned before the runnable that reads it is posted below, so that
                // runnable sees the newly parsed header.
                memberHeader = MemberHeaderDTO.parseMemberHeaderDTO(json);
            }
        } catch (Exception e) {
            ShareHelper.printStackTrace("", e);
            return;
        }

        // failures while handing the response to the UI thread are ignored
        try {
            switch (action) {
                case 515:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 means no membership is in progress: the tier cards are
                            // shown and the purchase frame is hidden. Any other status goes
                            // straight to the payment fragment. Example: status 3 shows the cancel
                            // text and the pending symbol, then the fragment.
                            if(memberHeader.getStatus() == 0) {
                                membershipSelectionLayout.setVisibility(View.VISIBLE);
                                cancelText.setVisibility(View.GONE);
                                mainFrameLayout.setVisibility(View.GONE);

                                applyMembershipStatus(memberHeader.getStatus());

                            }else {
                                applyMembershipStatus(memberHeader.getStatus());

                                showPaymentFragment(memberHeader);
                            }

                        }
                    });

                    break;
                case 518:
                    // Read before posting and captured by the runnable; an empty message shows no
                    // toast.
                    final String s = json.optString("mg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();

                            if(!TextUtils.isEmpty(s)){

                                Toast.makeText( App.getContext(), s, Toast.LENGTH_SHORT).show();
                            }
                            // A successful 518 reply triggers a fresh status request, whose 515
                            // reply redraws the screen.
                            if(json.optBoolean("sucs")) {
                                fetchMonetizationStatus();
                            }
                        }
                    });
                    break;
                case 513:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(json.optBoolean("sucs")) {
                                // Redraws only the step indicator from "mmbrSts"; memberHeader is
                                // left unchanged.
                                applyMembershipStatus(json.optInt("mmbrSts"));
                            }
                        }
                    });
                    break;

                case 528:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Brings this screen to the front first; a failure here is only
                                // logged so the status refresh below still runs.
                                AppUtils.moveToFront(MemberZoneHomeActivity.this);
                            } catch (Exception e) {
                                ShareHelper.printStackTrace(logTag, e);
                            }

                            if(json.optBoolean("sucs")) {
                                fetchMonetizationStatus();
                            }
                        }
                    });

                    break;

            }


        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the given fragment in its own transaction; a null fragment does nothing and no
     * transaction is committed.
     */
    public void removeYourFragment(Fragment fragment) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            fragTransaction.remove(fragment);
            fragTransaction.commit();
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
    }

    /**
     * Leaves title empty when there is no intent or no "extraTitle" extra, and ignores any
     * exception from reading the extra.
     */
    private void readIntentTitle() {
        if (getIntent() != null) {
            try {
                if (getIntent().hasExtra("extraTitle")) {
                    title = getIntent().getStringExtra("extraTitle");
                }
            } catch (Exception e) {
            }


        }
    }

    private void initActionBar() {
        backImage = (ImageView) findViewById(R.id.actionbar_back_selectionIV);
        backImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.actionbar_title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText(getResources().getString(R.string.member_zone_title));
        }
        moreOptionImage = (ImageView) findViewById(R.id.walletMoreOptionIV);
        moreOptionImage.setImageResource(R.drawable.info_channel_icon);
        moreOptionImage.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.txt_view_cancel);
        firstDescText = (TextView) findViewById(R.id.text_view_one);
        secondDescText = (TextView) findViewById(R.id.text_view_two);

        firstSelector = (ImageView) findViewById(R.id.img_view_first_item_selector);
        secondSelector = (ImageView) findViewById(R.id.img_view_second_item_selector);
        paymentPendingSymbol = (ImageView) findViewById(R.id.img_view_payment_pending_symbol);
        progressSection = (LinearLayout) findViewById(R.id.linear_progress_section);

        firstCircleImage = (CircleImageView) findViewById(R.id.circleview_image_first);
        secondCircleImage = (CircleImageView) findViewById(R.id.circleview_image_second);
        thirdCircleImage = (CircleImageView) findViewById(R.id.circleview_image_third);

        firstText = (TextView) findViewById(R.id.text_view_first);
        secondText = (TextView) findViewById(R.id.text_view_second);
        thirdText = (TextView) findViewById(R.id.text_view_third);
        mainFrameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
        mainFrameLayout.setVisibility(View.GONE);
        vipCard = (LinearLayout) findViewById(R.id.card_view_vip);
        vvipCard = (LinearLayout) findViewById(R.id.card_view_vvip);
        silverCard = (LinearLayout) findViewById(R.id.card_view_silver);
        bronzeCard = (LinearLayout) findViewById(R.id.card_view_bronze);
        membershipSelectionLayout = (LinearLayout) findViewById(R.id.initial_membership_selection_layout);
        membershipSelectionLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Times out after 15 s and checks connectivity on each 5 s tick; losing the network hides
        // the spinner early and cancels the timer, and onFinish hides it when the full period ends
        // without a reply.
        timeoutTimer = new CountDownTimer(15000L, 5000L) {
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    progressBar.setVisibility(View.GONE);

                    timeoutTimer.cancel();
                }
            }

            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

        vipCard.setOnClickListener(this);
        vvipCard.setOnClickListener(this);
        silverCard.setOnClickListener(this);
        bronzeCard.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void cancelMemberOffer() {
        // Without a connection the user gets a toast and no request, spinner or timer starts.
        if(!NetworkUtils.isConnectedToInternet(App.getContext())){
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing is sent before a 515 reply has filled memberHeader, because the request needs
        // its member and offer types.
        if(memberHeader !=null) {
            progressBar.setVisibility(View.VISIBLE);

            timeoutTimer.start();

            FriendRequestSender.getCancelMemberOffer(memberHeader.getMemberType(), memberHeader.getOfferType());
        }

    }

    /**
     * Called on create, after a successful payment and after successful 518 or 528 replies; every
     * successful call ends in a 515 reply that rebuilds the screen.
     */
    private void fetchMonetizationStatus() {
        if(!NetworkUtils.isConnectedToInternet(App.getContext())){
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        timeoutTimer.start();

        FriendRequestSender.getMonetizationStatus(logTag);
    }

    /**
     * Hides the tier cards, draws the step indicator for the header's status, then shows a new
     * purchase fragment in main_frame_layout with the header as its argument.
     */
    private void showPaymentFragment(MemberHeaderDTO memberHeader) {
        membershipSelectionLayout.setVisibility(View.GONE);
        applyMembershipStatus(memberHeader.getStatus());
        // Removes any earlier fragment first so only one purchase fragment is hosted at a time.
        if (paymentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(paymentFragment).commitAllowingStateLoss();
        }
        paymentFragment = MemberPurchaseTypeSelectionFragment.newInstance();
        // A successful payment asks the server for the updated status; a failure leaves the screen
        // unchanged.
        paymentFragment.setPaymentCompleteListenter(new PaymentCompleteListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                fetchMonetizationStatus();
            }

            @Override
            public void onFailure(PaymentError error) {

            }
        });
        Bundle bundle = new Bundle();
        // Stored under the key "memberHeaderDTO" as a Serializable, the form the fragment receives
        // as its argument.
        bundle.putSerializable("memberHeaderDTO", memberHeader);

        mainFrameLayout.setVisibility(View.VISIBLE);

        paymentFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame_layout, paymentFragment);
        // Both commits here allow state loss, because this method also runs from posted server
        // replies that may arrive after the activity's state has been saved.
        transaction.commitAllowingStateLoss();


    }

    /**
     * Drives the two-step progress indicator. Status 0 highlights step one; 1, 3 and 4 mark step
     * one done and highlight step two; 2 hides the indicator. Any other value leaves the views as
     * they were.
     */
    private void applyMembershipStatus(final int status) {

        switch (status) {
            case 0:

                cancelText.setVisibility(View.GONE);


                progressSection.setVisibility(View.VISIBLE);
                firstText.setTextColor(ContextCompat.getColor(MemberZoneHomeActivity.this, R.color.ringIDColor));
                secondText.setTextColor(ContextCompat.getColor(MemberZoneHomeActivity.this, R.color.rng_gray_less));

                firstSelector.setVisibility(View.VISIBLE);
                secondSelector.setVisibility(View.INVISIBLE);

                firstCircleImage.setImageResource(R.color.ringIDColor);
                secondCircleImage.setImageResource(R.color.rng_gray_less);
                paymentPendingSymbol.setVisibility(View.GONE);

                firstDescText.setVisibility(View.VISIBLE);
                secondDescText.setVisibility(View.VISIBLE);
                break;
            // Shared layout for statuses 1, 3 and 4; the branches below differ in the cancel text,
            // the pending symbol and the second step's circle. Example: 4 marks both circles with
            // the success image and hides the cancel text.
            case 1:
            case 3:
            case 4:
                progressSection.setVisibility(View.VISIBLE);
                firstText.setTextColor(ContextCompat.getColor(MemberZoneHomeActivity.this, R.color.rng_transparent));
                secondText.setTextColor(ContextCompat.getColor(MemberZoneHomeActivity.this, R.color.ringIDColor));

                firstSelector.setVisibility(View.INVISIBLE);
                secondSelector.setVisibility(View.VISIBLE);

                firstCircleImage.setImageResource(R.drawable.success_circle_img);


                firstDescText.setVisibility(View.GONE);

                if (status == 1) {
                    cancelText.setVisibility(View.VISIBLE);

                    secondCircleImage.setImageResource(R.color.ringIDColor);
                    paymentPendingSymbol.setVisibility(View.GONE);
                    secondDescText.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    cancelText.setVisibility(View.VISIBLE);
                    secondCircleImage.setImageResource(R.color.ringIDColor);
                    paymentPendingSymbol.setVisibility(View.VISIBLE);
                    secondDescText.setVisibility(View.GONE);
                }else if(status == 4){
                    cancelText.setVisibility(View.GONE);


                    paymentPendingSymbol.setVisibility(View.GONE);
                    secondCircleImage.setImageResource(R.drawable.success_circle_img);
                    secondDescText.setVisibility(View.GONE);
                }

                break;
            // Status 2 hides only the cancel text and the whole progress section; the circles and
            // texts keep their previous look.
            case 2:
                cancelText.setVisibility(View.GONE);
                progressSection.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    /**
     * Calls onFinish directly to hide the spinner through the same path as a timeout, then cancels
     * so the timer fires nothing more; any exception here is ignored.
     */
    private void stopLoading() {
        try {
            progressBar.setVisibility(View.GONE);

            if (timeoutTimer != null) {
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
            }
        } catch (Exception ex) {
        }
    }
}
