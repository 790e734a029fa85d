/*
 * Shows the benefits and payment options for one member header in a three-column grid and updates
 * them from server responses. onCreateView reads the header from the arguments, builds the views
 * and a 15 s progress timer, then sends the monetization-details and payment-method-list requests.
 * Responses reach onReceivedMessage by action code; it parses them and posts view updates with
 * runOnUiThread. The handlers share memberHeader, monetizationMap, the adapter and the timer, and
 * pendingPacketId ties the payment-list response to its request.
 */
package com.lantazo.ring.monetization.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.App;
import com.lantazo.ring.DebugLog;
import com.lantazo.ring.monetization.adapter.MemberBenefitAdapter;
import com.lantazo.ring.monetization.model.Benefit;
import com.lantazo.ring.monetization.model.MemberHeaderDTO;
import com.lantazo.ring.monetization.model.MonetizationDTO;
import com.lantazo.utils.AppConstants;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.gateway.PaymentCompleteListener;

import app.messaging.ActionReceiveListener;
import app.core.model.ServerMessage;
import app.messaging.DataPacketQueueProcessor;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MemberPurchaseTypeSelectionFragment extends Fragment implements ActionReceiveListener {

    private View rootView;
    private RecyclerView recyclerView;
    private MemberBenefitAdapter adapter;
    private Activity activity;
    private MemberHeaderDTO memberHeader;
    private HashMap<Integer, MonetizationDTO> monetizationMap;
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    private PacketSequenceTracker packetSequencer;
    private RelativeLayout loadingScreen;
    private GridLayoutManager layoutManager;
    private PaymentCompleteListener paymentListener;
    /**
     * Action codes this fragment listens for; the same array is passed to both add and remove, so
     * both calls cover the same set.
     */
    private int[] actionIds = {
            526, 512, 513, 4152, 1067
    };
    /**
     * Client packet ID of the latest payment-method-list request, compared against incoming 1067
     * responses.
     */
    private String pendingPacketId = "";

    public static MemberPurchaseTypeSelectionFragment newInstance() {

        return new MemberPurchaseTypeSelectionFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, once per fragment creation, and removal happens in
        // onDestroyView.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_memberzone_purchase_types, container, false);
        // Order matters: readArguments sets memberHeader before initViews hands it to the adapter,
        // and initViews creates the progress bar and timer that requestMonetizationDetails uses.
        readArguments();
        initViews();
        requestMonetizationDetails();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Nulled after cancelling, so hideProgress and startProgress, which both check for
            // null, leave the timer alone once the view is gone.
            countDownTimer = null;
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public void onLocalDataReceived(int action, Object object) {
        // Local action 4152 shows the loading overlay and starts the countdown on the UI thread.
        // If the fragment is detached, getActivity() is null, and the resulting exception is
        // swallowed.
        if (action == 4152) {
            try {
                getActivity().runOnUiThread(() -> {
                    loadingScreen.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                });
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage packet) {
        final JSONObject jsonObject;
        try {
            jsonObject = packet.getJsonObject();
            // Cases 512, 526 and 1067 and the default case return from the method; only 513 breaks
            // out and reaches the shared message handling after the switch.
            switch (packet.getAction()) {
                case 512:
                    getActivity().runOnUiThread(() -> hideProgress());
                    final boolean success = jsonObject.optBoolean("sucs");
                    try {
                        if (success) {
                            // The return value is unused: the response fills monetizationMap,
                            // which is then read by member type. Because the parser skips types
                            // already in the map, a later 512 response does not replace an entry.
                            MonetizationDTO.parseMonetaizationDTO(jsonObject, monetizationMap, "mmbrLst");
                            getActivity().runOnUiThread(() -> {
                                MonetizationDTO dto = monetizationMap.get(memberHeader.getMemberType());
                                memberHeader.setMonetizationDTO(dto);
                                if (memberHeader.getOfferType() > 0) {
                                    // getOfferList re-sorts by weight on each call, so the scan
                                    // walks offers in weight order. With no break, the last offer
                                    // whose type equals the header's offer type sets the product:
                                    // offer types [1, 2, 2] with offer type 2 pick the third
                                    // offer.
                                    if(dto.getOfferList()!=null) {
                                        for (int i = 0; i < dto.getOfferList().size(); i++) {
                                            if(memberHeader.getOfferType()==dto.getOfferList().get(i).getType()){
                                                memberHeader.setSelectedProductInfo(dto.getOfferList().get(i).getProductInfo());
                                            }
                                        }
                                    }
                                }
                                adapter.setMemberHeaderDTO(memberHeader);
                                adapter.setBenefitListData(monetizationMap.get(memberHeader.getMemberType()).getBenefitsList());
                                // A header status of 1 starts the progress bar and countdown once
                                // the adapter has the data.
                                if (memberHeader.getStatus() == 1) {
                                    startProgress();
                                }

                            });
                        } else {
                            getActivity().runOnUiThread(() -> {
                            });
                        }
                    } catch (Exception ignored) {

                    }
                    return;
                case 513:
                    getActivity().runOnUiThread(() -> hideProgress());
                    // the response message is handled below
                    break;
                case 526:

                    getActivity().runOnUiThread(() -> hideProgress());

                    return;
                case 1067:

                    getActivity().runOnUiThread(() -> hideProgress());
                    // Progress is hidden before the ID check, so a response to an older request
                    // still clears it; only the matching response updates the payment methods.
                    if (!pendingPacketId.equalsIgnoreCase(packet.getClientPacketID())) {
                        return;
                    }
                    final boolean successPaymentList = jsonObject.optBoolean("sucs");
                    if (successPaymentList) {
                        PaymentMethodParser benefitPaymentModel = new PaymentMethodParser();
                        // Parsing runs on the calling thread; only the header and adapter updates
                        // are posted to the UI thread.
                        final ArrayList<PaymentMethod> paymentMethodList = benefitPaymentModel.parsePaymentMethodList(jsonObject);
                        getActivity().runOnUiThread(() -> {
                            memberHeader.setPaymentMethodList(paymentMethodList);
                            adapter.setMemberHeaderDTO(memberHeader);
                        });
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            DebugLog.errorLog("MemberPurchaseTypeSelectionFragment", " " + e.toString());
            return;
        }

        try {
            // Reached only for 513. A non-empty "mg" shows a dialog unless the suppress flag is
            // set, and on success it is also toasted, so both can appear. On success, the header's
            // type, status, status text and offer type are overwritten from the response, each
            // falling back to 0 or an empty string when absent, and the countdown restarts.
            final String msg = jsonObject.optString("mg");
            getActivity().runOnUiThread(() -> {
                if (!TextUtils.isEmpty(msg) && !jsonObject.optBoolean(AppConstants.KEY_SUPPRESS_DIALOG)) {
                    DialogUtils.showDialogWithSingleBtnNoTitle(getActivity(), msg, getString(R.string.ok), null, true);
                }
                if (jsonObject.optBoolean("sucs")) {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                    final int memberType = jsonObject.optInt("mmbrTyp");
                    final int status = jsonObject.optInt("mmbrSts");
                    final String statusText = jsonObject.optString("stsMsg");
                    final int offerType = jsonObject.optInt(AppConstants.KEY_OFFER_TYPE);
                    memberHeader.setOfferType(offerType);
                    memberHeader.setMemberType(memberType);
                    memberHeader.setStatus(status);
                    memberHeader.setStatusText(statusText);
                    adapter.setMemberHeaderDTO(memberHeader);
                    startProgress();
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Works before or after the view exists: the listener is stored for initViews and, if the
     * adapter already exists, passed to it at once.
     */
    public void setPaymentCompleteListenter(PaymentCompleteListener listener) {
        this.paymentListener = listener;
        if (adapter != null) {
            adapter.setPaymentCompleteListenter(listener);
        }
    }

    /**
     * Calls onFinish directly to hide both the progress bar and the loading overlay, then cancels
     * so no further ticks run. Exceptions, such as a null progress bar before the view exists, are
     * swallowed.
     */
    private void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * memberHeader stays null when there are no arguments or no "memberHeaderDTO" key, and the
     * adapter then receives null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                if (bundle.containsKey("memberHeaderDTO")) {
                    memberHeader = (MemberHeaderDTO) bundle.getSerializable("memberHeaderDTO");
                }
            } catch (Exception ignored) {

            }
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycleview_memberzone_list);
        loadingScreen = rootView.findViewById(R.id.relative_loading_screen);
        loadingScreen.setVisibility(View.GONE);
        // Three columns; the same layout manager and span count are passed to the adapter.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<Benefit> offerlist = new ArrayList<>();
        packetSequencer = new PacketSequenceTracker();
        progressBar = rootView.findViewById(R.id.viewers_progressBar);
        // Runs for 15 s with a tick every 5 s. When a tick finds no connection, it resets the
        // packet sequencer, hides both indicators and cancels, so onFinish is not called.
        // Otherwise onFinish hides them when the 15 s run out.
        countDownTimer = new CountDownTimer(15000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    packetSequencer.resetSequencesWithPacketId();
                    progressBar.setVisibility(View.GONE);
                    loadingScreen.setVisibility(View.GONE);
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                loadingScreen.setVisibility(View.GONE);
            }
        };
        // The adapter starts with an empty benefit list, which is filled when the 512 response
        // arrives.
        adapter = new MemberBenefitAdapter(getActivity(), offerlist, layoutManager, 3);
        adapter.setMemberHeaderDTO(memberHeader);
        recyclerView.setAdapter(adapter);

        if (paymentListener != null) {
            adapter.setPaymentCompleteListenter(paymentListener);
        }
    }

    private void startProgress() {
        // When offline, only a toast is shown and the progress bar stays as it was.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            // start() restarts the 15 s countdown even if it was already running.
            countDownTimer.start();
        }
    }

    private void requestMonetizationDetails() {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The map is created after the connectivity check and before the request goes out, so the
        // 512 response has an empty map to fill; when offline, neither request is sent.
        monetizationMap = new HashMap<>();
        progressBar.setVisibility(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        FriendRequestSender.getMonetizationDetails("MemberPurchaseTypeSelectionFragment");
        // The returned ID is kept so onReceivedMessage accepts only the matching 1067 response.
        pendingPacketId = FriendRequestSender.sendPaymentMethodListRequest();
    }
}
