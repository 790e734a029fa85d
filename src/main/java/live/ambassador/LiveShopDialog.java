/*
 * Shows a bottom-anchored, full-window dialog for a live stream, listing basket products, a shop's
 * products, a wish list, purchasable bundles or sale products according to the live event type
 * held by LiveStreamingHelper. onActivityCreated runs setupViews to bind views and pick the grid
 * and adapter, registers this fragment for the server action codes, and then calls loadByEventType
 * to send the first request. Server replies reach onReceivedMessage. It matches each reply to this
 * dialog's requests through the two PacketSequenceTracker ids, the pendingPurchases map or the
 * helper's bundle packet map, then posts list, balance and button updates to the UI thread. The
 * send button leads to wish-list sending, bundle purchase or a payment-gateway checkout, and a
 * successful result reply dismisses the dialog, whose onDismiss stops the timers and unregisters
 * the listener.
 */
package live.ambassador;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.live.utils.GiftPanelHelper;
import com.lantazo.live.utils.ItemSpacingDecoration;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.messenger.common.ToastHelper;
import com.lantazo.ring.App;
import com.lantazo.ring.AppLogger;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.cart.model.CartItem;
import com.lantazo.ringMarketPlace.presentation.AgentSelectionActivity;
import com.lantazo.ringMarketPlace.presentation.NewMarketHomeActivity;
import com.lantazo.ringMarketPlace.presentation.adapter.ProductListAdapter;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.vendor.R;
import com.lantazo.walletgold.utils.CoinFormatter;
import com.lantazo.wallet.HomeWalletActivity;
import com.lantazo.wallet.request.WalletRequests;
import com.lantazo.wallet.model.BitWalletBundleDTO;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.dialog.PaymentOptionDialog;
import com.lantazo.wallet.payment.model.PaymentType;

import app.core.live.listener.BundleSelectListener;
import app.core.live.listener.ProductSelectListener;
import app.live.viewer.BundleAdapter;
import app.live.viewer.ProductAdapter;
import app.chat.info.ServerTimeSync;
import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is registered with DataPacketQueueProcessor for the codes in actionCodes from
 * onActivityCreated until onDismiss. Every handler in onReceivedMessage that touches views or
 * adapter data posts that work through hostActivity.runOnUiThread instead of doing it in the
 * callback.
 */
public class LiveShopDialog extends DialogFragment implements ActionReceiveListener {
    public static final String TAG = LiveShopDialog.class.getSimpleName();

    /**
     * Passed to startActivityForResult when an agent-paid gateway is chosen and compared in
     * onActivityResult. The field is public static and not final, so both places read whatever
     * value it holds at that moment.
     */
    public static int AGENT_SELECTION_REQUEST_CODE = 13;

    /**
     * Inflated once in onCreateView and returned again if the view is requested a second time. The
     * private findViewById helper reads from it, so bindViews and setupViews only work after
     * onCreateView has run.
     */
    private View rootView = null;
    /**
     * Set in onAttach, filled from getActivity in onCreateView if still null, and cleared in
     * onDetach. Server reply handlers test it before posting to the UI thread, so replies arriving
     * after detach skip their UI work.
     */
    private Activity hostActivity;
    private LinearLayout linearLayout;
    private TextView liveGoldCoin, giftName, titleText;
    private Button gift_send;
    private GridLayoutManager gridLayoutManager;
    private CustomGridLayoutManager customLayoutManager;
    private ProgressBar progressBar, progressBarMore;
    private TextView noItemTextView;
    private ProductAdapter adapter;
    private ProductListAdapter productListAdapter;
    private RecyclerView productRecyclerView;
    private LinearLayout goldCoinButtonHolder;
    /**
     * Takes no arguments. Everything the dialog shows is read from the LiveStreamingHelper
     * singleton when the dialog is set up.
     */
    public static LiveShopDialog newInstance() {
        return new LiveShopDialog();
    }

    /**
     * This same array instance is given to addActionReceiveListener and
     * removeActionReceiveListener. Each code has a case in onReceivedMessage, and a code added
     * here without a case would be delivered and then ignored.
     */
    protected int[] actionCodes = new int[]{
            4197,
            1067,
            4185,
            4070,
            3001,
            4151,
            4122,
            1026,
            4158,
            3005
    };

    /**
     * Read from the helper when the fragment is constructed, and it may be null or empty. In that
     * case loadByEventType first asks for the user's basket list, and the 4070 reply stores the
     * matching basket id here and in the helper.
     */
    private String ambassadorBasketId = LiveStreamingHelper.getInstance().getAmbassador_BasketId();
    /**
     * Set to true by requestProductList and requestBasketProducts, and cleared only by a
     * successful 4122 or 4151 reply. The scroll listeners check it so that a second page is not
     * requested while one is outstanding.
     */
    private boolean isLoading = false;
    /**
     * The same list object is handed to ProductListAdapter or ProductAdapter. Replies append each
     * page to it and refreshList notifies the adapter. Nothing here clears it, so pages accumulate
     * for the dialog's lifetime, and its last element gives the cursor for the next page.
     */
    private ArrayList<ProductDto> productList = new ArrayList<>();
    /**
     * Passed with every page to ProductDto.getProductDtoList, so parsing of all pages in one
     * dialog goes through the same map.
     */
    private HashMap<String, BasketDto> productCache = new HashMap<>();
    /**
     * Filter for the product-list request. loadByEventType sets the action, shop or brand,
     * category and page for events 43 and 46, and a 4122 reply with a positive page number writes
     * that page back before the next request.
     */
    private ProductListRequest basketRequest = new ProductListRequest();
    /**
     * Set to 0 for event 42 and 1 for event 44. The 4070 reply uses it to pick the matching basket
     * from the list, and requestBasketProducts passes it on with each request.
     */
    private int basketType;
    /**
     * Holds the client packet id of the outstanding basket-list request. A new one is sent only
     * while the tracker reports a reset id, and it is reset once every sequence part of the reply
     * has arrived.
     */
    private PacketSequenceTracker basketPacketTracker = new PacketSequenceTracker();
    /**
     * Shared by requestProductList and requestBasketProducts. Whichever request is sent first
     * occupies it, and the other is not sent until the 4122 or 4151 reply has delivered all its
     * sequence parts and reset the tracker.
     */
    private PacketSequenceTracker productPacketTracker = new PacketSequenceTracker();
    /**
     * Set when a product reply reports failure. From then on both scroll listeners stop loading
     * further pages for the rest of the dialog's lifetime.
     */
    private boolean noMoreProducts = false;
    /**
     * saleCountDownTimer drives the countdown to the sale start, and loadTimeoutTimer hides
     * spinners after 15 seconds or sooner when the network drops. pendingTimer is only cancelled
     * in cancelTimers.
     */
    private CountDownTimer saleCountDownTimer, pendingTimer, loadTimeoutTimer;
    private ProgressDialog progressDialog;
    private RelativeLayout bottomWishlistContainer;
    private TextView timerText;
    /**
     * untilSaleStartMillis is computed from server time in the 4122 reply and counted down by one
     * second per tick. untilSaleEndMillis is only reset to 0 there.
     */
    private long untilSaleStartMillis, untilSaleEndMillis;
    private LinearLayout timerLayout, goldCoinHolder, headerLayout;
    /**
     * Set when the user taps a product and read by sendWishList, checkoutProduct, purchaseProduct
     * and onActivityResult. A successful purchase or wish-list reply sets it back to null.
     */
    private ProductDto selectedProduct = null;
    private BundleAdapter bundleAdapter;
    /**
     * Filled from the 1067 reply together with paymentUtId, paymentName and paymentType, which
     * describe the chat user in that reply. checkoutProduct reuses them so the payment dialog can
     * open without a new request.
     */
    private ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    private long paymentUtId = 0;
    private String paymentName = "";
    private GoldCoinInfoDialog goldCoinInfoDialog;
    private int paymentType = 0;
    private BitWalletBundleDTO selectedBundle = null;
    /**
     * False after setupViews and set to true only when the buy button passes the sale-time checks.
     * The 1067 reply opens the payment dialog only while this is true, so the request sent at the
     * start of event 46 only fills the cache.
     */
    private boolean waitingForPaymentMethods;
    /**
     * Starts at 1 and is overwritten by the "currentPage" field of each successful product reply.
     * optInt yields 0 when that field is missing.
     */
    private int currentPage = 1;
    /**
     * Each of these holds the packet id of the last request of its kind. Replies are matched
     * through pendingPurchases or the helper's bundle map, not through these fields.
     */
    private String wishListPacketId = "";
    private String purchasePacketId = "";
    private String ringbitPacketId = "";
    /**
     * Maps the client packet id of each wish-list or purchase request to the product it was sent
     * for. Replies 4185, 4197 and 4158 are handled only when their id is in this map, and entries
     * are not removed here.
     */
    private HashMap<String, ProductDto> pendingPurchases = new HashMap<>();
    /**
     * Rows of slack before the end of the grid at which the next page is requested. Example: with
     * 30 items and item 25 last visible, 30 <= 25 + 5, so a load starts.
     */
    private final int loadMoreThreshold = 5;
    /**
     * Epoch-style server times from the 4122 reply, with 0 meaning unknown. The buy click blocks
     * purchases before a positive start time and after a positive end time.
     */
    private long saleStartTime = 0;
    private long saleEndTime = 0;
    /**
     * The gateway the user picked, kept across the round trip to AgentSelectionActivity.
     * showCashoutTypes clears it each time it opens the payment options.
     */
    private PaymentMethod selectedGateway = null;

    /**
     * setupViews must run first because reply handlers use the bound views. The listener is
     * registered before loadByEventType sends any request, so a fast reply cannot arrive unheard.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionCodes, this);
        loadByEventType();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the agent-selection result is handled. It builds the same one-item cart as
        // showCashoutTypes, but passes the chosen agent's user table id as ownerId instead of 0.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AGENT_SELECTION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen agent arrives as a serializable Profile extra under
                // AgentSelectionActivity's key.
                Profile profile = (Profile) data.getSerializableExtra(AgentSelectionActivity.EXTRA_SELECTED_AGENT_PROFILE);
                AppLogger.debugLog(TAG, "selected agent name " + profile.getFullName());
                // selectedGateway was stored just before the agent activity started. If
                // showCashoutTypes has reset it since then, no purchase is sent.
                if (selectedGateway != null) {
                    CartItem obj = new CartItem();
                    // The cart item is copied field by field from selectedProduct, including shop,
                    // discount, old price, currency and image path without its prefix.
                    obj.setProductId(selectedProduct.getProductId());
                    obj.setProductName(selectedProduct.getProductName());
                    obj.setShopId(selectedProduct.getShopInfo().getId());
                    obj.setShopName(selectedProduct.getShopInfo().getName());
                    obj.setDiscount(selectedProduct.getDiscount());
                    obj.setDiscountUnit(selectedProduct.getDiscountUnit().getValue());
                    obj.setOldPrice(selectedProduct.getOldPrice());
                    obj.setCurrency(selectedProduct.getCurrency());
                    obj.setImgUrl(selectedProduct.getImageUrlWithoutPrefix());
                    obj.setItemId(selectedProduct.getItemId());
                    // Each purchase from this dialog is for exactly one unit.
                    obj.setQuantity(1);
                    ArrayList<CartItem> cartItemList = new ArrayList<>();
                    cartItemList.add(obj);
                    // Delivery details come from the signed-in user's profile. Appending "" turns
                    // each profile value into a String, and the shipping method is fixed to
                    // "freeshipping".
                    ShippingAddress mCheckoutDelivaryDetails = new ShippingAddress();
                    Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
                    mCheckoutDelivaryDetails.setContactName(userProfile.getFullName() + "");
                    mCheckoutDelivaryDetails.setShippingMethod("freeshipping");
                    mCheckoutDelivaryDetails.setMobile(userProfile.getMobilePhone() + "");
                    mCheckoutDelivaryDetails.setDialingCode(userProfile.getMobileDialingCode() + "");

                    // The packet id this call produces is stored in pendingPurchases, and the 4185
                    // or 4197 reply with that id closes the dialog.
                    purchaseProduct(cartItemList, mCheckoutDelivaryDetails, selectedGateway, profile.getUserTableId());
                }
            }
            // A cancelled agent selection is only logged, and selectedGateway and selectedProduct
            // stay as they were.
            if (resultCode == Activity.RESULT_CANCELED) {
                AppLogger.debugLog(TAG, "result canceled");
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment must be attached to an Activity host.
        hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Covers the case where onAttach has not stored the activity yet.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        // The window setup runs only on the first inflation. requestFeature has to be called
        // before the dialog's content is set, which is why it happens here and not later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_ambassador_dialog_layout, container, false);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Stretches the window to the full screen with a transparent background, and onResume
            // applies the same layout again.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().getAttributes().windowAnimations = com.lantazo.vendor.R.style.DialogAnimation;
        }
        // The same root view is returned on every call.
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it makes late server replies skip their runOnUiThread work.
        hostActivity = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The gold coin info dialog is closed first, but only while it is added and visible.
        if (goldCoinInfoDialog != null && goldCoinInfoDialog.isAdded() && goldCoinInfoDialog.isVisible()) {
            goldCoinInfoDialog.dismiss();
        }
        // Order: spinners and the progress dialog are hidden, the timers are stopped, and then
        // this fragment is removed from the queue processor so no further replies reach it.
        hideLoading();
        cancelTimers();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionCodes, this);
        super.onDismiss(dialog);
    }

    /**
     * Local events are not used by this dialog.
     */
    @Override
    public void onLocalDataReceived(int event, Object object) {

    }

    @Override
    public void onReceivedMessage(ServerMessage message) {
        // The whole dispatch is wrapped in one try, so a reply with a missing field or bad JSON is
        // only logged and the other cases are not affected.
        try {
            JSONObject json = message.getJsonObject();
            AppLogger.debugLog(TAG, message.getAction() + " data == " + message.toString());
            switch (message.getAction()) {
                // current gold coin balance
                case 1026:
                    if (json.optBoolean(JsonKeys.success)) {
                        double goldCoin = json.getJSONObject(JsonKeys.information).optDouble(JsonKeys.goldCoin);
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LiveStreamingHelper.getInstance().setViewerGoldCoin(goldCoin);
                                updateGoldCoinText();
                            }
                        });
                    }
                    break;
                // basket list of the publisher
                case 4070: {
                    // Only the reply to this dialog's own basket-list request is handled, matched
                    // by client packet id.
                    if (basketPacketTracker.getPacketId().equals(message.getClientPacketID())) {
                        if (hostActivity == null) return;

                        if (json.optBoolean(JsonKeys.success)) {

                            JSONArray jArray = json.optJSONArray("lst");
                            ArrayList<CelebrityBasketDto> basketList = null;
                            if (jArray != null && jArray.length() > 0) {
                                // Every basket whose type equals basketType triggers
                                // requestBasketProducts. If several match, only the first actually
                                // sends, because the product tracker then holds a packet id until
                                // its reply completes.
                                basketList = CelebrityBasketDto.getMarketCelebrityBasketDtoList(jArray);
                                if (basketList != null && basketList.size() > 0) {
                                    for (int i = 0; i < basketList.size(); i++) {
                                        if (basketList.get(i).getBasketType() == basketType) {
                                            LiveStreamingHelper.getInstance().setAmbassador_BasketId(basketList.get(i).getId());
                                            ambassadorBasketId = LiveStreamingHelper.getInstance().getAmbassador_BasketId();
                                            requestBasketProducts(ambassadorBasketId, null, 30);
                                        }
                                    }
                                } else {
                                    // A list that parses to nothing ends loading and shows the
                                    // empty text.
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshList();
                                        }
                                    });
                                }
                                // Sequence parts are tracked even on success, and a missing
                                // sequence field is treated as "1/1". Once every part is in, the
                                // tracker resets so a later basket-list request can be sent.
                                String seq = json.optString(JsonKeys.sequence, "1/1");
                                AppLogger.debugLog(TAG, "SEQ " + seq);
                                basketPacketTracker.processSequenceWithPacketId(message.getClientPacketID(), seq);
                                if (basketPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                    basketPacketTracker.resetSequencesWithPacketId();
                                }

                                AppLogger.debugLog(TAG, " " + basketList.size());
                            } else {
                                // An empty or missing "lst" array still counts as a sequence part,
                                // so the tracker can reset, and the list is refreshed to show the
                                // empty text.
                                basketPacketTracker.processSequenceWithPacketId(message.getClientPacketID(), json.optString(JsonKeys.sequence, "1/1"));
                                if (basketPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                    basketPacketTracker.resetSequencesWithPacketId();
                                }
                                hostActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                            }
                        } else {
                            // A failed basket-list reply stops the spinner and shows the empty
                            // text without retrying.
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshList();
                                }
                            });
                        }
                    }
                }
                break;
                // filtered product list, may carry the sale start and end time
                case 4122: {
                    // Product-list reply for events 43 and 46, matched by the product tracker's
                    // packet id. All of it runs on the UI thread because it changes views and
                    // productList, which the adapter reads.
                    if (productPacketTracker.getPacketId().equals(message.getClientPacketID())) {
                        if (hostActivity == null) return;
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String aSequence = json.optString(JsonKeys.sequence, "1/1");
                                    AppLogger.debugLog(TAG, "SEQ " + aSequence);
                                    productPacketTracker.processSequenceWithPacketId(message.getClientPacketID(), aSequence);
                                    // Sale times are worked out only after the last sequence part
                                    // has arrived, when the tracker also resets.
                                    if (productPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                        productPacketTracker.resetSequencesWithPacketId();
                                        // All four values are cleared first, so a final reply
                                        // without sale times leaves them at 0 and the buy checks
                                        // pass.
                                        untilSaleStartMillis = 0;
                                        untilSaleEndMillis = 0;
                                        saleStartTime = 0;
                                        saleEndTime = 0;
                                        if (json.has("saleStartTime") || json.has("saleEndTime")) {
                                            saleStartTime = json.optLong("saleStartTime", 0);
                                            saleEndTime = json.optLong("saleEndTime", 0);

                                            long now = ServerTimeSync.getInstance().getCurrentServerSyncedTime();
                                            try {
                                                // The countdown starts only for a start time still
                                                // in the future. Example: start 1,000,000 and now
                                                // 940,000 give 60,000 ms, shown as 00:01:00. A start
                                                // already passed leaves it at 0, so no countdown
                                                // appears.
                                                if (saleStartTime > 0 && saleStartTime > now) {
                                                    untilSaleStartMillis = saleStartTime - now;
                                                }
                                                if (untilSaleStartMillis > 0) {
                                                    startSaleCountdown();
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                    // On success the page number is stored, the load-more spinner
                                    // is hidden, and the parsed items are appended to the shared
                                    // list and stored in the helper's product map.
                                    if (json.optBoolean(JsonKeys.success)) {
                                        currentPage = json.optInt("currentPage");
                                        
                                        // A missing "currentPage" gives 0, and this guard then
                                        // keeps the previous page number in basketRequest.
                                        if (basketRequest != null && currentPage > 0) {
                                            basketRequest.setPageNumber(currentPage);
                                        }
                                        isLoading = false;
                                        progressBarMore.setVisibility(View.GONE);
                                        // getJSONArray throws when "items" is missing. The catch
                                        // below only logs it, and isLoading has already been
                                        // cleared at that point.
                                        ArrayList<ProductDto> items = ProductDto.getProductDtoList(json.getJSONArray("items"), productCache, true);
                                        if (items != null && items.size() > 0) {
                                            productList.addAll(items);
                                            LiveStreamingHelper.getInstance().setProductDtoInMap(items);
                                        }
                                        AppLogger.debugLog(TAG, "productList " + productList.size());
                                        refreshList();

                                    } else {
                                        // A failed reply marks the end of the list, so scrolling
                                        // requests no more pages.
                                        noMoreProducts = true;
                                        refreshList();
                                    }
                                } catch (Exception e) {
                                    AppLogger.errorLog(TAG, "GET_BASKET_PRODUCTS " + e.toString());
                                }
                            }

                        });
                    }
                }
                break;
                // products of a basket
                case 4151: {
                    // Basket-products reply for events 42 and 44. It follows the same steps as
                    // 4122, without sale times and without writing the page back into
                    // basketRequest.
                    if (productPacketTracker.getPacketId().equals(message.getClientPacketID())) {
                        if (hostActivity == null) return;
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String aSequence = json.optString(JsonKeys.sequence, "1/1");
                                    AppLogger.debugLog(TAG, "SEQ " + aSequence);
                                    productPacketTracker.processSequenceWithPacketId(message.getClientPacketID(), aSequence);
                                    // Resetting the tracker is what lets the next scroll page, or
                                    // another basket request, be sent.
                                    if (productPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                                        productPacketTracker.resetSequencesWithPacketId();
                                    }
                                    if (json.optBoolean(JsonKeys.success)) {
                                        currentPage = json.optInt("currentPage");
                                        isLoading = false;
                                        progressBarMore.setVisibility(View.GONE);
                                        ArrayList<ProductDto> items = ProductDto.getProductDtoList(json.getJSONArray("items"), productCache, true);
                                        if (items != null && items.size() > 0) {
                                            productList.addAll(items);
                                            LiveStreamingHelper.getInstance().setProductDtoInMap(items);
                                        }
                                        AppLogger.debugLog(TAG, "productList " + productList.size());
                                        refreshList();

                                    } else {
                                        noMoreProducts = true;
                                        refreshList();
                                    }
                                } catch (Exception e) {
                                    AppLogger.errorLog(TAG, "GET_BASKET_PRODUCTS " + e.toString());
                                }
                            }
                        });

                    }
                }
                break;
                // result of a product purchase
                case 4185:
                case 4197: {
                    // Shared handler for both purchase results, and it only handles packet ids
                    // this dialog put in pendingPurchases. The progress dialog is hidden on any
                    // reply. On failure the selection and the dialog stay, so the user can try
                    // again.
                    if (pendingPurchases.containsKey(message.getClientPacketID())) {
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    if (json.optBoolean(JsonKeys.success)) {
                                        // After success the selection is cleared, the send button
                                        // returns to its disabled half-transparent state, and the
                                        // dialog closes.
                                        selectedProduct = null;
                                        productListAdapter.removeItemSelected();
                                        gift_send.setAlpha((float) 0.5);
                                        gift_send.setEnabled(false);
                                        try {
                                            // Any exception from dismiss is logged instead of
                                            // being passed on.
                                            dismiss();
                                        } catch (Exception ex) {
                                            AppLogger.printStackTrace(TAG, ex);
                                        }
                                    }
                                }
                            });

                        }
                    }
                }
                break;
                // payment method list
                case 1067: {
                    if (hostActivity == null) return;
                    // This reply's success flag uses the key "sucs" rather than JsonKeys.success.
                    // It is not matched by packet id, so every successful 1067 reply replaces the
                    // cached payment methods.
                    if (json.optBoolean("sucs")) {
                        paymentMethods = new PaymentMethodParser().parsePaymentMethodList(json);
                        // The chat user values are cached here, so checkoutProduct can reuse them
                        // later without a new request.
                        JSONObject payUser = json.optJSONObject(JsonKeys.chatUser);
                        if (payUser != null) {
                            paymentUtId = payUser.optLong("utId");
                            paymentName = payUser.optString("nm");
                            paymentType = payUser.optInt("pType");
                        }
                        // The payment options open only when the reply has at least one method and
                        // the user has already pressed buy.
                        if (paymentMethods.size() > 0 && waitingForPaymentMethods) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (json.has(JsonKeys.chatUser)) {
                                        JSONObject chatUser = json.optJSONObject(JsonKeys.chatUser);
                                        if (chatUser != null) {
                                            paymentUtId = chatUser.optLong("utId");
                                            paymentName = chatUser.optString("nm");
                                            paymentType = chatUser.optInt("pType");
                                        }
                                    }
                                    // selectedProduct is read when the runnable runs, so the
                                    // product the user has selected at that moment is the one
                                    // offered for payment.
                                    showCashoutTypes(selectedProduct, paymentMethods, paymentUtId, paymentName, paymentType);
                                }
                            });
                        }

                    }
                }
                break;
                // result of a ringbit bundle pre-order
                case 3005: {
                    // Bundle pre-order replies are matched against the helper's packet map, which
                    // purchaseRingbitBundle fills, not against a field of this dialog.
                    if (LiveStreamingHelper.getInstance().getRingbitPacketHashMap(message.getClientPacketID()) != null) {
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (json.optBoolean(JsonKeys.success)) {
                                        // The new balance is applied only when the reply carries
                                        // "curBlnc". Otherwise the shown balance stays unchanged.
                                        if (json.has("curBlnc")) {
                                            double currentBalance = json.optDouble("curBlnc");
                                            LiveStreamingHelper.getInstance().setViewerGoldCoin(currentBalance);
                                            updateGoldCoinText();
                                        }
                                        // Success clears the chosen bundle and its highlight,
                                        // disables the button and closes the dialog.
                                        selectedBundle = null;
                                        bundleAdapter.removeItemSelected();
                                        gift_send.setAlpha((float) 0.5);
                                        gift_send.setEnabled(false);
                                        try {
                                            dismiss();
                                        } catch (Exception ex) {
                                            AppLogger.printStackTrace(TAG, ex);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
                // result of a wish list send, carries the new coin amount
                case 4158: {
                    // Wish-list sends are registered in pendingPurchases as well, so this id check
                    // also filters out wish lists sent from elsewhere.
                    if (pendingPurchases.containsKey(message.getClientPacketID())) {
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (json.optBoolean(JsonKeys.success)) {
                                        // The reply's "coinAmount" replaces the viewer's balance
                                        // in the helper, and the text is redrawn from it.
                                        double goldCoinAmount = json.optDouble("coinAmount");
                                        LiveStreamingHelper.getInstance().setViewerGoldCoin(goldCoinAmount);
                                        updateGoldCoinText();

                                        selectedProduct = null;
                                        productListAdapter.removeItemSelected();
                                        gift_send.setAlpha((float) 0.5);
                                        gift_send.setEnabled(false);
                                        try {
                                            dismiss();
                                        } catch (Exception ex) {
                                            AppLogger.printStackTrace(TAG, ex);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
                // ringbit bundle list
                case 3001: {
                    // The bundle list is not matched by packet id. Each entry must carry all four
                    // numeric fields, because getDouble throws on a missing one and the outer
                    // catch then drops the whole list.
                    if (json.optBoolean(JsonKeys.success)) {
                        ArrayList<BitWalletBundleDTO> bundleList = new ArrayList<>();
                        JSONArray jArray = json.getJSONArray("bundle");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject bundleJson = jArray.getJSONObject(i);
                            BitWalletBundleDTO bundle = new BitWalletBundleDTO();
                            bundle.setOriginalPrice(bundleJson.getDouble("ocash"));
                            bundle.setOriginalBitAmount(bundleJson.getDouble("ocoin"));
                            bundle.setBitAmount(bundleJson.getDouble("coin"));
                            bundle.setDiscountedPrice(bundleJson.getDouble("cash"));
                            bundleList.add(bundle);
                        }
                        // Bundles are sorted by bit amount, smallest first. Example: amounts 500,
                        // 100 and 250 are shown as 100, 250, 500.
                        Collections.sort(bundleList, new Comparator<BitWalletBundleDTO>() {
                            @Override
                            public int compare(BitWalletBundleDTO o1, BitWalletBundleDTO o2) {
                                return Double.compare(o1.getBitAmount(), o2.getBitAmount());
                            }
                        });
                        // showBundles hands the sorted list to the bundle adapter and hides the
                        // loading spinner.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showBundles(bundleList);
                            }
                        });

                    }
                }
                break;
            }
        } catch (Exception e) {
            AppLogger.errorLog(TAG, " " + e.toString());
        }
    }

    @Override
    public void onResume() {
        // The full-screen layout is set again each time the dialog resumes, and any failure here
        // is ignored before super.onResume runs.
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Opens the payment options for one product. Choosing gateway type 29 continues in
     * onActivityResult after an agent is picked. Any other gateway goes through the OTP check and
     * a yes/no confirmation and then calls purchaseProduct with ownerId 0.
     */
    public void showCashoutTypes(ProductDto product, ArrayList<PaymentMethod> paymentMethods, long selectedFriendUtId, String selectedFriendName, int selectedFriendType) {
        try {
            // Cleared first, so a gateway left over from an earlier attempt cannot be used by a
            // later agent-selection result.
            selectedGateway = null;
            PaymentOptionDialog.showMegaSALEPaymentOption(hostActivity, selectedFriendUtId, selectedFriendName, selectedFriendType, new PaymentOptionDialog.PaymentSelectionListener() {
                @Override
                public void onSelectionPaymentGateWay(PaymentMethod gateWay) {
                    // Nothing happens if the fragment has been detached or no gateway was passed.
                    if (hostActivity != null && gateWay != null) {
                        selectedGateway = gateWay;
                        // gateway type 29 pays through an agent chosen by the user
                        if (gateWay.getGatewayType() == 29) {
                            // startActivityForResult is called on the fragment, so the result
                            // comes back to this fragment's onActivityResult.
                            Intent intent = new Intent(hostActivity, AgentSelectionActivity.class);
                            startActivityForResult(intent, AGENT_SELECTION_REQUEST_CODE);
                        } else {
                            try {
                                if (hostActivity == null) return;
                                // The OTP check runs again on each gateway choice, and statuses 1
                                // and 2 end the flow without showing the confirmation.
                                int status = LiveUtils.checkOTPVerification(hostActivity);
                                // OTP verification statuses 1 and 2 stop the purchase here
                                if (status != 2 && status != 1) {
                                    // The message shows the product's new price with its currency
                                    // and the gateway name, and the purchase is sent only on
                                    // "yes".
                                    String message = String.format(App.getContext().getString(R.string.purchase_product_with_payment_type_body_msg), product.getNewPriceInStr() + " " + product.getCurrency(), gateWay.getGatewayName());
                                    String title = App.getContext().getString(R.string.ringbit_bundle_title_confirmation);
                                    DialogUtils.showDialogWithDoubleBtn(hostActivity, title, message, App.getContext().getString(R.string.no), App.getContext().getString(R.string.yes),
                                            new DialogUtils.DialogButtonListener() {
                                                @Override
                                                public void onRightButtonClick(View view) {

                                                    CartItem obj = new CartItem();
                                                    obj.setProductId(product.getProductId());
                                                    obj.setProductName(product.getProductName());
                                                    obj.setShopId(product.getShopInfo().getId());
                                                    obj.setShopName(product.getShopInfo().getName());
                                                    obj.setDiscount(product.getDiscount());
                                                    obj.setDiscountUnit(product.getDiscountUnit().getValue());
                                                    obj.setOldPrice(product.getOldPrice());
                                                    obj.setCurrency(product.getCurrency());
                                                    obj.setImgUrl(product.getImageUrlWithoutPrefix());
                                                    obj.setItemId(product.getItemId());
                                                    // The cart is built from the product passed in,
                                                    // while purchaseProduct reads the id from
                                                    // selectedProduct. Both are normally the same
                                                    // object.
                                                    obj.setQuantity(1);
                                                    ArrayList<CartItem> cartItemList = new ArrayList<>();
                                                    cartItemList.add(obj);
                                                    ShippingAddress mCheckoutDelivaryDetails = new ShippingAddress();
                                                    Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
                                                    mCheckoutDelivaryDetails.setContactName(userProfile.getFullName() + "");
                                                    mCheckoutDelivaryDetails.setShippingMethod("freeshipping");
                                                    mCheckoutDelivaryDetails.setMobile(userProfile.getMobilePhone() + "");
                                                    mCheckoutDelivaryDetails.setDialingCode(userProfile.getMobileDialingCode() + "");

                                                    // An ownerId of 0 marks a purchase that does not go
                                                    // through an agent.
                                                    purchaseProduct(cartItemList, mCheckoutDelivaryDetails, gateWay, 0);
                                                }

                                                @Override
                                                public void onLeftButtonClick(View view) {

                                                }
                                            },
                                            false);
                                }
                            } catch (Exception ex) {

                            }
                        }

                    }
                }

                // The listener's send callback is not used in this flow.
                @Override
                public void send(PaymentMethod paymentMethod) {

                }

                @Override
                public Activity getActivityContext() {
                    // The options dialog gets hostActivity directly as its first argument.
                    return null;
                }

            }, paymentMethods).show();
        } catch (Exception e) {

        }
    }


    private void sendWishList() {
        // Without a selection, the same prompt toast is shown as in checkoutProduct and
        // purchaseRingbitBundle, and nothing is sent.
        if (selectedProduct == null) {
            ToastHelper.show(hostActivity, com.lantazo.vendor.R.string.wish_list_send_message);
            return;
        }
        int status = LiveUtils.checkOTPVerification(getActivity());
        // OTP verification statuses 1 and 2 stop the sending here
        if (status != 2 && status != 1) {

            // Only a balance of zero or less is refused here, not a balance below the price.
            // Example: 0.0 coins opens the not-enough-coin alert and stops.
            if (LiveStreamingHelper.getInstance().getViewerGoldCoin() <= 0) {
                GiftPanelHelper.getNotEnoughGoldCoinAlert(hostActivity, getResources().getString(R.string.not_enough_coin), LiveStreamingHelper.getInstance().getViewerGoldCoin());
                return;
            }
            // The confirmation text embeds the selected product's new price and currency, and the
            // request goes out only on "yes".
            String message = String.format(hostActivity.getString(com.lantazo.vendor.R.string.wish_list_send_body_msg), selectedProduct.getNewPriceInStr() + " " + selectedProduct.getCurrency());
            String title = hostActivity.getString(com.lantazo.vendor.R.string.wish_list_send_title);

            DialogUtils.showDialogWithDoubleBtn(hostActivity, title, message, hostActivity.getString(R.string.no), hostActivity.getString(R.string.yes),
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onRightButtonClick(View view) {
                            Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();
                            // The wish-list recipient is the helper's utId, and it is written into
                            // the product before sending.
                            selectedProduct.setWishListReceipantID(LiveStreamingHelper.getInstance().getUtId());
                            String nonProfileFormatedUidWithOutSpace = Profile.getNonProfileFormatedUidWithOutSpace(LiveStreamingHelper.getInstance().getRingID());
                            // A publisher sends as themselves, using their own user table id. Any
                            // other user sends with the helper's own id.
                            long ownerId = (LiveStreamingHelper.getInstance().isIam_Publisher()) ? UserSession.getInstance(App.getContext()).getUserTableId() : LiveStreamingHelper.getInstance().getOwn_id();
                            // Both user ids are sent without spaces. The returned packet id is
                            // registered next, so the 4158 reply can be matched.
                            wishListPacketId = MarketApi.sendWishListProduct_New(selectedProduct, userProfile.getUserTableId(), nonProfileFormatedUidWithOutSpace, userProfile.getFormatedUId().toString().replaceAll(" ", ""), ownerId);
                            pendingPurchases.put(wishListPacketId, selectedProduct);
                        }

                        @Override
                        public void onLeftButtonClick(View view) {

                        }
                    },
                    true);
        }

    }

    // ///////////////////// Private Methods Start//////////////////

    private void bindViews() {
        // bindViews looks up the header, name label, send button, balance text and bottom bar, and
        // wires their clicks. It must run after rootView exists.
        linearLayout = findViewById(R.id.top_linear_layout);
        giftName = findViewById(R.id.txt_gift_name);
        gift_send = findViewById(R.id.gift_send);
        // The button stays disabled at half opacity until a valid product or bundle is selected,
        // and later code uses this same pair of settings to lock it again.
        gift_send.setEnabled(false);
        gift_send.setAlpha((float) 0.5);
        liveGoldCoin = findViewById(R.id.live_gold_coin_text);
        goldCoinButtonHolder = findViewById(R.id.gold_coin_holder);
        bottomWishlistContainer = findViewById(R.id.bottom_send_wishlist_container);
        // The bottom bar is hidden here and shown by loadByEventType only for events 44, 45 and 46
        // when the user is not the publisher.
        bottomWishlistContainer.setVisibility(View.GONE);
        // Tapping the top area closes the dialog after stopping the spinner, the progress dialog
        // and the timers.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLoading();
                cancelTimers();
                dismiss();
            }
        });

        // This holder opens the wallet screen, and loadByEventType hides it for sale events.
        goldCoinButtonHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeWalletActivity.startActivity(hostActivity);
            }
        });

        // What the button does depends on the event type: 44 sends a wish list, 46 checks the sale
        // window and then checks out, and 45 buys a bundle. Other types do nothing.
        gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LiveStreamingHelper.getInstance().getLiveEventType() == 44) {
                    sendWishList();
                } else if (LiveStreamingHelper.getInstance().getLiveEventType() == 46) {
                    long now = ServerTimeSync.getInstance().getCurrentServerSyncedTime();
                    // Zero sale times skip both checks, so a sale without known times counts as
                    // ongoing.
                    if (saleStartTime > 0 && saleStartTime > now) {
                        String message = App.getContext().getResources().getString(R.string.event_is_not_started_yet);
                        if (hostActivity != null) {
                            DialogUtils.showDialogWithSingleBtnNoTitle(hostActivity, message, App.getContext().getResources().getString(R.string.ok), null, true);
                        }
                    } else if (saleEndTime > 0 && saleEndTime < now) {
                        // Reached when the sale end time is known and already past.
                        String message = App.getContext().getResources().getString(R.string.event_is_not_ongoing_now);
                        if (hostActivity != null) {
                            DialogUtils.showDialogWithSingleBtnNoTitle(hostActivity, message, App.getContext().getResources().getString(R.string.ok), null, true);
                        }
                    } else {
                        // Set before checkoutProduct, so that if the payment methods are not
                        // cached yet, their 1067 reply opens the dialog once it arrives.
                        waitingForPaymentMethods = true;
                        checkoutProduct();
                    }
                } else if (LiveStreamingHelper.getInstance().getLiveEventType() == 45) {
                    purchaseRingbitBundle();
                }

            }
        });

    }

    private void setupViews() {
        // Reset on every setup, so a 1067 reply that arrives before the user presses buy only
        // fills the cache.
        waitingForPaymentMethods = false;
        bindViews();
        // Loading guard: it checks connectivity every 5 seconds for up to 15 seconds. Losing the
        // network ends loading early, and the finish hides spinners even when no reply came.
        loadTimeoutTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        dismissProgressDialog();
                        // Cancelling stops later ticks and also prevents onFinish from running.
                        // The hiding it would do has already been done.
                        this.cancel();
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onFinish() {
                // Both views may already be hidden, and any error is ignored.
                try {
                    progressBar.setVisibility(View.GONE);
                    dismissProgressDialog();
                } catch (Exception ex) {
                }
            }
        };
        timerLayout = findViewById(R.id.linear_timer_view);
        headerLayout = findViewById(R.id.header_layout);
        timerText = findViewById(R.id.txt_view_timer);
        goldCoinHolder = findViewById(R.id.live_streaming_gold_coin_holder);
        titleText = findViewById(R.id.dialog_title);
        noItemTextView = findViewById(R.id.no_item_found);
        progressBar = findViewById(R.id.progess_bar);
        // The spinner is shown and the timeout started before any request is sent from
        // loadByEventType.
        progressBar.setVisibility(View.VISIBLE);
        loadTimeoutTimer.start();
        progressBarMore = findViewById(R.id.progress_bar_more);
        productRecyclerView = findViewById(R.id.product_recycle_view);
        // Only one info dialog is shown at a time: a tap is ignored while one is still added.
        goldCoinHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (goldCoinInfoDialog != null && goldCoinInfoDialog.isAdded())
                        return;
                    goldCoinInfoDialog = new GoldCoinInfoDialog();
                    goldCoinInfoDialog.show(hostActivity.getFragmentManager(), null);
                } catch (Exception e) {
                    AppLogger.errorLog(TAG, "" + e.toString());
                }
            }
        });

        // Wish-list and sale events share a two-column grid backed by ProductListAdapter over
        // productList.
        if (LiveStreamingHelper.getInstance().getLiveEventType() == 44 || LiveStreamingHelper.getInstance().getLiveEventType() == 46) {

            if (LiveStreamingHelper.getInstance().getLiveEventType() == 44) {
                gift_send.setText(hostActivity.getResources().getString(R.string.send));
            } else if (LiveStreamingHelper.getInstance().getLiveEventType() == 46) {
                gift_send.setText(hostActivity.getResources().getString(R.string.buy));
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewMarketHomeActivity.startForMegaSale(hostActivity, LiveStreamingHelper.getInstance().getPackageId());
                    }
                });
            }
            // Its findLastVisibleItemPosition drives the load-more check in the scroll listener
            // below.
            customLayoutManager = new CustomGridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
            productRecyclerView.setLayoutManager(customLayoutManager);

            productListAdapter = new ProductListAdapter(productList, getActivity(), false);

            // Items can be selected unless this is a sale event and the current user is its
            // publisher. That publisher can browse the list but not pick products.
            if (LiveStreamingHelper.getInstance().getLiveEventType() != 46 || !LiveStreamingHelper.getInstance().isIam_Publisher()) {
                productListAdapter.setProductSelectListener(new ProductSelectListener() {
                    @Override
                    public void onItemSelected(ProductDto productDto) {
                        if (productDto != null) {
                            selectedProduct = productDto;
                            giftName.setText(selectedProduct.getProductName());
                            // The button is enabled only when the stock limit is positive, the
                            // product is in stock and its status is 1. The product stays selected
                            // even when the button is locked.
                            if (productDto.getStockLimit() > 0 && productDto.isInStcok() && productDto.getProductStatus() == 1) {
                                gift_send.setEnabled(true);
                                gift_send.setAlpha((float) 1);
                            } else {
                                gift_send.setEnabled(false);
                                gift_send.setAlpha((float) 0.5);
                            }
                        }
                    }

                });
            }
            // productList is empty at this point and is filled by the replies.
            productRecyclerView.setAdapter(productListAdapter);
            // Pages load only while scrolling down, with no request pending and more products
            // expected. The last product's id is the cursor: sale events ask for 30 more through
            // the filter request, and the other events ask for 5 basket products.
            productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (!isLoading && dy > 0 && !noMoreProducts) {
                        //Depending on the previous page, load the next available page
                        if (customLayoutManager.getItemCount() <= (customLayoutManager.findLastVisibleItemPosition() + loadMoreThreshold)) {
                            // The small bottom spinner stays until a reply or refreshList hides
                            // it.
                            progressBarMore.setVisibility(View.VISIBLE);
                            if (LiveStreamingHelper.getInstance().getLiveEventType() == 46) {
                                requestProductList(productList.get(productList.size() - 1).getProductId(), 30, 2);
                            } else {
                                requestBasketProducts(ambassadorBasketId, productList.get(productList.size() - 1).getProductId(), 5);
                            }
                            AppLogger.debugLog(TAG, "loadMoreData Called......");
                        }
                    }
                }
            });
        } else if (LiveStreamingHelper.getInstance().getLiveEventType() == 45) {
            // Bundle event: three columns, the bundle adapter instead of the product list, and the
            // gold coin info holder hidden.
            gift_send.setText(hostActivity.getResources().getString(R.string.purchase));
            goldCoinHolder.setVisibility(View.GONE);
            customLayoutManager = new CustomGridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
            productRecyclerView.setLayoutManager(customLayoutManager);
            // Selecting a bundle shows its amount and enables the button, while a null selection
            // locks the button again.
            bundleAdapter = new BundleAdapter(getActivity(), new BundleSelectListener() {
                @Override
                public void onItemSelected(BitWalletBundleDTO data) {
                    if (data != null) {
                        selectedBundle = data;
                        giftName.setText(selectedBundle.getBitAmount() + " ringbit");
                        if (selectedBundle != null) {
                            gift_send.setEnabled(true);
                            gift_send.setAlpha((float) 1);
                        } else {
                            gift_send.setEnabled(false);
                            gift_send.setAlpha((float) 0.5);
                        }
                    } else {
                        gift_send.setEnabled(false);
                        gift_send.setAlpha((float) 0.5);
                    }
                }
            });
            // The bundle list arrives later through the 3001 reply and showBundles.
            productRecyclerView.setAdapter(bundleAdapter);
        } else {
            // Events 42, 43 and any other type use ProductAdapter with a fixed item width.
            // Example: a 1080 px wide screen gives (1080 - 150) / 2 = 465 px per item.
            gridLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
            productRecyclerView.setLayoutManager(gridLayoutManager);
            //The item width is derived from the screen width
            int width = (Resources.getSystem().getDisplayMetrics().widthPixels - 150) / 2;

            // The adapter shares productList, so refreshList only has to notify it after each
            // page.
            adapter = new ProductAdapter(getActivity(), width, productList);

            productRecyclerView.setAdapter(adapter);

            // Item spacing is added only in this branch.
            productRecyclerView.addItemDecoration(new ItemSpacingDecoration());

            productRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Same trigger as above, but only events 42 and 43 load more: 42 asks for 5
                    // basket products and 43 for 5 filtered products after the last product id.
                    if (!isLoading && dy > 0 && !noMoreProducts) {
                        //Depending on the previous page, load the next available page
                        if (gridLayoutManager.getItemCount() <= (gridLayoutManager.findLastVisibleItemPosition() + loadMoreThreshold)) {
                            if (LiveStreamingHelper.getInstance().getLiveEventType() == 42) {
                                progressBarMore.setVisibility(View.VISIBLE);
                                requestBasketProducts(ambassadorBasketId, productList.get(productList.size() - 1).getProductId(), 5);
                            } else if (LiveStreamingHelper.getInstance().getLiveEventType() == 43) {
                                progressBarMore.setVisibility(View.VISIBLE);
                                requestProductList(productList.get(productList.size() - 1).getProductId(), 5, 2);
                            }
                        }
                    }
                }
            });
        }

    }

    private void loadByEventType() {

        // Sets the title and empty text and sends the first request for the current event type.
        // Events outside 42 to 46 close the dialog with a toast.
        AppLogger.debugLog(TAG, "productType " + LiveStreamingHelper.getInstance().getLiveEventType());

        // event types: 42 ambassador, 43 shop, 44 wish list, 45 ringbit, 46 mega sale
        switch (LiveStreamingHelper.getInstance().getLiveEventType()) {
            // Ambassador basket: uses basket type 0.
            case 42: {
                basketType = 0;
                // A known basket id is used directly. Otherwise the user's basket list is
                // requested, and its 4070 reply picks the basket and loads its products.
                if (ambassadorBasketId != null && ambassadorBasketId.length() > 0) {
                    requestBasketProducts(ambassadorBasketId, null, 30);
                } else {
                    AppLogger.debugLog(TAG, "requesting for basket id ");
                    // Sent only when no basket-list request is outstanding, and the returned
                    // packet id is what the 4070 reply must match.
                    if (basketPacketTracker.isPackedIdReseted()) {
                        basketPacketTracker.setPacketId(MarketApi.forUserBasket(LiveStreamingHelper.getInstance().getUtId()));
                    }
                }
                titleText.setText(getResources().getString(R.string.ambassador));
                noItemTextView.setText(getResources().getString(R.string.ambassador_no_data));
            }
            break;

            case 43: {
                // Shop products: filtered by the helper's shop id with category -1 and the current
                // page, first 30 in order 2.
                basketRequest.setAction(4122);
                basketRequest.setShopOrBrandId(LiveStreamingHelper.getInstance().getShopId());
                basketRequest.setCategoryId(-1L);
                basketRequest.setPageNumber(currentPage);
                requestProductList(null, 30, 2);
                titleText.setText(LiveStreamingHelper.getInstance().getPublisherName() + "'s " + getResources().getString(R.string.collections));
                noItemTextView.setText(getResources().getString(R.string.store_no_data));
            }
            break;
            case 44: {
                // Wish list: basket type 1, with the bottom bar and balance shown so coins can be
                // spent.
                basketType = 1;
                bottomWishlistContainer.setVisibility(View.VISIBLE);
                updateGoldCoinText();
                if (ambassadorBasketId != null && ambassadorBasketId.length() > 0) {
                    requestBasketProducts(ambassadorBasketId, null, 30);
                } else {
                    AppLogger.debugLog(TAG, "requesting for basket id ");
                    if (basketPacketTracker.isPackedIdReseted()) {
                        basketPacketTracker.setPacketId(MarketApi.forUserBasket(LiveStreamingHelper.getInstance().getUtId()));
                    }
                }
                titleText.setText(getResources().getString(R.string.wish_list));
                noItemTextView.setText(getResources().getString(R.string.wishlist_no_data));

            }
            break;
            case 45: {
                titleText.setText(getResources().getString(R.string.ringbit));
                noItemTextView.setText(getResources().getString(R.string.ringbit_bundle_list_no_data));
                updateGoldCoinText();
                bottomWishlistContainer.setVisibility(View.VISIBLE);
                // The bundle list is requested in USD. Without a network only a toast is shown,
                // and the spinner stays until the 15 second timeout.
                requestBundleList("usd");
            }
            break;
            case 46: {

                // The sale's publisher does not get the buy bar, which matches the disabled
                // selection in setupViews.
                if (LiveStreamingHelper.getInstance().isIam_Publisher()) {
                    bottomWishlistContainer.setVisibility(View.GONE);
                } else {
                    bottomWishlistContainer.setVisibility(View.VISIBLE);
                }

                // Sale purchases are paid through gateways, so both coin holders are hidden.
                goldCoinHolder.setVisibility(View.GONE);
                goldCoinButtonHolder.setVisibility(View.GONE);
                // Sale products are filtered by the helper's package id as category, with shop or
                // brand -1.
                basketRequest.setAction(4122);
                basketRequest.setShopOrBrandId(-1L);
                basketRequest.setCategoryId(LiveStreamingHelper.getInstance().getPackageId());
                basketRequest.setPageNumber(currentPage);
                requestProductList(null, 30, 2);

                // The title comes from the live event's name when present. Otherwise it keeps the
                // layout's default text.
                if (LiveStreamingHelper.getInstance().getLiveEventDTO() != null) {
                    String packageName = LiveStreamingHelper.getInstance().getLiveEventDTO().getName();
                    if (!TextUtils.isEmpty(packageName)) {
                        titleText.setText(packageName + "");
                    }
                }
                noItemTextView.setText(getResources().getString(R.string.discount_no_product));

                // Payment methods are fetched ahead of time, and because waitingForPaymentMethods
                // is false their reply only fills the cache.
                WalletRequests.sendGetPaymentMethodListRequest(PaymentType.MEGASALE_PURCHASE.getValue());

            }
            break;
            default: {
                // Unsupported event types show a short toast and close the dialog at once.
                ToastHelper.showShort(getActivity(), getResources().getString(R.string.no_product_available));
                this.dismiss();
            }
            break;
        }
    }

    private void refreshList() {

        // Either adapter may be null depending on the event type, so each is notified only if it
        // exists. Bundles use showBundles instead.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
        hideLoading();
        progressBarMore.setVisibility(View.GONE);
        // The empty text shows whenever the shared list has no products, whether it was never
        // filled or a reply failed.
        if (productList.size() <= 0) {
            noItemTextView.setVisibility(View.VISIBLE);
        } else noItemTextView.setVisibility(View.GONE);

    }

    private void showProgressDialog() {
        try {
            if (hostActivity != null) {
                // A new progress dialog is built on each call and cannot be cancelled by the user.
                // hideLoading or the load timeout closes it.
                progressDialog = new ProgressDialog(hostActivity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(App.getContext().getString(R.string.purchase_process_ongoing));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.setIndeterminateDrawable(App.getContext().getResources().getDrawable(R.drawable.ringprogress));

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    // counts down the time left until the sale starts
    private void startSaleCountdown() {
        try {
            // Any running countdown is cancelled, so at most one timer updates the text.
            if (saleCountDownTimer != null) {
                saleCountDownTimer.cancel();
            }
            // The timer's length comes from untilSaleStartMillis and it ticks once per second.
            saleCountDownTimer = new CountDownTimer(untilSaleStartMillis, 1000) {
                public void onTick(long millisUntilFinished) {

                    // The field is decremented on its own instead of using millisUntilFinished,
                    // and it is clamped at 0. Example: 2,500 becomes 1,500, then 500, then 0.
                    if (untilSaleStartMillis >= 1000) {
                        untilSaleStartMillis -= 1000;
                    } else {
                        untilSaleStartMillis = 0;
                    }

                    formatCountdown(untilSaleStartMillis, timerText);

                }

                public void onFinish() {
                    // When the countdown ends, the sale has started and the timer views disappear.
                    untilSaleStartMillis = 0;
                    timerText.setVisibility(View.GONE);
                    timerLayout.setVisibility(View.GONE);

                }
            };
            saleCountDownTimer.start();
            // The timer views are shown only after the countdown has started.
            timerLayout.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }

    }

    private void formatCountdown(final long ms, TextView tv) {

        try {
            // Splits milliseconds into days, hours, minutes and seconds. Example: 90,000,000 ms is
            // 1 day with 3,600,000 left, which is 1 hour, and it displays as "1 day 01:00:00".
            final int days = (int) (ms / 86400000L);
            // The int days value is multiplied by a long constant, so the product is computed as a
            // long and cannot overflow.
            long remaining = ms - days * 86400000L;
            final int hours = (int) (remaining / 3600000L);
            remaining = remaining - hours * 3600000L;
            final int minutes = (int) (remaining / SettingsConstants.MINUTE_IN_MILLIS);
            final int seconds = (int) ((remaining - (long) minutes * SettingsConstants.MINUTE_IN_MILLIS) / 1000L);

            String dateDiff;

            // Under one day only hh:mm:ss is shown. One day takes the singular label and more days
            // take the plural.
            if (days == 0) {
                dateDiff = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format(
                        "%02d", seconds);
            } else if (days == 1) {
                dateDiff = days + " day " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds);
            } else {
                dateDiff = days + " days " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds);
            }

            tv.setText(dateDiff + "");
        } catch (Exception e) {

        }

    }

    private void updateGoldCoinText() {
        // The text is read from the helper's stored balance, so it must be called after
        // setViewerGoldCoin to show a new value.
        liveGoldCoin.setText(CoinFormatter.getFormattedAmount(LiveStreamingHelper.getInstance().getViewerGoldCoin()) + "");
    }

    private void checkoutProduct() {
        // Without a selection the user is prompted and no payment request is sent.
        if (selectedProduct == null) {
            ToastHelper.show(hostActivity, com.lantazo.vendor.R.string.wish_list_send_message);
            return;
        }
        // Cached methods open the options at once. Otherwise the request is sent, and its 1067
        // reply opens them because the buy click set waitingForPaymentMethods.
        if (this.paymentMethods != null && this.paymentMethods.size() > 0) {
            showCashoutTypes(selectedProduct, this.paymentMethods, this.paymentUtId, this.paymentName, paymentType);
        } else {
            WalletRequests.sendGetPaymentMethodListRequest(PaymentType.MEGASALE_PURCHASE.getValue());
        }

    }

    private void purchaseRingbitBundle() {
        // Works like sendWishList for bundles: a selection is required, the OTP status must not be
        // 1 or 2, and the balance must be positive before the confirmation appears.
        if (selectedBundle == null) {
            ToastHelper.show(hostActivity, com.lantazo.vendor.R.string.wish_list_send_message);
            return;
        }
        int status = LiveUtils.checkOTPVerification(getActivity());
        // OTP verification statuses 1 and 2 stop the purchase here
        if (status != 2 && status != 1) {
            if (LiveStreamingHelper.getInstance().getViewerGoldCoin() <= 0) {
                GiftPanelHelper.getNotEnoughGoldCoinAlert(hostActivity, getResources().getString(R.string.not_enough_coin), LiveStreamingHelper.getInstance().getViewerGoldCoin());
                return;
            }
            // The confirmation shows the bundle's discounted price with a fixed "USD" label.
            String message = String.format(hostActivity.getString(com.lantazo.vendor.R.string.ringbit_bundle_body_msg), selectedBundle.getDiscountedPrice() + " USD");
            String title = hostActivity.getString(R.string.ringbit_bundle_title_confirmation);

            DialogUtils.showDialogWithDoubleBtn(hostActivity, title, message, hostActivity.getString(R.string.no), hostActivity.getString(R.string.yes),
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onRightButtonClick(View view) {
                            // Owner id is chosen the same way as for wish lists: the publisher
                            // uses their own user table id, and anyone else uses the helper's own
                            // id.
                            long ownerId = (LiveStreamingHelper.getInstance().isIam_Publisher()) ? UserSession.getInstance(App.getContext()).getUserTableId() : LiveStreamingHelper.getInstance().getOwn_id();
                            // The pre-order is sent for the bundle's bit amount with the other
                            // arguments fixed.
                            ringbitPacketId = WalletRequests.sendPreOrderRingBitRequest(selectedBundle.getBitAmount(), "", 20, ownerId);
                            // The packet id is registered in the helper's map, and the 3005 reply
                            // is matched against that map.
                            LiveStreamingHelper.getInstance().setRingbitPacketHashMap(ringbitPacketId, selectedBundle);
                        }

                        @Override
                        public void onLeftButtonClick(View view) {

                        }
                    },
                    true);
        }
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing, so repeated calls are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void hideLoading() {
        try {
            // Hides the spinner and progress dialog. Calling the timer's onFinish directly repeats
            // that cleanup, and cancel then stops the timer from firing on its own. Errors from
            // views not yet bound are ignored.
            progressBar.setVisibility(View.GONE);
            dismissProgressDialog();
            if (loadTimeoutTimer != null) {
                loadTimeoutTimer.onFinish();
                loadTimeoutTimer.cancel();
            }
        } catch (Exception ex) {

        }

    }
    // ///////////////////// Private Methods END//////////////////

    private <T extends View> T findViewById(int resId) {
        // Lookups go through the inflated rootView, and the generic return type lets callers
        // assign the result without a cast.
        return rootView.findViewById(resId);
    }

    private void requestProductList(String lastProductId, int limit, int order) {
        // isLoading is set before the tracker check, so it stays true until the outstanding
        // product reply arrives even when this call sends nothing.
        isLoading = true;
        AppLogger.debugLog(TAG, "requesting for Filter  products list " + lastProductId + " " + limit);
        if (productPacketTracker.isPackedIdReseted()) {
            // The filter in basketRequest is sent with the cursor, limit and order, and the packet
            // id is stored so the 4122 reply can be matched.
            productPacketTracker.setPacketId(MarketApi.getProductList(basketRequest, lastProductId, limit, order));
        }
    }

    private void requestBasketProducts(String busketId, String lastProductId, int limit) {
        // Same gating as requestProductList, so only one product or basket-product request is
        // outstanding at a time.
        isLoading = true;
        AppLogger.debugLog(TAG, "requesting for basket products list  " + limit + " " + busketId);
        if (productPacketTracker.isPackedIdReseted()) {
            // Sends the basket id, cursor, current page, limit, order 2 and basketType, and stores
            // the packet id for the 4151 reply.
            productPacketTracker.setPacketId(MarketApi.getBusketProductList(TAG, 0L, busketId, lastProductId, currentPage, limit, 2, basketType));
        }
    }

    private void cancelTimers() {
        try {
            // Stops the unused pending timer and the sale countdown. The load timeout is not
            // handled here but in hideLoading.
            if (pendingTimer != null) {
                pendingTimer.cancel();
                pendingTimer = null;
            }
            // The timer views are hidden together with the countdown, so no stale time stays on
            // screen.
            if (saleCountDownTimer != null) {
                timerLayout.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                saleCountDownTimer.cancel();
                saleCountDownTimer = null;
            }
        } catch (Exception ex) {

        }
    }

    private void showBundles(ArrayList<BitWalletBundleDTO> bundles) {
        if (bundleAdapter != null) {
            // Bundles replace the adapter's data instead of being appended, unlike product pages.
            bundleAdapter.setAdapterData(bundles);
        }
        hideLoading();
        progressBarMore.setVisibility(View.GONE);
        // An empty bundle list shows the empty text.
        if (bundles.size() <= 0) {
            noItemTextView.setVisibility(View.VISIBLE);
        } else noItemTextView.setVisibility(View.GONE);
    }

    private boolean requestBundleList(String currency) {
        // Without a network only a toast is shown and false is returned, and no request is sent.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), com.lantazo.vendor.R.string.check_network, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The 3001 reply to this request fills the bundle grid.
            WalletRequests.getBitWalletPreOrderBundleList(currency);
        }
        return true;
    }

    private boolean purchaseProduct(ArrayList<CartItem> cartItemList, ShippingAddress mCheckoutDelivaryDetails, PaymentMethod gateway, long ownerId) {
        // Without a network the purchase is not sent, a toast is shown and false is returned.
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), com.lantazo.vendor.R.string.check_network, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Sends the cart, selectedProduct's id, the user's own table id, the fixed value 2,
            // the delivery details, the helper's utId, the gateway type and the owner id, and
            // returns the client packet id.
            purchasePacketId = MarketApi.purchaseDirectProductWithPayment(
                    cartItemList,
                    selectedProduct.getProductId(),
                    UserSession.getInstance(App.getContext()).getUserTableId(),
                    2,
                    mCheckoutDelivaryDetails,
                    LiveStreamingHelper.getInstance().getUtId(),
                    gateway.getGatewayType(), ownerId

            );
            // Registering the packet id is what lets the 4185 or 4197 reply close the dialog.
            pendingPurchases.put(purchasePacketId, selectedProduct);
            // The progress dialog is shown and the 15 second timeout restarted, so the dialog
            // closes even if no reply arrives.
            if (loadTimeoutTimer != null) {
                showProgressDialog();
                loadTimeoutTimer.start();
            }
        }
        return true;
    }
}
