/*
 * Shows one marketplace product as a two-column list: a details row, a recommendations header,
 * then pages of recommended items. The toolbar, cart badge and floating buttons change as the list
 * scrolls. onCreate reads the ProductDto from the intent and builds the repositories and a
 * MarketDetailsRequester that reports back through the listener methods here. It then builds the
 * list around a placeholder details object filled from that DTO and asks the server for full
 * details. Server callbacks may arrive off the main thread, so those that touch views post their
 * work with runOnUiThread. The productDetails field is the shared state: onSuccess replaces it,
 * the basket, wish list and cart callbacks update it, and every click hands it to the navigator;
 * buying goes from a payment method dialog, through either agent selection or a confirmation
 * dialog, to buyMegaSaleProduct.
 */
package com.lantazo.ringMarketPlace.productDetail.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantazo.baseclasses.Profile;
import com.lantazo.live.utils.LiveUtils;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomGridLayoutManager;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.cart.counter.MarketCartCounter;
import com.lantazo.ringMarketPlace.cart.counter.listener.CartCountListener;
import com.lantazo.ringMarketPlace.productbasket.BasketRepository;
import com.lantazo.ringMarketPlace.productbasket.BasketRepositoryImpl;
import com.lantazo.ringMarketPlace.productbasket.ProductRepository;
import com.lantazo.ringMarketPlace.productbasket.ProductRepositoryImpl;
import com.lantazo.ringMarketPlace.details.view.MarketDetailsAdapter;
import com.lantazo.ringMarketPlace.details.view.MarketDetailsListener;
import com.lantazo.ringMarketPlace.details.view.MarketDetailsRequester;
import com.lantazo.ringMarketPlace.details.view.MarketItemClickListener;
import com.lantazo.ringMarketPlace.details.view.MarketNavigator;
import com.lantazo.ringMarketPlace.details.view.MarketNavigatorImpl;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketListItem;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.presentation.AgentSelectionActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.AutoStopProgressBar;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.dialog.PaymentOptionDialog;

import app.core.user.session.UserSession;
import app.messaging.DataPacketQueueProcessor;

import java.util.ArrayList;

/**
 * Implements every listener itself, so the requester, adapter, views, cart counter and payment
 * list request all call back into this one object.
 */
public class MarketProductDetailsActivity extends LocalizedActivity implements MarketDetailsListener, MarketItemClickListener, View.OnClickListener, CartCountListener, ProductRepository.PaymentMethodCallback {

    /**
     * Used as the request code, not a result code, when starting AgentSelectionActivity;
     * onActivityResult matches requestCode against it.
     */
    public static int RESULT_CODE_SELECT_AGENT_PROFILE = 13;
    /**
     * Most recently created screen, set in onCreate; start and startProductDetailWithSKU finish it
     * before opening a new one, and onDestroy clears it only while it still points to itself.
     */
    private static AppCompatActivity marketProductDetailsActivity;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView toolbarTitle;
    private MarketDetailsAdapter adapter;
    /**
     * DTO read from the intent; it seeds the placeholder details, supplies the product id for
     * every request and gives the product status used to enable the buy buttons.
     */
    private ProductDto productRequest;
    private RecyclerView recyclerView;
    private MarketDetailsRequester requester;
    private MarketNavigator navigator;
    private ProductRepository repository;
    private BasketRepository basketRepository;
    /**
     * Created in createListItems, replaced by the server copy in onSuccess, and the object that
     * every adapter update and navigator call uses.
     */
    private MarketProductDetails productDetails;
    private AutoStopProgressBar progressBar;
    private int actionBarSize;
    /**
     * Page number sent with the recommended items request; starts at 1 and is overwritten with the
     * page that recommendedItems receives.
     */
    private int recommendedPage = 1;
    private FrameLayout loadMoreView;
    private String logTag = "MarketProductDetailsActivity";
    /**
     * Stays true unless loadUserBasket finds no user page; onResume reruns loadUserBasket only
     * once it is false.
     */
    private boolean userPending = true;
    /**
     * Public flags set outside this class; when a basket or wish list had to be created first, the
     * matching create callback reads its flag, adds the product to the new list and clears the
     * flag.
     */
    public boolean addingToWishList = false;
    public boolean addingToBasket = false;
    /**
     * Action codes handed to ProductRepositoryImpl; onError compares error action codes against
     * several of the same values.
     */
    private int[] supportedActions = new int[]{4197, 4123, 4155, 4134, 1067, 4185};
    private MarketCartCounter cartCounter;
    private TextView cartItemCountText;
    private FrameLayout cartHolder;
    private ImageView cartIcon;
    private FrameLayout floatingButtonHolder;
    private AutoStopProgressBar defaultProgressBar;
    private TextView addToCartButton, buyButton;
    /**
     * Gateway picked in the payment dialog; kept so the agent purchase in onActivityResult can use
     * it after AgentSelectionActivity returns.
     */
    private PaymentMethod selectedPaymentGateway;

    /**
     * Shows the details loading bar, which onSuccess hides; the boolean argument is passed through
     * to the requester as given.
     */
    private void requestDetails() {
        showProgressBar(true);
        requester.requestForDetails(productRequest.getProductId(), getCurrentUserTableId(), true);
    }

    /**
     * Sends the stored page, so each request follows whatever page number recommendedItems last
     * stored.
     */
    private void requestRecommendedItems() {
        requester.requestForRecommendedItems(productRequest.getProductId(), recommendedPage);
    }

    /**
     * Fills the basket and wish list ids into productDetails, from the MarketConfig cache when it
     * can and from the server otherwise.
     */
    private void loadUserBasket() {

        long userTableId = getCurrentUserTableId();

        // A user table id of 0 means no page exists; then nothing is loaded and userPending is
        // cleared.
        if (userTableId > 0) {
            // Example: user 42 with a cached basket of utId 42 and no cached wish list copies the
            // basket id and returns; a cached basket of utId 7 falls through to the server
            // request.
            if (MarketConfig.basketDto != null || MarketConfig.wishListDto != null) {
                // cached lists are only reused when they belong to the current user
                if (MarketConfig.basketDto == null || MarketConfig.basketDto.getUtId() == userTableId) {
                    if (MarketConfig.wishListDto == null || MarketConfig.wishListDto.getUtId() == userTableId) {
                        if (MarketConfig.basketDto != null) {
                            if (MarketConfig.basketDto.getUtId() == userTableId) {
                                productDetails.setBasketId(MarketConfig.basketDto.getId());
                            }
                        }
                        if (MarketConfig.wishListDto != null) {
                            if (MarketConfig.wishListDto.getUtId() == userTableId) {
                                productDetails.setWishListId(MarketConfig.wishListDto.getId());
                            }
                        }
                        // Returning here skips the server request even when only one of the two
                        // lists is cached.
                        return;
                    }
                }
            }
            // The reply arrives in userBasket, which stores the ids and refreshes the cache.
            requester.requestForUserBasket(userTableId);
        } else {
            userPending = false;
        }
    }

    /**
     * Copies the list-level fields of the DTO into the placeholder so the details row can be drawn
     * before the server reply; shop info from the DTO is used only when none is set yet.
     */
    private void fillProductDetails() {
        productDetails.setProductName(productRequest.getProductName());
        productDetails.setProductId(productRequest.getProductId());
        productDetails.setImgUrl(productRequest.getImageUrlWithoutPrefix());
        productDetails.setDiscount(productRequest.getDiscount());
        productDetails.setDiscountUnit(productRequest.getDiscountUnit().getValue());
        productDetails.setOldPrice(productRequest.getOldPrice());
        productDetails.setCurrency(productRequest.getCurrency());
        productDetails.setDiscount(productRequest.getDiscount());
        productDetails.setStockLimit(productRequest.getStockLimit());
        productDetails.setInStcok(productRequest.isInStcok());
        productDetails.setPreviousPrice(productRequest.getPreviousPrice());
        productDetails.setCashbackAmount(productRequest.getCashbackAmount());
        if (productDetails.getShopInfo() == null) {
            productDetails.setShopInfo(productRequest.getShopInfo());
        }
    }

    /**
     * Opens the screen for a full ProductDto. It first closes the caller when the caller is itself
     * the top details screen and finishes the tracked instance, so moving from one product to
     * another replaces the old details screen.
     */
    public static void start(Activity activity, ProductDto productDto) {

        String currentTopActivity = AppUtils.getCurrentTopActivity(activity);
        // Any exception from the name check, for example a null top activity name, is only logged
        // and the launch still goes ahead.
        try {
            if (currentTopActivity.equalsIgnoreCase(MarketProductDetailsActivity.class.getName())) {
                activity.finish();
            }
        } catch (Exception e) {
            ShareHelper.errorLog("", "activity ERROR " + e.toString());
        }

        if (marketProductDetailsActivity != null) {
            marketProductDetailsActivity.finish();
        }

        Intent intent = new Intent(activity, MarketProductDetailsActivity.class);
        // The extra key is the DTO class name, the same key readIntentExtras reads back.
        intent.putExtra(ProductDto.class.getName(), productDto);
        // Opens sliding right to left; onBackPressed plays the mirrored left to right transition.
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    /**
     * Same launch steps as start, but the DTO gets only the SKU as its product id; no other field
     * is set here, and the server details later replace the placeholder built from it.
     */
    public static void startProductDetailWithSKU(Activity activity, String productSKU) {
        ProductDto dto = new ProductDto();
        dto.setProductId(productSKU);

        String currentTopActivity = AppUtils.getCurrentTopActivity(activity);
        try {
            if (currentTopActivity.equalsIgnoreCase(MarketProductDetailsActivity.class.getName())) {
                activity.finish();
            }
        } catch (Exception e) {
            ShareHelper.errorLog("", "activity ERROR " + e.toString());
        }

        if (marketProductDetailsActivity != null) {
            marketProductDetailsActivity.finish();
        }

        Intent intent = new Intent(activity, MarketProductDetailsActivity.class);
        intent.putExtra(ProductDto.class.getName(), dto);
        AnimUtils.startAnim(activity, intent, 0, AnimUtils.TransitionType.RIGHT_TO_LEFT);
    }

    /**
     * Resumes a purchase once AgentSelectionActivity returns with a chosen agent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_CODE_SELECT_AGENT_PROFILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen agent's user table id becomes the last argument of
                // buyMegaSaleProduct, where the direct path in showCashoutTypes passes 0L.
                Profile profile = (Profile) data.getSerializableExtra(AgentSelectionActivity.EXTRA_SELECTED_AGENT_PROFILE);
                ShareHelper.debugLog(logTag, "selected agent id " + profile.getUserTableId());

                // selectedPaymentGateway is set in the showCashoutTypes dialog; without it no
                // purchase is started.
                if (selectedPaymentGateway != null) {
                    // The address is built from the session user's own profile with a fixed
                    // shipping method; appending "" turns a null field into the text "null".
                    ShippingAddress shippingAddress = new ShippingAddress();
                    Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();

                    shippingAddress.setContactName(userProfile.getFullName() + "");
                    shippingAddress.setShippingMethod("freeshipping");
                    shippingAddress.setMobile(userProfile.getMobilePhone() + "");
                    shippingAddress.setDialingCode(userProfile.getMobileDialingCode() + "");

                    showDefaultProgressBar(true);

                    requester.buyMegaSaleProduct(new ProductRepository.MegaSaleCallback() {

                        @Override
                        public void megaSaleBuySuccess(final String message, String productSKU) {
                            // Replies for another SKU are ignored, so a late result for a
                            // different product leaves this screen alone; productSKU + "" compares
                            // a null SKU as the text "null".
                            if (!MarketProductDetailsActivity.this.productDetails.getProductId().equalsIgnoreCase(productSKU + "")) {
                                return;
                            }
                            showDefaultProgressBar(false);
                            MarketProductDetailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(message)) {
                                        // The dialog appears only for a non-empty message, and its
                                        // OK button opens the orders screen.
                                        DialogUtils.showDialogWithSingleBtnNoTitle(MarketProductDetailsActivity.this, message, getResources().getString(R.string.ok),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        MyOrdersActivity.start(MarketProductDetailsActivity.this);
                                                    }
                                                }, false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void megaSaleBuyFail(final String message, String productSKU) {
                            // Same SKU filter as the success path; the failure message gets an OK
                            // button with no click action.
                            if (!MarketProductDetailsActivity.this.productDetails.getProductId().equalsIgnoreCase(productSKU + "")) {
                                return;
                            }
                            showDefaultProgressBar(false);
                            MarketProductDetailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(message)) {
                                        DialogUtils.showDialogWithSingleBtnNoTitle(MarketProductDetailsActivity.this, message, getResources().getString(R.string.ok),
                                                null, false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final ServerError e) {
                            // Server errors end in a toast through showBuyError, which also hides
                            // the progress bar.
                            showBuyError(e);
                        }
                    }, productDetails, shippingAddress, selectedPaymentGateway, profile.getUserTableId());
                }
            }
            // A cancelled selection is only logged; selectedPaymentGateway keeps its value until
            // the payment dialog opens again.
            if (resultCode == Activity.RESULT_CANCELED) {
                ShareHelper.debugLog(logTag, "result canceled");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit transition left to right, mirroring the right to left opening used by
        // start.
        AnimUtils.stopAnim(MarketProductDetailsActivity.this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
    }

    /**
     * Called by MarketCartCounter, so the badge update is posted to the UI thread.
     */
    @Override
    public void onCartCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a count of 3 stores 3 in productDetails and shows "3"; a count of 0 or
                // less hides the badge and leaves the stored count as it was.
                if (count > 0) {
                    MarketProductDetailsActivity.this.productDetails.setCartItemCount(count);
                    MarketProductDetailsActivity.this.cartItemCountText.setVisibility(View.VISIBLE);
                    cartItemCountText.setText(count + "");
                } else {
                    cartItemCountText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The back button, cart holder, navigation buttons and adapter views all route here; the
     * navigator decides from the clicked view what to do with the current productDetails.
     */
    @Override
    public void onClick(View v) {
        navigator.navigateTo(productDetails, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_product_details_main_new);
        // Recorded so a later start call can finish this screen.
        marketProductDetailsActivity = this;

        // productRequest must be read before initRecyclerView, whose buttons and placeholder read
        // it. bindCartViews must come before setupToolbar, which sets a listener on cartHolder,
        // and initRecyclerView creates the progress bar that requestDetails shows.
        readIntentExtras();
        initRepositories();
        bindCartViews();
        initRecyclerView();
        setupToolbar();
        requestDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The requester and counter are released and their fields nulled; the static field is
        // cleared only when it still points here, because start may already have recorded a newer
        // screen.
        requester.onDestroy();
        cartCounter.dispose();
        requester = null;
        cartCounter = null;
        if (marketProductDetailsActivity == this) {
            marketProductDetailsActivity = null;
        }
        if (adapter != null) {
            adapter.onDestroyCalled();
        }

        ShareHelper.errorLog(logTag, "onDestroy marketDetails");
    }

    /** A failed mega-sale purchase hides the progress bar and toasts the server's message, if any. */
    private void showBuyError(final ServerError e) {
        showDefaultProgressBar(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    Toast.makeText(MarketProductDetailsActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each check below is independent, so one error can match more than one branch; the default
     * progress bar is hidden first for every error.
     */
    @Override
    public void onError(final ServerError error) {
        showDefaultProgressBar(false);
        // This action and reason code pair leads to creating a basket; the reply in
        // onSuccessCreateBasket adds the product if addingToBasket is set.
        if (error.getServerAction() == 4070 && error.getServerReasonCode() == 304) {
            requestForCreateBasket();
        }
        // For this action only the load-more footer is hidden, the same view that recommendedItems
        // hides.
        if (error.getServerAction() == 4134) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMoreView.setVisibility(View.GONE);
                }
            });
        }
        // For these action codes a non-empty server message is toasted; other codes show nothing.
        if (error.getServerAction() == 4153 || error.getServerAction() == 4150
                || error.getServerAction() == 1067 || error.getServerAction() == 4197 || error.getServerAction() == 4185) {

            if (!TextUtils.isEmpty(error.getErrorMessage())) {

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * The dialog has to be built on the main thread, so the list and seller data are forwarded
     * through runOnUiThread.
     */
    @Override
    public void onPaymentMethodListSuccess(final ArrayList<PaymentMethod> paymentGatewayList, final long sellerUtId, final String sellerName, final int sellerType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCashoutTypes(paymentGatewayList, sellerUtId, sellerName, sellerType);
            }
        });
    }

    /**
     * productDetails is set during onCreate, so this runs on every resume, the first one included,
     * and asks for the cart count each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (productDetails != null) {
            if (!userPending) {
                loadUserBasket();
            }
            loadCartCount();
        }
    }

    /**
     * Server details replace the placeholder object; values set only on the placeholder are not
     * copied over, and loadUserBasket then fills the basket and wish list ids into the new object.
     */
    @Override
    public void onSuccess(MarketProductDetails productDetails) {
        this.productDetails = productDetails;
        updateButtonStates(productDetails);
        loadUserBasket();
        showProgressBar(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is given the field's value at run time, which is the object assigned
                // above unless a later callback replaced it.
                adapter.updateDetailsItem(MarketProductDetailsActivity.this.productDetails);
            }
        });
    }

    /**
     * basketOrWishlist 0 marks the product as in the basket and 1 as in the wish list; the adapter
     * row is refreshed for either.
     */
    @Override
    public void onSuccessAddProduct(final String successMgs, final int basketOrWishlist, final String referenceId) {
        showDefaultProgressBar(false);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MarketProductDetailsActivity.this.productDetails != null && basketOrWishlist == 0) {
                    MarketProductDetailsActivity.this.productDetails.setAddedToBasket(true);
                    adapter.updateDetailsItem(MarketProductDetailsActivity.this.productDetails);
                } else if (MarketProductDetailsActivity.this.productDetails != null && basketOrWishlist == 1) {
                    MarketProductDetailsActivity.this.productDetails.setAddedToWishList(true);
                    adapter.updateDetailsItem(MarketProductDetailsActivity.this.productDetails);
                }
                // setType and the broadcast run for any type value, outside the null checks above;
                // code 4150 carries the updated details to listeners registered with
                // DataPacketQueueProcessor.
                MarketProductDetailsActivity.this.productDetails.setType(basketOrWishlist);
                DataPacketQueueProcessor.getInstance().notifyDataReceiveListener(4150, MarketProductDetailsActivity.this.productDetails);
                if (!TextUtils.isEmpty(successMgs)) {
                    Toast.makeText(MarketProductDetailsActivity.this, successMgs, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Caching the new basket lets loadUserBasket reuse it without another server request.
     */
    @Override
    public void onSuccessCreateBasket(final CelebrityBasketDto basketDto) {
        MarketConfig.basketDto = basketDto;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarketProductDetailsActivity.this.productDetails.setBasketId(basketDto.getId());
            }
        });
        // A pending add is sent with the new basket's id; the flag is cleared afterwards so a
        // later basket creation does not add the product again.
        if (addingToBasket) {
            requester.addProductToBasket(UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId(),
                    productDetails.getProductId(), basketDto.getId());
            addingToBasket = false;
        }
    }

    /**
     * Mirrors onSuccessCreateBasket for the wish list: the list is cached, its id is stored, and a
     * pending add is sent once.
     */
    @Override
    public void onSuccessCreateWishList(final CelebrityBasketDto wishListDto) {
        MarketConfig.wishListDto = wishListDto;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarketProductDetailsActivity.this.productDetails.setWishListId(wishListDto.getId());
            }
        });
        if (addingToWishList) {
            requester.addProductToWishList(UserSession.getInstance(App.getContext()).getPageHelper().getDefaultPage().getUserTableId(),
                    productDetails.getProductId(), wishListDto.getId());
            addingToWishList = false;
        }
    }

    /**
     * Mirrors onSuccessAddProduct for removal: 0 clears the basket flag, 1 clears the wish list
     * flag, and the message is toasted for any type.
     */
    @Override
    public void onSuccessRemoveProduct(final String message, final int basketOrWishList, final String referenceId) {
        showDefaultProgressBar(false);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (basketOrWishList == 0) {
                    MarketProductDetailsActivity.this.productDetails.setAddedToBasket(false);
                    adapter.updateDetailsItem(MarketProductDetailsActivity.this.productDetails);
                } else if (basketOrWishList == 1) {
                    MarketProductDetailsActivity.this.productDetails.setAddedToWishList(false);
                    adapter.updateDetailsItem(MarketProductDetailsActivity.this.productDetails);
                }
                Toast.makeText(MarketProductDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rating results leave this screen unchanged.
     */
    @Override
    public void onSuccessRating(final String reviewId, final float newRating) {
    }

    /**
     * The received page number is stored as is and sent by the next requestRecommendedItems call.
     */
    @Override
    public void recommendedItems(final ArrayList<MarketListItem> items, int page) {
        this.recommendedPage = page;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMoreView.setVisibility(View.GONE);
                // An empty page only hides the loader.
                if (items.size() > 0) {
                    adapter.addItems(items);
                }
            }
        });
    }

    /**
     * Builds a basket owned by the default page, named from its first name plus "'s Basket";
     * basket type 0 is the value userBasket reads as a basket. Nothing is sent when no page
     * exists.
     */
    public void requestForCreateBasket() {

        CelebrityBasketDto basketDto = new CelebrityBasketDto();
        basketDto.setCreateTime(System.currentTimeMillis());

        if (getCurrentUserTableId() > 0) {
            // Each field is read from the default page, the same page whose id
            // getCurrentUserTableId returns.
            basketDto.setUtId(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getUserTableId());
            basketDto.setName(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getFirstName() + "'s Basket");
            basketDto.setUserType(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getProfileType());
            basketDto.setImgUrl(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getImagePathWithOutPrefix());
            basketDto.setBasketType(0);
            requester.createBasket(basketDto);
        }

    }

    /**
     * Same steps as requestForCreateBasket, with basket type 1, the value userBasket reads as a
     * wish list.
     */
    public void requestForCreateWishList() {

        CelebrityBasketDto basketDto = new CelebrityBasketDto();
        basketDto.setCreateTime(System.currentTimeMillis());

        if (getCurrentUserTableId() > 0) {
            basketDto.setUtId(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getUserTableId());
            basketDto.setName(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getFirstName() + "'s Wish List");
            basketDto.setUserType(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getProfileType());
            basketDto.setImgUrl(UserSession.getInstance(MarketProductDetailsActivity.this).getPageHelper().getDefaultPage().getImagePathWithOutPrefix());
            basketDto.setBasketType(1);
            requester.createWishList(basketDto);
        }

    }

    /**
     * This activity is the callback, so the list arrives in onPaymentMethodListSuccess.
     */
    public void requestPaymentMethodList() {
        requester.getMegaSalePaymentMethodList(this);
    }

    /**
     * Opens the payment option dialog and starts a purchase for the gateway picked; exceptions
     * while building or showing the dialog are swallowed.
     */
    public void showCashoutTypes(ArrayList<PaymentMethod> withdrawTypeList, long sellerUtId, String sellerName, int sellerType) {
        try {
            // Cleared on each opening so onActivityResult only uses a gateway picked in this
            // dialog.
            selectedPaymentGateway = null;
            PaymentOptionDialog.showMegaSALEPaymentOption(MarketProductDetailsActivity.this, sellerUtId, sellerName, sellerType, new PaymentOptionDialog.PaymentSelectionListener() {
                @Override
                public void onSelectionPaymentGateWay(final PaymentMethod selectedGateway) {

                    if (selectedGateway == null) {
                        return;
                    }
                    selectedPaymentGateway = selectedGateway;

                    // For gateway type 29 the purchase continues through AgentSelectionActivity
                    // and resumes in onActivityResult with the stored gateway.
                    if (selectedGateway.getGatewayType() == 29) {
                        Intent intent = new Intent(MarketProductDetailsActivity.this, AgentSelectionActivity.class);
                        startActivityForResult(intent, RESULT_CODE_SELECT_AGENT_PROFILE);
                    } else {
                        try {
                            // check if number was verified earlier by OTP
                            int status = LiveUtils.checkOTPVerification(MarketProductDetailsActivity.this);
                            // Statuses 1 and 2 stop here with no purchase; any other status goes
                            // on to the confirmation dialog.
                            if (status == 2 || status == 1) {
                                return;
                            }

                            // Formats the new price with its currency, for example "120 USD", and
                            // the gateway name into the string resource's placeholders.
                            String body = String.format(App.getContext().getString(R.string.purchase_product_with_payment_type_body_msg), productDetails.getNewPriceInStr() + " " + productDetails.getCurrency(), selectedGateway.getGatewayName());

                            String title = App.getContext().getString(R.string.ringbit_bundle_title_confirmation);

                            // The "no" button starts nothing; the "yes" button builds the shipping
                            // address and buys.
                            DialogUtils.showDialogWithDoubleBtn(MarketProductDetailsActivity.this, title, body, App.getContext().getString(R.string.no), App.getContext().getString(R.string.yes), new DialogUtils.DialogButtonListener() {
                                @Override
                                public void onRightButtonClick(View view) {

                                    ShippingAddress shippingAddress = new ShippingAddress();
                                    Profile userProfile = UserSession.getInstance(App.getContext()).getUserProfile();

                                    shippingAddress.setContactName(userProfile.getFullName() + "");
                                    shippingAddress.setShippingMethod("freeshipping");
                                    shippingAddress.setMobile(userProfile.getMobilePhone() + "");
                                    shippingAddress.setDialingCode(userProfile.getMobileDialingCode() + "");

                                    showDefaultProgressBar(true);
                                    // Same callbacks as the agent path in onActivityResult, but
                                    // the last argument is 0L because no agent was chosen here.
                                    requester.buyMegaSaleProduct(new ProductRepository.MegaSaleCallback() {

                                        @Override
                                        public void megaSaleBuySuccess(final String message, String productSKU) {
                                            if (!MarketProductDetailsActivity.this.productDetails.getProductId().equalsIgnoreCase(productSKU + "")) {
                                                return;
                                            }
                                            showDefaultProgressBar(false);
                                            MarketProductDetailsActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        DialogUtils.showDialogWithSingleBtnNoTitle(MarketProductDetailsActivity.this, message, getResources().getString(R.string.ok),
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        MyOrdersActivity.start(MarketProductDetailsActivity.this);
                                                                    }
                                                                }, false);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void megaSaleBuyFail(final String message, String productSKU) {
                                            if (!MarketProductDetailsActivity.this.productDetails.getProductId().equalsIgnoreCase(productSKU + "")) {
                                                return;
                                            }
                                            showDefaultProgressBar(false);
                                            MarketProductDetailsActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!TextUtils.isEmpty(message)) {
                                                        DialogUtils.showDialogWithSingleBtnNoTitle(MarketProductDetailsActivity.this, message, getResources().getString(R.string.ok),
                                                                null, false);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(final ServerError e) {
                                            showBuyError(e);
                                        }
                                    }, productDetails, shippingAddress, selectedGateway, 0L);


                                }

                                @Override
                                public void onLeftButtonClick(View view) {

                                }
                            }, false);

                        } catch (Exception e) {

                        }

                    }

                }

                @Override
                public void send(PaymentMethod paymentMethod) {

                }

                @Override
                public Activity getActivityContext() {
                    return null;
                }
            }, withdrawTypeList).show();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The generic bar for purchases and for the add, remove and error callbacks; it is posted to
     * the UI thread so callbacks on any thread can call it.
     */
    public void showDefaultProgressBar(final boolean show) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    defaultProgressBar.show();
                } else {
                    defaultProgressBar.hide();
                }
            }
        });
    }

    /**
     * Controls the details loading bar, shown by requestDetails and hidden in onSuccess; also
     * posted to the UI thread.
     */
    public void showProgressBar(final boolean show) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    progressBar.show();
                } else {
                    progressBar.hide();
                }
            }
        });
    }

    /**
     * Accepts the list only when it belongs to the current non-zero user, so a reply for a user
     * who switched pages in between is dropped.
     */
    @Override
    public void userBasket(final ArrayList<CelebrityBasketDto> basketDtoList, long userTableId) {

        long userTableId_ = getCurrentUserTableId();
        if (userTableId == userTableId_ && getCurrentUserTableId() != 0 && userTableId != 0) {

            MarketProductDetailsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (basketDtoList != null) {
                        for (int i = 0; i < basketDtoList.size(); i++) {
                            CelebrityBasketDto celebrityBasketDto = basketDtoList.get(i);
                            // Type 0 entries give the basket id and type 1 the wish list id, each
                            // also cached in MarketConfig for loadUserBasket; with several entries
                            // of one type the last wins, and with productDetails null nothing is
                            // stored or cached.
                            if (celebrityBasketDto.getBasketType() == 0 && MarketProductDetailsActivity.this.productDetails != null) {
                                MarketProductDetailsActivity.this.productDetails.setBasketId(celebrityBasketDto.getId());
                                MarketConfig.basketDto = celebrityBasketDto;
                            } else if (celebrityBasketDto.getBasketType() == 1 && MarketProductDetailsActivity.this.productDetails != null) {
                                MarketProductDetailsActivity.this.productDetails.setWishListId(celebrityBasketDto.getId());
                                MarketConfig.wishListDto = celebrityBasketDto;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the theme's actionBarSize attribute, getting -1 when the theme lacks it, stores it in
     * the field and recycles the TypedArray after reading.
     */
    private int getActionBarSize() {
        TypedArray styledAttributes = MarketProductDetailsActivity.this.obtainStyledAttributes(new int[]{com.facebook.R.attr.actionBarSize});
        actionBarSize = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        return actionBarSize;
    }

    /**
     * 0 stands for no page; callers treat any positive id as a signed-in user.
     */
    private long getCurrentUserTableId() {
        if (UserSession.getInstance(this).getPageHelper().isAnyPageExist()) {
            return UserSession.getInstance(this).getPageHelper().getDefaultPage().getUserTableId();
        }
        return 0;
    }

    /**
     * The toolbar back button and the cart holder both go to onClick; cartHolder has to be bound
     * by bindCartViews first.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.productDetails_tool_bar);
        backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(this);
        LinearLayout rateItLayout = (LinearLayout) findViewById(R.id.rate_it);
        cartHolder.setOnClickListener(this);
        getActionBarSize();
    }

    /**
     * The requester gets this activity as its listener, so its replies land in the callback
     * methods here; the navigator gets the same requester.
     */
    private void initRepositories() {
        repository = new ProductRepositoryImpl(supportedActions);
        basketRepository = new BasketRepositoryImpl();
        requester = new MarketDetailsRequester(repository, this);
        requester.setBasketRepository(basketRepository);
        navigator = new MarketNavigatorImpl(this, requester);
    }

    private void initRecyclerView() {
        loadMoreView = (FrameLayout) findViewById(R.id.load_more);
        recyclerView = (RecyclerView) findViewById(R.id.details_recyclerView);
        floatingButtonHolder = (FrameLayout) findViewById(R.id.floating_button_FL);
        setupNavigationButtons(floatingButtonHolder);

        // The same three static calls are made for each bar: generate, attach a progress layout to
        // the list's parent, then setHideListener, whose return value is the bar kept in the
        // field.
        AutoStopProgressBar.generate(this);
        AutoStopProgressBar.addCustomProgressLayout(R.layout.fetchin_details_progress, (ViewGroup) recyclerView.getParent());
        progressBar = AutoStopProgressBar.setHideListener(new AutoStopProgressBar.HideListener() {
            @Override
            public void hide() {

            }
        });

        AutoStopProgressBar.generate(this);
        AutoStopProgressBar.addCustomProgressLayout(R.layout.progress_layout, (ViewGroup) recyclerView.getParent());
        defaultProgressBar = AutoStopProgressBar.setHideListener(new AutoStopProgressBar.HideListener() {
            @Override
            public void hide() {

            }
        });
        // The generic bar starts hidden.
        showDefaultProgressBar(false);

        // Two-column grid; the span lookup below decides which rows fill both columns.
        final GridLayoutManager layoutManager = new CustomGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MarketDetailsAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setViewClickListener(this);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0, 2 and 4 take the full row, the rest half of it
                int itemViewType = adapter.getItemViewType(position);
                // Example: a position whose view type is 3 returns 1, so two such items share a
                // row; view type 2 returns 2 and takes the row alone.
                if (itemViewType != 0 && itemViewType != 2 && itemViewType != 4) {
                    return 1;
                }
                return 2;
            }
        });
        // The placeholder details and the header go in first; recommendedItems appends pages after
        // them.
        adapter.addItems(createListItems());
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The footer loader shows for every page after the first; while recommendedPage is
                // still 1 only the request is made.
                if (MarketProductDetailsActivity.this.recommendedPage != 1) {
                    MarketProductDetailsActivity.this.loadMoreView.setVisibility(View.VISIBLE);
                }
                // The page counted by the listener is ignored; requestRecommendedItems sends
                // recommendedPage instead.
                MarketProductDetailsActivity.this.requestRecommendedItems();
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // At position 0 the toolbar turns transparent and the floating buttons hide; from
                // position 1 on the toolbar turns solid and the buttons may show. A position of
                // -1, with no visible item, changes neither button state.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                MarketProductDetailsActivity.this.updateToolbar(firstVisiblePosition);
                if (firstVisiblePosition >= 1) {
                    MarketProductDetailsActivity.this.updateFloatingButton(false);
                } else if (firstVisiblePosition == 0) {
                    MarketProductDetailsActivity.this.updateFloatingButton(true);
                }
            }
        });
    }

    /**
     * Has to run before setupToolbar and before any scroll event, since both use these views.
     */
    private void bindCartViews() {
        toolbarTitle = (TextView) findViewById(R.id.tool_bar_title);
        cartIcon = (ImageView) findViewById(R.id.toolbar_cart);
        cartItemCountText = (TextView) findViewById(R.id.cartItemCount);
        cartHolder = (FrameLayout) findViewById(R.id.cart_holder);
    }

    /**
     * Builds the two fixed rows and also creates the productDetails placeholder filled from
     * productRequest, so it must follow readIntentExtras.
     */
    private ArrayList<MarketListItem> createListItems() {
        ArrayList<MarketListItem> items = new ArrayList<>();

        MarketListItem detailsItem = new MarketListItem();
        detailsItem.setItemType(0);
        productDetails = new MarketProductDetails();
        fillProductDetails();
        detailsItem.setProductDetails(productDetails);
        items.add(detailsItem);

        MarketListItem recommendationHeader = new MarketListItem();
        recommendationHeader.setItemType(2);
        recommendationHeader.setName(getResources().getString(R.string.recommendation_txt));
        items.add(recommendationHeader);
        return items;
    }

    /**
     * The counter is created once and kept until onDestroy disposes of it; the count arrives in
     * onCartCount. It uses the session user table id, not the default page id used elsewhere.
     */
    private void loadCartCount() {
        if (cartCounter == null) {
            cartCounter = new MarketCartCounter(new int[]{4140, 4163});
        }
        cartCounter.getUserCartItemCount(UserSession.getInstance(this).getUserTableId(), this);
    }

    /**
     * A missing extra leaves productRequest null.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            productRequest = (ProductDto) getIntent().getSerializableExtra(ProductDto.class.getName());
        }
    }

    /**
     * Showing needs an order row in productDetails and a hidden holder, so repeated scroll events
     * set visibility once; at the top the holder is hidden each time.
     */
    private void updateFloatingButton(boolean isAtTop) {
        if (!isAtTop) {
            if (productDetails.isOrderRowAvailable() && floatingButtonHolder.getVisibility() == View.GONE) {
                floatingButtonHolder.setVisibility(View.VISIBLE);
            }
        } else {
            floatingButtonHolder.setVisibility(View.GONE);
        }
    }

    /**
     * At the top the toolbar is transparent with a white title and circled icons. Otherwise it
     * becomes solid white with a black title and plain icons, and the color check skips this once
     * switched, so scrolling does not reload the drawables on every event.
     */
    private void updateToolbar(int firstVisiblePosition) {
        if (firstVisiblePosition == 0) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            toolbarTitle.setTextColor(getResources().getColor(R.color.rng_white));
            cartIcon.setImageResource(R.drawable.marketplace_toolbar_cart);
            backButton.setImageResource(R.drawable.marketplace_toolbar_back_with_circle);
        } else if (toolbarTitle.getCurrentTextColor() != getResources().getColor(R.color.rng_black)) {
            toolbar.setAlpha(1.0f);
            toolbarTitle.setTextColor(getResources().getColor(R.color.rng_black));
            toolbar.setBackgroundColor(getResources().getColor(R.color.rng_white));
            cartIcon.setImageResource(R.drawable.marketplace_toolbar_cart_without_circle);
            backButton.setImageResource(R.drawable.marketplace_toolbar_back_without_circle);
        }
    }

    /**
     * Inflates the buttons into the container, attaching them, routes every button to onClick, and
     * hides contact seller when the shop is one of the user's own pages.
     */
    private void setupNavigationButtons(ViewGroup container) {
        View view = LayoutInflater.from(this).inflate(R.layout.market_details_navigation_btn_holder, container);
        TextView contactSeller = (TextView) view.findViewById(R.id.contact_seller);
        contactSeller.setOnClickListener(this);
        if (productRequest.getShopInfo() != null && UserSession.getInstance(this).getPageHelper().isMyPage(productRequest.getShopInfo().getId())) {
            contactSeller.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.goto_store)).setOnClickListener(this);
        addToCartButton = (TextView) view.findViewById(R.id.add_to_cart);
        addToCartButton.setOnClickListener(this);
        buyButton = (TextView) view.findViewById(R.id.product_buy);
        buyButton.setOnClickListener(this);
        // Buying needs a stock limit above 0, the in-stock flag and product status 1; otherwise
        // both buttons are disabled and dimmed to half opacity. Example: stock limit 5, in stock,
        // status 0 gives disabled buttons.
        if (productRequest.getStockLimit() > 0 && productRequest.isInStcok() && productRequest.getProductStatus() == 1) {
            addToCartButton.setEnabled(true);
            buyButton.setEnabled(true);
            addToCartButton.setAlpha(1.0f);
            buyButton.setAlpha(1.0f);
        } else {
            addToCartButton.setEnabled(false);
            buyButton.setEnabled(false);
            addToCartButton.setAlpha(0.5f);
            buyButton.setAlpha(0.5f);
        }
    }

    /**
     * Reapplies the enable rule after the server reply, now with the reply's stock quantity and
     * stock flag but still the status from productRequest; an exception is swallowed and leaves
     * the buttons as they were.
     */
    private void updateButtonStates(MarketProductDetails details) {
        try {
            if (details.getStockQuantity() > 0 && details.isInStcok() && productRequest.getProductStatus() == 1) {
                addToCartButton.setEnabled(true);
                buyButton.setEnabled(true);
                addToCartButton.setAlpha(1.0f);
                buyButton.setAlpha(1.0f);
            } else {
                addToCartButton.setEnabled(false);
                buyButton.setEnabled(false);
                addToCartButton.setAlpha(0.5f);
                buyButton.setAlpha(0.5f);
            }
        } catch (Exception e) {

        }
    }

}
