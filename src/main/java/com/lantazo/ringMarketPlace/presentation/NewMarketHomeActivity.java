/*
 * Shows a marketplace home screen: a horizontal strip of brands that pages in from the server
 * while scrolling, a category view whose selection swaps in a product list fragment, a floating
 * menu with a cart badge, and, when opened for a mega sale, a countdown header. Requests go out
 * through MarketApi and all replies come back asynchronously through onReceivedMessage, which the
 * activity registers for in onCreate and unregisters in onDestroy. Replies are matched to their
 * request by action code, and brand-list replies also by the client packet ID held in
 * packetIdTracker. Each reply updates shared fields (page number, loading and limit flags, cart
 * count, user type, sale timer), and view changes are posted with runOnUiThread.
 */
package com.lantazo.ringMarketPlace.presentation;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.baseclasses.Profile;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.agent.util.TimerViewUtils;
import com.lantazo.ring.profile.ui.EndlessScrollListener;
import com.lantazo.ring.ui.CustomLinearLayoutManager;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.homeMore.presentation.MarketHomeMoreActivity;
import com.lantazo.ringMarketPlace.model.BarcodeScanType;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.BrandItem;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.MarketCategory;
import com.lantazo.ringMarketPlace.model.MarketUserType;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.myorder.MyOrdersActivity;
import com.lantazo.ringMarketPlace.presentation.adapter.MarketHomeAdapter;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;
import com.lantazo.ringMarketPlace.productCategory.presentation.MarketCategoryView;
import com.lantazo.ringMarketPlace.search.presentation.MarketProductSearchActivity;
import com.lantazo.ringMarketPlace.shoppingCart.presentation.ShoppingCartListActivity;
import com.lantazo.utils.AnimUtils;
import com.lantazo.utils.DialogUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.NetworkUtils;
import com.lantazo.utils.localization.LocalizedActivity;
import com.lantazo.vendor.R;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewMarketHomeActivity extends LocalizedActivity implements View.OnClickListener, MarketCategoryView.ItemChangeListener, ActionReceiveListener {

    /**
     * Log tag passed to ShareHelper for debug output and stack traces.
     */
    public static String TAG = "NewMarketHomeActivity";
    /**
     * Intent extra keys written by the two static start methods and read back in readIntentExtras.
     */
    public static String EXTRA_CATEGORY_ID = "extra_category_id";
    public static String EXTRA_CATEGORY_NAME = "extra_category_name";
    public static String EXTRA_IS_MEGA_SALE = "extra_is_mega_sale";

    private Toolbar toolbar;
    private TextView titleView, marketTitleView;
    private int actionBarSize;
    private ImageView backButton, productSearchButton;
    private RecyclerView recyclerView;
    private CustomLinearLayoutManager layoutManager;
    /**
     * isLoading is true from sending a brand page request until its reply arrives; limitReached
     * becomes true once the server answers with result code 304; while either is true, onLoadMore
     * sends no further requests.
     */
    private boolean isLoading,limitReached;
    /**
     * Starts as the general user type and is replaced only by a successful user-type reply; the
     * floating scan item reads it to choose the scan mode.
     */
    private int userType = MarketUserType.GENERAL.getValue();
    private MarketCategoryView categoryPresenter;
    private LinearLayout categoryItemHolder;
    private LinearLayout categoryHolder;
    /**
     * Stays null until setupCategoryView runs, which lets refreshMegaSaleTimer build the category
     * view only on the first mega-sale reply.
     */
    private CategoryPresenter.CategoryRequest categoryParams;
    private RelativeLayout headerLayout;
    private LinearLayout megaSaleTimerLayout;
    private CardView timerCard;
    private TextView saleDaysView, saleHoursView, saleMinsView;


    private FloatingActionsMenu floatingMenu;
    private View addToCartItem, orderListItem, scanItem, wishListItem;
    private View shadowView;
    private TextView cartBadge;

    /**
     * Holds the packet ID of the latest brand-list request and tracks which sequence parts of its
     * reply have arrived; replies with any other packet ID are dropped.
     */
    private PacketSequenceTracker packetIdTracker = new PacketSequenceTracker();
    /**
     * Kept across pages and handed to BrandItem on every brand-list reply.
     */
    private HashMap<Long, BrandItem> brandPageMap = new HashMap<>();
    /**
     * Sent with each brand-list request and overwritten by the currentPage value of each
     * successful reply, not incremented locally.
     */
    private int currentPage = 1;
    private MarketHomeAdapter adapter;
    // brand list, cart count, user type, mega sale detail
    private int[] moreActionCodes = new int[]{4136, 4140, 4124, 264};
    private int cartCount;

    private boolean openedForMegaSale = false;

    /**
     * Milliseconds left in the mega sale; filled from the sale-detail reply and counted down by
     * the timer in steps of 1000.
     */
    private long timerRemaining = 0L;
    private String categoryTitle = "";
    private long categoryId = 0L;

    private CountDownTimer countDownTimer;

    /**
     * Starts the screen in mega-sale mode with no title; the title and target category arrive
     * later in the sale-detail reply requested from onResume.
     */
    public static void startForMegaSale(Context context, long categoryId) {
        Intent intent = new Intent(context, NewMarketHomeActivity.class);
        intent.putExtra(EXTRA_IS_MEGA_SALE, true);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for one category, so the title is known at once and the category view is
     * built in bindViews.
     */
    public static void startWithCategory(Context context, long categoryId, String categoryName) {
        Intent intent = new Intent(context, NewMarketHomeActivity.class);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }


    /**
     * A back press first closes an expanded floating menu and only leaves the screen when the menu
     * is already closed.
     */
    @Override
    public void onBackPressed() {
        if (floatingMenu.isExpanded()) {
            floatingMenu.collapse(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the back, scan, search and more buttons plus the shadow overlay; any exception
     * thrown while starting the target screen is caught and ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.toolbar_back:
                    AnimUtils.stopAnim(this, AnimUtils.TransitionType.LEFT_TO_RIGHT);
                    break;
                case R.id.product_scan:
                    BarcodeScanningActivity.start(this, BarcodeScanType.PRODUCT_DETAIL, false);
                    break;
                case R.id.product_search:
                    MarketProductSearchActivity.start(NewMarketHomeActivity.this, "", 0L);
                    break;
                case R.id.btn_more:
                    // Passes the visible section title and the brand-list action code on to the
                    // more screen.
                    MarketHomeMoreActivity.startActivity(this, marketTitleView.getText() + "", 4136);
                    break;
                // The floating menu items also route through here by calling
                // shadowView.performClick, which is how they close the menu before opening their
                // screen.
                case R.id.shadowView:
                    if (floatingMenu.isExpanded()) {
                        floatingMenu.collapse(true);
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The order matters: the listener is registered before bindViews sends the first brand-page
     * request, readIntentExtras must run before bindViews because it reads the title and the
     * mega-sale flag, and setupFloatingMenu assigns floatingMenu, which onBackPressed and
     * updateCartBadge need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_market_home);
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(moreActionCodes, this);
        readIntentExtras();
        bindViews();
        obtainActionBarSize();
        setupCollapsingToolbar();
        setupFloatingMenu();
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before unregistering so no tick touches the views after the screen
        // is gone.
        cancelCountdownTimer();
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(moreActionCodes, this);
        super.onDestroy();
    }

    /**
     * Called by the category view when the user picks a category; a null category is ignored.
     */
    @Override
    public void onItemChange(MarketCategory category) {
        if(category != null){
            showCategoryItems(category.getId());
        }
    }

    /**
     * Stopping the timer here pairs with onResume, which asks for the sale detail again; the reply
     * restarts the timer with a fresh remaining time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdownTimer();
    }

    @Override
    public void onLocalDataReceived(int type, Object data) {
    }

    /**
     * Dispatches every registered reply by action code; any exception, including getBoolean on a
     * missing success key, is caught and logged, so one bad reply leaves the screen as it was.
     */
    @Override
    public void onReceivedMessage(final ServerMessage serverMessage) {
        try {
            JSONObject jobj = serverMessage.getJsonObject();
            final int action = serverMessage.getAction();
            final boolean success = jobj.optBoolean(JsonKeys.success, false);

            switch (action) {
                case 4136:
                    // A reply to an older brand-list request has a different packet ID and is
                    // skipped, so pages from superseded requests are never appended.
                    if (!serverMessage.getClientPacketID().equalsIgnoreCase(packetIdTracker.getPacketId())) {
                        break;
                    }
                    isLoading = false;
                    if(success){
                        // The sequence string defaults to "1/1" when the key is missing and is
                        // recorded against the packet ID so the tracker can tell when every part
                        // of a split reply has arrived.
                        String sequences = jobj.optString(JsonKeys.sequence, "1/1");

                        ShareHelper.debugLog(TAG, "SEQ "+sequences);


                        packetIdTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequences);

                        // If the key is absent optInt gives 0, and that value becomes the page
                        // sent with the next request.
                        currentPage = jobj.optInt("currentPage");
                        JSONArray itemsArray = jobj.optJSONArray("items");
                        if (itemsArray != null && itemsArray.length() > 0) {
                            final ArrayList<BasketDto> brands = new ArrayList<>();
                            // Brand rows are built through BrandItem, which also receives the
                            // shared brandPageMap and the number 8.
                            brands.addAll(BrandItem.getMarketMarketBrandPageDTOList(brandPageMap,8,itemsArray));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (brands != null && brands.size()>0)
                                    setBrandItems(brands);
                                    // Once all sequence parts are in, the tracker is reset; until
                                    // then isPackedIdReseted stays false and onLoadMore sends
                                    // nothing.
                                    if (packetIdTracker.checkIfAllSequenceAvailableWithPackedId())
                                    {
                                        packetIdTracker.resetSequencesWithPacketId();
                                    }


                                }
                            });
                        } else if (packetIdTracker.checkIfAllSequenceAvailableWithPackedId()) {
                            packetIdTracker.resetSequencesWithPacketId();
                        }
                    }else {
                        final int resultCode = jobj.optInt("rc", 0);
                        final String errorMessage = jobj.optString("mg");
                        // Failure replies for another packet ID are ignored, just like stale
                        // successes.
                        if (serverMessage.getClientPacketID().equalsIgnoreCase(packetIdTracker.getPacketId())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting here releases paging after a failed request, and
                                    // 304 stops it for good by setting limitReached.
                                    packetIdTracker.resetSequencesWithPacketId();
                                    // no more pages to load
                                    if (resultCode == 304) {
                                        limitReached = true;
                                    }
                                    if (!TextUtils.isEmpty(errorMessage)) {
                                        Toast.makeText(App.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 4124:
                    // A successful reply stores the user type, defaulting to 0 when "utype" is
                    // missing; the scan item compares it with the seller type.
                    if(jobj.getBoolean(JsonKeys.success)){
                        userType = jobj.optInt("utype", 0);
                    }
                    break;
                case 4140:
                    if (success) {
                        // A failed count reply resets the count to 0, which hides the badge on the
                        // UI thread.
                        cartCount = jobj.optInt("cnt", 0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCartBadge();
                            }
                        });

                    } else {
                        cartCount = 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCartBadge();
                            }
                        });

                    }
                    break;
                case 264:
                    // A successful sale-detail reply replaces the title, target category and
                    // remaining time, then refreshMegaSaleTimer applies them.
                    if(jobj.getBoolean(JsonKeys.success)){

                        categoryTitle = jobj.optString("ttl");
                        categoryId = jobj.optLong("trgId");
                        timerRemaining = jobj.optLong("tmRmng");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshMegaSaleTimer();
                            }
                        });
                    }else{
                        // On failure a non-empty message is shown in a dialog whose OK button
                        // closes the activity; with an empty message nothing is shown and the
                        // screen stays open.
                        final String dialogMessage = jobj.optString("mg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(dialogMessage))
                                    DialogUtils.showDialogWithSingleBtnNoTitle(NewMarketHomeActivity.this, dialogMessage, App.getContext().getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }, true);
                            }
                        });
                    }
                    break;
            }
        } catch (Exception ex) {
            ShareHelper.printStackTrace(TAG, ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched on every resume, so the countdown is rebuilt from the server's
        // remaining time after each pause.
        if (openedForMegaSale) {
            requestMegaSaleDetail(getIntent().getLongExtra(EXTRA_CATEGORY_ID, 0));
        }
    }

    /**
     * Copies the start extras into fields; without extras categoryId stays 0, the title stays
     * empty and the screen is not in mega-sale mode.
     */
    private void readIntentExtras(){
        if(getIntent() != null){
            try {
                if (getIntent().hasExtra(EXTRA_CATEGORY_ID)) {
                    categoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, 0);
                }
                if (getIntent().hasExtra(EXTRA_CATEGORY_NAME)) {
                    categoryTitle = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
                }

                if (getIntent().hasExtra(EXTRA_IS_MEGA_SALE)) {
                    openedForMegaSale = getIntent().getBooleanExtra(EXTRA_IS_MEGA_SALE, false);
                }
            }catch (Exception ex){}
        }
    }

    /**
     * Reads the theme's action bar height in pixels, or -1 if the attribute does not resolve; the
     * TypedArray is recycled after the single read.
     */
    private int obtainActionBarSize() {
        TypedArray typedArray = obtainStyledAttributes(new int[]{com.facebook.R.attr.actionBarSize});
        actionBarSize = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        return actionBarSize;
    }

    /**
     * The title colour switches between white when expanded and black when collapsed, and the
     * offset listener drives the custom toolbar styling.
     */
    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("RING Store");
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.setExpanded(true);
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.black));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean wasCollapsed = false;
            // The scroll range is read once on the first offset callback and cached, -1 meaning
            // not yet read.
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // offset equal to the full scroll range means the app bar is fully collapsed
                if ((totalScrollRange + verticalOffset) == 0) {
                    setToolbarCollapsed(false);
                    wasCollapsed = true;
                } else if (wasCollapsed) {
                    setToolbarCollapsed(true);
                    wasCollapsed = false;
                }
            }
        });
    }

    private void bindViews() {

        categoryHolder = findViewById(R.id.category_holder);
        categoryItemHolder = findViewById(R.id.category_item_holder);

        toolbar = findViewById(R.id.toolbar);
        ImageView scanImageView = findViewById(R.id.product_scan);
        backButton = toolbar.findViewById(R.id.toolbar_back);
        productSearchButton = findViewById(R.id.product_search);
        titleView = findViewById(R.id.tool_bar_title);

        timerCard = findViewById(R.id.card_view_timer);
        megaSaleTimerLayout = findViewById(R.id.linear_mega_sale_timer);
        saleDaysView = findViewById(R.id.agent_sale_days);
        saleHoursView = findViewById(R.id.agent_sale_hours);
        saleMinsView = findViewById(R.id.agent_sale_mins);
        headerLayout = findViewById(R.id.relative_top_header);



        // In category mode the title is already known here; in mega-sale mode it stays unset until
        // the sale-detail reply.
        if (!TextUtils.isEmpty(categoryTitle)) {
            titleView.setText(categoryTitle);
        }


        marketTitleView = findViewById(R.id.market_home_item_title);
        marketTitleView.setText(getResources().getString(R.string.ring_stores_txt));
        marketTitleView.setVisibility(View.VISIBLE);
        LinearLayout moreButton = findViewById(R.id.btn_more);

        recyclerView = findViewById(R.id.item_recycler_view_list);
        // A horizontal layout manager, also handed to the endless scroll listener, which watches
        // it to decide when to ask for more.
        layoutManager = new CustomLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MarketHomeAdapter(new ArrayList<BasketDto>(), this, MarketHomeAdapter.BRAND_LIST_TYPE);
        recyclerView.setAdapter(adapter);
        productSearchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        scanImageView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // pages in more brands while scrolling, unless a request is pending or the last page was reached
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // A new page is requested only when online, the previous packet's sequences are
                // all in, the last page has not been reached and no request is pending; otherwise
                // clearPreviousData is called.
                if (NetworkUtils.isConnectedToInternet(App.getContext()) && packetIdTracker.isPackedIdReseted() && !limitReached && !isLoading) {
                    loadNextPage();
                }else {
                    clearPreviousData();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessScrollListener);
        // The first brand page; scrolling the strip asks for the next ones.
        loadNextPage();

        // In mega-sale mode the category view waits for the sale-detail reply, which supplies the
        // category ID it needs.
        if(!openedForMegaSale){
            setupCategoryView(categoryHolder);
        }
    }

    /**
     * Each selection replaces the fragment in the item holder, so only the latest category's
     * product list is shown; the request object travels in the arguments under the key "i_v_obj".
     */
    private void showCategoryItems(long categoryId){
        Fragment fragment = ProductListFragment.newInstance();
        Bundle bundle = new Bundle();
        ProductListRequest params = new ProductListRequest();
        params.setAction(4122);
        params.setCategoryId(categoryId);

        bundle.putSerializable("i_v_obj", params);
        fragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.category_item_holder, fragment);
        // Allowing state loss lets the swap go through even if the selection arrives after the
        // activity state has been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * The badge starts hidden and is shown only while the menu is expanded and the cart count is
     * positive.
     */
    private void setupFloatingMenu(){

        cartBadge = findViewById(R.id.notification_counter_cart_badge);
        cartBadge.setVisibility(View.GONE);
        shadowView = findViewById(R.id.shadowView);
        shadowView.setOnClickListener(this);

        floatingMenu = findViewById(R.id.floating_action_menu_marketplace);
        addToCartItem = findViewById(R.id.floating_action_menu_add_to_cart);
        orderListItem = findViewById(R.id.floating_action_menu_order_list);
        scanItem = findViewById(R.id.floating_action_menu_scan_with_camera);
        wishListItem = findViewById(R.id.floating_action_menu_wish_list);

        // The wish list item is hidden when the user's session has no pages.
        if(!UserSession.getInstance(NewMarketHomeActivity.this).getPageHelper().isAnyPageExist()){
            wishListItem.setVisibility(View.GONE);
        }
        addToCartItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                ShoppingCartListActivity.startActivity(NewMarketHomeActivity.this);
            }
        });

        orderListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                MyOrdersActivity.start(NewMarketHomeActivity.this);
            }
        });

        scanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                // Sellers scan for agent products; every other user type, including the default
                // before the user-type reply arrives, scans for product detail.
                BarcodeScanType type = (userType == MarketUserType.RINGID_SELLER.getValue()) ? BarcodeScanType.AGENT_PRODUCTS : BarcodeScanType.PRODUCT_DETAIL;
                BarcodeScanningActivity.start(NewMarketHomeActivity.this, type, false);
            }
        });

        wishListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowView.performClick();
                // If there is no default page the wish list opens with an empty basket object.
                Profile defaultPage = UserSession.getInstance(NewMarketHomeActivity.this).getPageHelper().getDefaultPage();
                CelebrityBasketDto usableDto = new CelebrityBasketDto();
                if(defaultPage!=null){
                    usableDto.setUtId(defaultPage.getUserTableId());
                    usableDto.setImgUrl(defaultPage.getProfileImageWithProperCheck());
                }

                MarketWishListActivity.start(NewMarketHomeActivity.this, usableDto);
            }
        });

        floatingMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuCollapsed() {
                shadowView.setVisibility(View.GONE);
                cartBadge.setVisibility(View.GONE);
            }

            @Override
            public void onMenuExpanded() {
                shadowView.setVisibility(View.VISIBLE);
                if(cartCount > 0){
                    updateCartBadge();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.floating_action_menu_marketplace);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.floating_action_menu_marketplace);
                    // The badge sits at the menu's bottom-right, raised by the add-to-cart item's
                    // Y position divided by 3.5; for a Y of 350 pixels the bottom margin is 100.
                    layoutParams.setMargins(0, 0, 0, (int) (addToCartItem.getY()/3.5));
                    cartBadge.setLayoutParams(layoutParams);
                    cartBadge.setVisibility(View.VISIBLE);
                }else{
                    cartBadge.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * isLoading is set before sending, and the packet ID returned by the request is stored so its
     * reply can be matched in onReceivedMessage.
     */
    private void loadNextPage(){
        isLoading = true;
        packetIdTracker.setPacketId(MarketApi.getNewBrandList(0L,10,2,currentPage));
    }

    /**
     * The count text is refreshed even when the badge stays hidden, so it is correct the next time
     * the menu expands.
     */
    private void updateCartBadge() {
        if(cartCount > 0 && floatingMenu.isExpanded()){
            cartBadge.setVisibility(View.VISIBLE);
        }else{
            cartBadge.setVisibility(View.GONE);
        }
        cartBadge.setText("" + cartCount);
    }

    /**
     * Runs on every successful sale-detail reply; the category view is built only the first time
     * because categoryParams is non-null afterwards.
     */
    private void refreshMegaSaleTimer() {
        if (!TextUtils.isEmpty(categoryTitle)) {
            titleView.setText(categoryTitle);
        }

        if(categoryParams == null) {
            setupCategoryView(categoryHolder);
        }
        startCountdownTimer();
    }

    /**
     * Without a connection a toast is shown and no request is sent, so the timer stays stopped
     * until a later resume.
     */
    private void requestMegaSaleDetail(long campaignId) {
        if (!NetworkUtils.isConnectedToInternet(App.getContext())) {
            Toast.makeText(App.getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
            return;
        }
        MarketApi.getMegaSaleDetail(campaignId);
    }

    private void setBrandItems(final ArrayList<BasketDto> items) {
        if (adapter != null){
            adapter.setAddItems(items);
        }
    }


    /**
     * Any earlier timer is cancelled before a new one starts, so repeated sale-detail replies
     * never run two timers on the same views.
     */
    private void startCountdownTimer() {
        try {
            // the timer is only shown while more than a minute remains
            if (timerRemaining > 60000) {
                megaSaleTimerLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                timerCard.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(timerRemaining, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The field, not millisUntilFinished, is decremented and passed to the
                        // view update, so the shown time comes from the server value minus one
                        // second per tick.
                        timerRemaining -= 1000L;
                        TimerViewUtils.updateTimerView(timerRemaining, saleDaysView, saleHoursView, saleMinsView);
                    }

                    @Override
                    public void onFinish() {
                        // When the timer ends, the timer row is hidden only if the tracked time
                        // has dropped to a minute or less; the header and card stay as they were.
                        if (timerRemaining <= 60000) {
                            megaSaleTimerLayout.setVisibility(View.GONE);
                        }
                    }
                };
                countDownTimer.start();
            } else {
                cancelCountdownTimer();
                megaSaleTimerLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                timerCard.setVisibility(View.GONE);
                timerRemaining = 0l;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Both branches give a white toolbar, black title and the custom back icon; the false branch
     * returns early when the title is already black.
     */
    private void setToolbarCollapsed(boolean collapsed) {
        if (collapsed) {
            toolbar.setAlpha(1.0f);
            toolbar.setBackgroundColor(getResources().getColor(R.color.rng_white));
            titleView.setTextColor(getResources().getColor(R.color.rng_black));
            backButton.setImageResource(R.drawable.back_custom);
        } else {
            if (titleView.getCurrentTextColor() == getResources().getColor(R.color.rng_black))
                return;
            toolbar.setAlpha(1.0f);
            titleView.setTextColor(getResources().getColor(R.color.rng_black));
            toolbar.setBackgroundColor(getResources().getColor(R.color.rng_white));
            backButton.setImageResource(R.drawable.back_custom);
        }
    }


    /**
     * The request carries a null owner ID and the current categoryId, which in mega-sale mode is
     * the target ID from the sale-detail reply; the view reports selections back through
     * onItemChange.
     */
    private void setupCategoryView(ViewGroup parentView) {
        categoryParams = new CategoryPresenter.CategoryRequest();
        String id = null;
        categoryParams.setOwnerId(id);
        categoryParams.setCatId(categoryId);


        categoryPresenter = new MarketCategoryView(this, parentView, categoryParams, false);
        categoryPresenter.setItemChangeListener(this);

    }

    /**
     * Clearing the field after cancelling makes repeated calls from onPause, onDestroy and
     * startCountdownTimer harmless.
     */
    private void cancelCountdownTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception ex) {

        }
    }

}
