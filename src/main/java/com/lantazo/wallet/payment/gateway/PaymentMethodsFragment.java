/*
 * Shows the payment methods for one invoice and turns the user's choice into a payment through
 * PaymentPresenterImpl. createInstance stores the invoice, amount, currency and flags as
 * arguments. onCreateView reads them in initArguments, which builds the repository and presenter
 * and starts loading methods, and then setupViews creates the list and the progress bar. The
 * presenter reports back through the PaymentView methods. Each of them posts its UI work with
 * runOnUiThread and returns early when no activity is held. The progress bar is visible while
 * methods load or a payment runs, and each result hides it.
 */
package com.lantazo.wallet.payment.gateway;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.ring.App;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.utils.DialogUtils;
import com.lantazo.vendor.R;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.home.UploadImageFragment;
import com.lantazo.wallet.error.PaymentError;
import com.lantazo.wallet.interfacetype.PaymentInterface;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.payment.model.PaymentGateway;
import com.lantazo.wallet.payment.model.PaymentResult;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.wallet.payment.repository.PaymentMethodListFetcher;
import com.lantazo.wallet.payment.repository.PaymentMethodRepository;

import app.core.user.session.UserSession;

import java.util.List;

import org.apache.http.util.TextUtils;

public class PaymentMethodsFragment extends Fragment implements PaymentView {
    private RecyclerView paymentMethodsRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private PaymentMethodAdapter paymentMethodsAdapter;
    private PaymentMethodClickHandler clickHandler;
    private PaymentPresenter presenter;
    private PaymentType coinBundleType;
    private long invoiceId;
    /**
     * Amount to charge. When it is zero or less, a click asks fetchAmountListener for it instead,
     * and the fetched value is kept here.
     */
    private double creditedAmount;
    private String currencyIso;
    private ProgressBar progressBar;
    private UploadImageFragment walletDialog;
    private PaymentMethodRepository paymentRepository;
    private WalletUtils.PaymentType paymentApiType;
    private PaymentInterface paymentInterfaceType;
    private int profileType;
    private long buyerId;
    /**
     * When true, the cancel button of the failure dialog also finishes the host activity.
     */
    private boolean needFinishOnCancel = false;
    private Activity activity;
    private PaymentCompleteListener paymentCompleteListener;
    /**
     * Lets setupViews skip showing the progress bar if the list was already delivered while
     * initArguments ran, before the views existed.
     */
    private boolean paymentMethodsLoaded = false;
    private AmountFetcher fetchAmountListener;

    /**
     * The buyer id is not a parameter; it is read from the current UserSession when the fragment
     * is created. The bundle keys written here must match those read in initArguments.
     */
    public static PaymentMethodsFragment createInstance(long invoiceId, PaymentType coinBundleType, WalletUtils.PaymentType paymentApiType, PaymentInterface paymentInterfaceType, double creditedAmount, String currencyIso, int profileType, boolean needFinishOnCancel) {
        PaymentMethodsFragment instance = new PaymentMethodsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coin_bundle_type", coinBundleType);
        bundle.putSerializable("payment_api_type", paymentApiType);
        bundle.putSerializable("payment_interface_type", paymentInterfaceType);
        bundle.putLong("invoice_id", invoiceId);
        bundle.putLong("buyer_id", UserSession.getInstance(App.getContext()).getUserTableId());
        bundle.putDouble("credited_amount", creditedAmount);
        bundle.putString("currency_iso", currencyIso);
        bundle.putInt("profile_type", profileType);
        bundle.putBoolean("need_finish_on_cancel", needFinishOnCancel);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * When isEligible is true, a UploadImageFragment is shown, at most one at a time. When it is false,
     * the wallet payment goes ahead at once with showProgess false. That skips the pre-check
     * branch in the presenter, so it cannot loop back here.
     */
    @Override
    public void cashWalletPreRequisiteChecked(final boolean isEligible, final String message) {
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    if (isEligible) {
                        // Returns without building a new dialog if an earlier pre-check result
                        // already put one on screen.
                        if (walletDialog != null && walletDialog.isAdded()) {
                            return;
                        }
                        walletDialog = UploadImageFragment.newInstance();
                        Bundle args = new Bundle();
                        args.putLong("invoice_id", invoiceId);
                        args.putString("dialog_msg_txt", message);

                        walletDialog.setArguments(args);
                        try {
                            if (activity == null) {
                                return;
                            }
                            // The dialog goes through the activity's framework fragment manager,
                            // not this fragment's child manager.
                            walletDialog.show(activity.getFragmentManager(), "upload_image_dialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Hiding and then showing leaves the progress bar visible for the wallet
                        // call that follows.
                        hideProgress();
                        showProgress();
                        // Passing false makes the presenter pay at once, either from the wallet or
                        // through the gateway, depending on the payment interface type.
                        presenter.paymentCompleteUsingWallet(PaymentGateway.CASH_WALLET.getValue(), false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    /**
     * Requires setupViews to have run, because progressBar is assigned there.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_methods, container, false);
        // Cached for the callbacks, which need it to reach the UI thread and return early while it
        // is null.
        this.activity = getActivity();
        // Arguments must be read first, because setupViews passes coinBundleType to the adapter.
        initArguments();
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Lets the presenter dispose its method, purchase and wallet repositories before the
        // fragment goes away.
        presenter.dispose();
        super.onDestroy();
    }

    public void setFetchTotalAmount(AmountFetcher amountFetchlistener) {
        this.fetchAmountListener = amountFetchlistener;
    }

    /**
     * Works before or after onCreateView. If the presenter does not exist yet, initArguments
     * passes the stored listener when it builds it.
     */
    public void setPaymentCompleteListenter(PaymentCompleteListener listener) {
        this.paymentCompleteListener = listener;
        if (presenter != null) {
            presenter.setupPaymentCompleteListener(paymentCompleteListener);
        }
    }

    @Override
    public void showPaymentFailure(final PaymentError error) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                DialogUtils.DialogButtonListener listener = new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onRightButtonClick(View button) {

                    }

                    @Override
                    public void onLeftButtonClick(View button) {
                        if (needFinishOnCancel) {
                            activity.finish();
                        }
                        // The failure reaches the listener only through this cancel button.
                        presenter.notifyPaymentCompletedFailure(error);
                    }
                };
                // With no server message, only a toast is shown. No dialog button exists, so the
                // listener is not told of the failure in this case.
                if (TextUtils.isEmpty(error.getServerMessage())) {
                    String failureMessage = App.getContext().getString(R.string.payment_unsccessful) + ". " + App.getContext().getString(R.string.try_again_later);
                    Toast.makeText(App.getContext(), failureMessage, Toast.LENGTH_SHORT).show();
                } else {
                    // Left is cancel and runs onLeftButtonClick. Right, try another payment, does
                    // nothing, so the method list stays open for another choice.
                    DialogUtils.showDialogWithDoubleBtn(activity, activity.getString(R.string.payment_unsccessful), error.getServerMessage(), activity.getString(R.string.cancel), activity.getString(R.string.try_other_payment), listener, false);
                }
            }
        });
    }

    @Override
    public void showPaymentMethods(final List<PaymentMethod> paymentGateways, boolean isCached) {
        if (activity == null) {
            return;
        }
        // Set before the post, so that a later setupViews sees the list as delivered even if the
        // runnable has not yet run.
        paymentMethodsLoaded = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                paymentMethodsAdapter.setPaymentGatewayDTOS(paymentGateways);
            }
        });
    }

    @Override
    public void showPaymentSuccess(final PaymentResult result) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener learns of success only when the user taps OK on the dialog.
                        presenter.notifyPaymentCompleted(result);
                    }
                };
                DialogUtils.showDialogWithSingleBtnNoTitle(activity, R.layout.no_title_single_button_dialog_layout, result.getMessage(), activity.getString(R.string.ok), onClickListener, true, false);
            }
        });
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWalletConfirmation(final int gatewayCode) {
        DialogUtils.DialogButtonListener listener = new DialogUtils.DialogButtonListener() {
            @Override
            public void onRightButtonClick(View button) {
                showProgress();
                presenter.paymentCompleteUsingWallet(gatewayCode, true);
            }

            @Override
            public void onLeftButtonClick(View button) {

            }
        };
        String message = "";
        if (gatewayCode == PaymentGateway.GOLD_COIN.getValue()) {
            message = String.format(activity.getString(R.string.payment_confirmation_gold_coin_message), currencyIso, ProductDto.formatNumber(creditedAmount) + "");
        } else if (gatewayCode == PaymentGateway.CASH_WALLET.getValue()) {
            message = String.format(activity.getString(R.string.payment_confirmation_cash_wallet_message), currencyIso, ProductDto.formatNumber(creditedAmount) + "");
        }
        String title = activity.getString(R.string.payment_confirmation_title);
        String cancelText = activity.getString(R.string.cancel);
        String okText = activity.getString(R.string.ok);
        DialogUtils.showDialogWithDoubleBtnHtmlFormattedMessage(activity, title, message, cancelText, okText, listener, true);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            coinBundleType = (PaymentType) bundle.getSerializable("coin_bundle_type");
            paymentApiType = (WalletUtils.PaymentType) bundle.getSerializable("payment_api_type");
            paymentInterfaceType = (PaymentInterface) bundle.getSerializable("payment_interface_type");
            invoiceId = bundle.getLong("invoice_id");
            buyerId = bundle.getLong("buyer_id", 0);
            creditedAmount = bundle.getDouble("credited_amount");
            currencyIso = bundle.getString("currency_iso");
            profileType = bundle.getInt("profile_type", 0);
            needFinishOnCancel = bundle.getBoolean("need_finish_on_cancel");
        }
        // Built only after the arguments are read, because it needs profileType.
        paymentRepository = new PaymentMethodListFetcher(new int[]{1067}, profileType);
        // Without arguments, invoiceId, buyerId and creditedAmount are all zero here.
        presenter = new PaymentPresenterImpl(this, paymentRepository, invoiceId, buyerId, creditedAmount);
        // Loading starts at once, and the list arrives through showPaymentMethods.
        presenter.loadPaymentMethods(coinBundleType, paymentApiType, paymentInterfaceType);
        // The listener may still be null here; setPaymentCompleteListenter supplies it later in
        // that case.
        presenter.setupPaymentCompleteListener(paymentCompleteListener);
    }

    private void setupViews(View view) {
        paymentMethodsRecycler = (RecyclerView) view.findViewById(R.id.payment_methods_rl);
        paymentMethodsAdapter = new PaymentMethodAdapter(activity, coinBundleType);
        layoutManager = new LinearLayoutManager(activity);
        paymentMethodsRecycler.setLayoutManager(layoutManager);
        clickHandler = new PaymentMethodClickHandler();
        paymentMethodsAdapter.setPaymentMethodClickListener(clickHandler);
        paymentMethodsRecycler.setAdapter(paymentMethodsAdapter);
        progressBar = (ProgressBar) view.findViewById(com.facebook.R.id.progress_bar);
        // The bar is shown only while the list has not yet been delivered.
        if (!paymentMethodsLoaded) {
            showProgress();
        }
    }

    /**
     * Forwards a chosen method to the presenter, first making sure a positive amount is known.
     */
    private class PaymentMethodClickHandler implements PaymentMethodAdapter.OnPaymentMethodClickListener {

        @Override
        public void onPaymentMethodClick(PaymentMethod dto) {
            // For example, with creditedAmount 0 and a fetcher that returns 25.0, setPrice(25.0)
            // runs before paymentSelected, and later clicks skip the fetch. With no fetcher, or a
            // fetched amount of zero or less, the click does nothing.
            if (creditedAmount > 0) {
                presenter.paymentSelected(dto, coinBundleType);
            } else {
                if (fetchAmountListener != null) {
                    creditedAmount = fetchAmountListener.fetchAmount();
                    if (creditedAmount > 0) {
                        presenter.setPrice(creditedAmount);
                        presenter.paymentSelected(dto, coinBundleType);
                    }
                }
            }
        }
    }

    /**
     * Supplies the amount on click when the fragment was created with zero or less.
     */
    public interface AmountFetcher {
        double fetchAmount();
    }
}
