/*
 * Sends market list requests through MarketApi and turns the server's replies into BasketDto lists
 * for a ListCallback. Each get method stores the caller's callback and the packet id that
 * MarketApi returns in the shared PacketSequenceTracker. It does this only while the tracker
 * reports its packet id as reset; otherwise the call does nothing and no callback fires. The
 * constructor registers this object with DataPacketQueueProcessor for the given action ids, and
 * onReceivedMessage ignores replies whose client packet id differs from the stored one. dispose
 * must be called to unregister that listener.
 */
package com.lantazo.ringMarketPlace.home.repository;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.live.services.model.LiveStreamingHelper;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.BasketDto;
import com.lantazo.ringMarketPlace.model.BrandItem;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.utils.JsonKeys;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import app.core.model.ServerMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Repository which requests market list pages from the Server and delivers the responses to a {@link ListCallback}.
 */
public class HomeMoreRepositoryImpl implements HomeMoreRepository, ActionReceiveListener {

    /**
     * Callback of the most recently accepted request; every matching reply goes here, so a newly
     * accepted request also takes over delivery of later replies.
     */
    private ListCallback callback;
    /**
     * Built lazily on the first getProductList call and then reused; only its page number changes
     * between requests.
     */
    private ProductListRequest productRequest;
    private String logTag;
    /**
     * Holds the client packet id of the outstanding request and the part sequence of its reply;
     * all get methods and all response cases share it.
     */
    private PacketSequenceTracker packetTracker;
    /**
     * Handed to BrandItem.getMarketMarketBrandPageDTOList for store and brand pages; it is cleared
     * only when resetPending is set and a store reply succeeds.
     */
    private HashMap<Long, BrandItem> brandCache;
    /**
     * Handed to ProductDto.getProductDtoList for product pages; it is cleared only when
     * resetPending is set and a product reply succeeds.
     */
    private HashMap<String, BasketDto> productCache;
    /**
     * Page number sent with product list requests; it starts at 2 and is overwritten by each
     * successful product reply's currentPage.
     */
    private int currentPage = 2;
    /**
     * When true, the next successful product or store reply clears its cache before parsing and
     * sets this back to false.
     */
    private boolean resetPending;
    /**
     * Kept so that dispose unregisters exactly the ids that were registered.
     */
    private int[] actionIds;


    /**
     * Instantiates a new repository and registers it for the given server actions.
     *
     * @param actionIds the action ids
     */
    public HomeMoreRepositoryImpl(int[] actionIds) {
        logTag = "HomeShowMoreRepositoryImpl";
        packetTracker = new PacketSequenceTracker();
        this.actionIds = actionIds;
        brandCache = new HashMap<>();
        productCache = new HashMap<>();
        // From here on, replies for these actions reach onReceivedMessage until dispose removes
        // the listener with the same array.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    /**
     * Build product request.
     */
    private void buildProductRequest() {
        // The shop id is read once, when the request is built, so a reused request keeps that id
        // even if LiveStreamingHelper later returns another.
        productRequest = new ProductListRequest();
        productRequest.setAction(4139);
        productRequest.setShopOrBrandId(LiveStreamingHelper.getInstance().getShopId());
        productRequest.setCategoryId(-1);
        productRequest.setPageNumber(currentPage);
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void getCelebrityBasketList(long celebrityId, String shopId, int limit, int sorType, int pageNo, ListCallback listCallback) {
        // A request made while the tracker is not reset is dropped silently, so the caller's
        // callback is not stored and receives nothing.
        if (packetTracker.isPackedIdReseted()) {
            this.callback = listCallback;
            // MarketApi returns the client packet id of the sent request; storing it is what lets
            // onReceivedMessage match the reply.
            packetTracker.setPacketId(MarketApi.getCelebrityBasketList(celebrityId, shopId, limit, sorType, pageNo));
        }
    }

    @Override
    public void getCelebrityStoreList(long userTableId, long celebrityId, int limit, int sorType, int pageNo, ListCallback listCallback) {
        if (packetTracker.isPackedIdReseted()) {
            this.callback = listCallback;
            packetTracker.setPacketId(MarketApi.getCelebrityStoreList(userTableId, celebrityId, limit, sorType, pageNo));
        }
    }

    @Override
    public void getNewBrandList(long categoryId, int pageSize, int sortType, int pageNo, ListCallback listCallback) {
        if (packetTracker.isPackedIdReseted()) {
            this.callback = listCallback;
            packetTracker.setPacketId(MarketApi.getNewBrandList(categoryId, pageSize, sortType, pageNo));
        }
    }

    @Override
    public void getProductList(int shopOrBrandId, int limit, int sorType, ListCallback listCallback) {
        // The request is built on first use only; later calls reuse it and just refresh its page
        // number.
        if (productRequest == null) {
            buildProductRequest();
        }
        if (packetTracker.isPackedIdReseted()) {
            this.callback = listCallback;
            // The page number is set again on every send so that it carries the page from the last
            // successful product reply.
            productRequest.setPageNumber(currentPage);
            packetTracker.setPacketId(MarketApi.getProductList(productRequest, "", limit, sorType));
        }
    }

    @Override
    public void getStoreList(long userId, int limit, int sorType, int pageNo, ListCallback listCallback) {
        if (packetTracker.isPackedIdReseted()) {
            this.callback = listCallback;
            packetTracker.setPacketId(MarketApi.getStoreList(userId, limit, sorType, pageNo));
        }
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {


        JSONObject jData = serverMessage.getJsonObject();
        int action = serverMessage.getAction();
        switch (action) {

            // celebrity basket list
            case 4054: {
                // Any exception here, from the tracker, the JSON or the DTO builders, is caught
                // and only logged, so the callback hears nothing about that reply.
                try {
                    // Replies for any other packet, such as a late answer to an earlier request,
                    // are skipped.
                    if (packetTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        // A missing sequence counts as "1/1", a reply in a single part.
                        String sequence = jData.optString(JsonKeys.sequence, "1/1");
                        ShareHelper.debugLog(logTag, "SEQ " + sequence);
                        packetTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence);
                        // Once the tracker reports that all parts of the sequence have arrived,
                        // its sequence state is reset.
                        if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                            packetTracker.resetSequencesWithPacketId();
                        }
                        if (callback != null) {
                            if (jData.optBoolean(JsonKeys.success, false)) {
                                int currentPage = jData.optInt("currentPage");
                                JSONArray jsonArray = jData.optJSONArray("items");
                                // An empty or missing items array sends no callback at all,
                                // neither a list nor an error.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<BasketDto> basketItems = new ArrayList<>();
                                    basketItems.addAll(CelebrityBasketDto.getMarketCelebrityBasketDtoList(jsonArray));
                                    this.callback.onReceivedMoreItemList(basketItems, currentPage);
                                }

                            } else {
                                // When absent, rc defaults to 0 and mg to an empty string, so the
                                // error still reaches the callback.
                                int reason = jData.optInt("rc", 0);
                                String message = jData.optString("mg", "");
                                this.callback.onError(new ServerError(4054, message, reason));
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
            break;
            // product list
            case 4139: {
                try {
                    if (packetTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        String sequence = jData.optString(JsonKeys.sequence, "1/1");
                        ShareHelper.debugLog(logTag, "SEQ " + sequence);
                        packetTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence);
                        if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                            packetTracker.resetSequencesWithPacketId();
                        }
                        if (callback != null) {
                            if (jData.optBoolean(JsonKeys.success, false)) {
                                // The cache is cleared before parsing, so the items of this reply
                                // are built against an empty cache.
                                if (resetPending) {
                                    productCache.clear();
                                    resetPending = false;
                                }
                                // Only this case updates the field, so the next getProductList
                                // asks for the page that the server reported.
                                currentPage = jData.optInt("currentPage");
                                // getJSONArray throws when items is absent, which ends in the
                                // catch below; an empty array still yields a callback with an
                                // empty list.
                                JSONArray jsonArray = jData.getJSONArray("items");
                                ArrayList<BasketDto> productItems = new ArrayList<>();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    productItems.addAll(ProductDto.getProductDtoList(jsonArray, productCache, false));
                                }

                                this.callback.onReceivedMoreItemList(productItems, currentPage);

                            } else {
                                int reason = jData.optInt("rc", 0);
                                String message = jData.optString("mg", "");
                                // Built with the two-argument constructor and then tagged with the
                                // received action.
                                ServerError error = new ServerError(message, reason);
                                error.setServerAction(action);
                                this.callback.onError(error);
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
            }
            break;
            // celebrity store list and store list
            case 4154:
            case 4135:
                try {
                    if (packetTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        String sequence = jData.optString(JsonKeys.sequence, "1/1");
                        ShareHelper.debugLog(logTag, "SEQ " + sequence);
                        packetTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence);
                        if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                            packetTracker.resetSequencesWithPacketId();
                        }
                        if (callback != null) {
                            if (jData.optBoolean(JsonKeys.success, false)) {
                                if (resetPending) {
                                    brandCache.clear();
                                    resetPending = false;
                                }
                                // The page type passed to the BrandItem builder is 4 for action
                                // 4135 and 5 for action 4154.
                                int pageType = 4;
                                int currentPage = jData.optInt("currentPage");
                                JSONArray jsonArray = jData.optJSONArray("items");
                                if (action == 4154) {
                                    pageType = 5;
                                }
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<BasketDto> marketMarketBrandPageDTOList = new ArrayList<>();
                                    marketMarketBrandPageDTOList.addAll(BrandItem.getMarketMarketBrandPageDTOList(brandCache, pageType, jsonArray));
                                    this.callback.onReceivedMoreItemList(marketMarketBrandPageDTOList, currentPage);
                                }

                            } else {
                                int reason = jData.optInt("rc", 0);
                                String message = jData.optString("mg", "");
                                // Errors for both store actions are tagged with 4135, whichever of
                                // the two arrived.
                                this.callback.onError(new ServerError(4135, message, reason));
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }

                break;

            // new brand list
            case 4136:
                try {
                    if (packetTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        String sequence = jData.optString(JsonKeys.sequence, "1/1");
                        ShareHelper.debugLog(logTag, "SEQ " + sequence);
                        packetTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence);
                        if (packetTracker.checkIfAllSequenceAvailableWithPackedId()) {
                            packetTracker.resetSequencesWithPacketId();
                        }
                        if (callback != null) {
                            if (jData.optBoolean(JsonKeys.success, false)) {
                                int currentPage = jData.optInt("currentPage");
                                JSONArray jsonArray = jData.optJSONArray("items");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ArrayList<BasketDto> marketStoreDtoList = new ArrayList<>();
                                    // Brand pages use page type 8 and share brandCache with the
                                    // store lists; this case never clears it.
                                    marketStoreDtoList.addAll(BrandItem.getMarketMarketBrandPageDTOList(brandCache, 8, jsonArray));
                                    this.callback.onReceivedMoreItemList(marketStoreDtoList, currentPage);
                                }

                            } else {
                                int reason = jData.optInt("rc", 0);
                                String message = jData.optString("mg", "");
                                this.callback.onError(new ServerError(4136, message, reason));
                            }
                        }
                    }
                } catch (Exception e) {
                    ShareHelper.printStackTrace(logTag, e);
                }
                break;

        }
    }

    /**
     * Local data is ignored; only server messages lead to callbacks.
     */
    @Override
    public void onLocalDataReceived(int action, Object data) {

    }
}
