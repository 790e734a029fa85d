/*
 * Builds and sends requests to the market server. Every public request method passes an action
 * number and a lambda to request. request draws a fresh packet id, creates the JSON header with
 * action, packet id and session id, and lets the lambda add the body fields. It then hands the
 * result to the communication provider and returns the packet id, or "" after any exception. The
 * static initializer registers MARKET_SERVER_ACTIONS with the packet queue processor when the
 * class is first used, before its first request is built. addressJson is the shared body builder
 * for every request that carries a shipping address.
 */
package com.lantazo.ringMarketPlace;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.ringMarketPlace.cart.model.CartItem;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductListRequest;
import com.lantazo.ringMarketPlace.productCategory.presentation.CategoryPresenter;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;

import app.messaging.CommunicationProvider;
import app.messaging.DataPacketQueueProcessor;
import app.messaging.packet.OutgoingPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Requests to the market server. Each builds one JSON request {actn, pckId, sId, ...}, hands it to
 * the communication provider and returns its packet id, which the caller matches replies against
 * ("" when the request could not be built). The market actions are registered as market-server
 * actions, so they go to the market server's address and key.
 */
public class MarketApi {
    /**
     * Log tag for the stack traces printed when a request fails to build or send.
     */
    private static final String TAG = "MarketApi";

    /**
     * Every action sent to the market server; 4000 is the registration.
     */
    public static final int[] MARKET_SERVER_ACTIONS = new int[]{
            4000, 4054, 4066, 4070, 4075, 4076, 4121, 4122, 4123, 4124, 4131, 4134, 4135, 4136, 4138, 4139,
            4140, 4141, 4142, 4143, 4144, 4145, 4146, 4150, 4151, 4152, 4153, 4154, 4155, 4157, 4158, 4163, 4173, 4185, 4197};

    static {
        // Runs once, at class initialization; calling any method of this class is enough to
        // trigger it.
        DataPacketQueueProcessor.getInstance().addMarketServerAction(MARKET_SERVER_ACTIONS);
    }

    /**
     * The common header holds the action, the packet id under JsonKeys.packageId and the current
     * session id under JsonKeys.senderId; request adds the body fields after it.
     */
    private static JSONObject newRequest(int action, String packetId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JsonKeys.action, action);
        json.put(JsonKeys.packageId, packetId);
        json.put(JsonKeys.senderId, ServerUrls.getSessionId());
        return json;
    }

    private static String send(int action, JSONObject json, String packetId) {
        // Returns the caller's packet id unchanged, so the id that replies are matched against is
        // the one written into the header.
        CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(new OutgoingPacket(packetId, action, 5, json));
        return packetId;
    }

    /**
     * A body builder that may throw JSONException, which a plain Runnable-style lambda could not;
     * request catches it.
     */
    private interface Body {
        void fill(JSONObject json) throws JSONException;
    }

    private static String request(int action, Body body) {
        try {
            // Drawn before the header is built, so the header and the outgoing packet share one
            // id.
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject json = newRequest(action, packetId);
            // The body fills the same object the header went into, so a body that writes a header
            // key replaces that header value.
            body.fill(json);
            return send(action, json, packetId);
        } catch (Exception e) {
            ShareHelper.printStackTrace(TAG, e);
            return "";
        }
    }

    /**
     * Registers the signed-in user with the market server (4000); the reply gives its data port.
     */
    public static void sendMarketServerRegPacket(String tag, final long userTableId, final String userIdentity) {
        // The result of request is dropped, so the caller gets no packet id for the registration.
        ShareHelper.debugLog(tag, "market server registration " + userTableId);
        request(4000, json -> {
            json.put("utId", userTableId);
            json.put(JsonKeys.userUid, userIdentity);
        });
    }

    /**
     * Brand lists page by pgNo rather than by a pivot product.
     */
    public static String getNewBrandList(final long categoryId, final int pageSize, final int sortType, final int pageNo) {
        return request(4136, json -> {
            json.put("catId", categoryId);
            // Page size goes under lmt, the same key every paged market request uses for its
            // limit.
            json.put("lmt", pageSize);
            json.put("srtTyp", sortType);
            json.put("pgNo", pageNo);
        });
    }

    public static String getStoreList(final long userTableId, final int limit, final int sortType, final int pageNo) {
        return request(4135, json -> {
            json.put("utId", userTableId);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
            json.put("pgNo", pageNo);
        });
    }

    /**
     * The celebrity store list adds clbId to the same fields as getStoreList.
     */
    public static String getCelebrityStoreList(final long userTableId, final long celebrityId, final int limit, final int sortType, final int pageNo) {
        return request(4154, json -> {
            json.put("utId", userTableId);
            json.put("clbId", celebrityId);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
            json.put("pgNo", pageNo);
        });
    }

    public static String getCelebrityBasketList(final long celebrityId, final String shopId, final int limit, final int sortType, final int pageNo) {
        // Celebrity baskets are filtered by celebrity and shop id; shopId is a String here.
        return request(4054, json -> {
            json.put("clbId", celebrityId);
            json.put("shpId", shopId);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
            json.put("pgNo", pageNo);
        });
    }

    public static void getMegaSaleDetail(final long campaignId) {
        // Sends only the campaign id, as trgId; the packet id is not returned.
        request(264, json -> json.put("trgId", campaignId));
    }

    /**
     * A product list: the request's action (4122 category, 4151 basket, 4139 shop or brand, 4145
     * search) with its filter, the page, and the last product already shown.
     */
    public static String getProductList(final ProductListRequest listRequest, final String lastProductId, final int limit, final int sortType) {
        // The action comes from the request object itself. Every filter key (category, shop or
        // brand, basket, search term) is written whichever action it is, and a null lastProductId
        // is sent as "".
        return request(listRequest.getAction(), json -> {
            json.put("catId", listRequest.getCategoryId());
            json.put("shpId", listRequest.getShopOrBrandId());
            json.put("bsktId", listRequest.getBasketId());
            json.put("srchPrm", listRequest.getSearchedItem());
            json.put("pgNo", listRequest.getPageNumber());
            json.put("pvtId", lastProductId == null ? "" : lastProductId);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
        });
    }

    public static String getBusketProductList(String tag, final long categoryId, final String basketId, final String lastProductId, final int pageNo,
                                              final int limit, final int sortType, final int basketType) {
        // Unlike getProductList, this fixes the action at 4151 and adds the basket type under
        // type.
        return request(4151, json -> {
            json.put("catId", categoryId);
            json.put("bsktId", basketId);
            json.put("pvtId", lastProductId == null ? "" : lastProductId);
            json.put("pgNo", pageNo);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
            json.put("type", basketType);
        });
    }

    public static String forProductDetails(String tag, final String productId, final long basketId, final boolean sellerInfoNeeded) {
        return request(4123, json -> {
            json.put(MarketConfig.productId, productId);
            json.put("bsktId", basketId);
            // slrInfo is a boolean in the JSON; basketId here is a long, while
            // getBusketProductList sends it as a String.
            json.put("slrInfo", sellerInfoNeeded);
        });
    }

    public static String forRecommendedProducts(String tag, final String productId, final int pageNo, final int limit, final int sortType) {
        return request(4134, json -> {
            // Recommendations are keyed by one product id and paged like the lists, by pgNo, lmt
            // and srtTyp.
            json.put(MarketConfig.productId, productId);
            json.put("pgNo", pageNo);
            json.put("lmt", limit);
            json.put("srtTyp", sortType);
        });
    }

    public static String forRatingProduct(final ProductDto product) {
        // Uses the rating already stored on the product; unlike the overload below, it sends no
        // utId.
        return request(4155, json -> {
            json.put(MarketConfig.productId, product.getProductId());
            json.put("rat", product.getRating());
        });
    }

    /**
     * A buyer's rating (1-5) of a product of a received order.
     */
    public static String forRatingProduct(final long userTableId, final String productId, final float rating) {
        // Shares action 4155 with the overload above; this one identifies the buyer by utId.
        return request(4155, json -> {
            json.put("utId", userTableId);
            json.put(MarketConfig.productId, productId);
            json.put("rat", rating);
        });
    }

    public static String forUserBasket(final long userTableId) {
        return request(4070, json -> json.put("utId", userTableId));
    }

    public static String forCreateUserBasket(final CelebrityBasketDto basket) {
        // The basket fields are copied from the DTO as they are, including its creation time under
        // crTm.
        return request(4066, json -> {
            json.put("utId", basket.getUtId());
            json.put("nm", basket.getName());
            json.put("img", basket.getImgUrl());
            json.put("type", basket.getBasketType());
            json.put("uType", basket.getUserType());
            json.put("crTm", basket.getCreateTime());
        });
    }

    /**
     * Type 0 adds to the basket, 1 to the wish list.
     */
    public static String forAddProductToBasket(final long userTableId, final String productId, final String basketId, final int type) {
        return request(4150, json -> {
            json.put("utId", userTableId);
            json.put(MarketConfig.productId, productId);
            json.put("bsktId", basketId);
            json.put("type", type);
        });
    }

    public static String forRemoveProductFromBasket(final long userTableId, final String productId, final String basketId, final int type) {
        // 4150 and 4153 carry the same four fields, so adding and removing differ only in the
        // action number.
        return request(4153, json -> {
            json.put("utId", userTableId);
            json.put(MarketConfig.productId, productId);
            json.put("bsktId", basketId);
            json.put("type", type);
        });
    }

    public static String forMyOrderList(final long userTableId, final String token, final int sortType, final int limit, final int pivot) {
        // Order lists are paged by pivot and limit, with tkn carrying the given token.
        return request(4141, json -> {
            json.put("utId", userTableId);
            json.put("tkn", token);
            json.put("srtTyp", sortType);
            json.put("lmt", limit);
            // pivot is an int here, whereas the product lists send their pivot under the same
            // pvtId key as a String.
            json.put("pvtId", pivot);
        });
    }

    /**
     * token is the order id.
     */
    public static String forOrderInfo(final long userTableId, final String token) {
        return request(4131, json -> {
            json.put("utId", userTableId);
            // The token goes under ordrId here and in forCancelOrder, but under tkn in
            // forMyOrderList and forShipmentReceived.
            json.put("ordrId", token);
        });
    }

    public static String forCancelOrder(final long userTableId, final String token, final int reason, final int type) {
        return request(4143, json -> {
            json.put("utId", userTableId);
            json.put("ordrId", token);
            json.put("rsn", reason);
            json.put("type", type);
        });
    }

    /**
     * Confirms that the order items (item ids) arrived.
     */
    public static String forShipmentReceived(final long userTableId, final String token, final int[] itemIds) {
        return request(4152, json -> {
            json.put("utId", userTableId);
            json.put("tkn", token);
            // Each item id is copied into a JSON array. A null itemIds throws inside the body, so
            // the method returns "" and nothing is sent.
            JSONArray ids = new JSONArray();
            for (int id : itemIds) {
                ids.put(id);
            }
            json.put("itmIds", ids);
        });
    }

    public static String setOrderInfo(final long orderId, final ShippingAddress address) {
        return request(4173, json -> {
            // orderId is a long here, while the other order requests send the order id as a
            // String.
            json.put("ordrId", orderId);
            json.put("address", addressJson(address));
        });
    }

    public static JSONObject addressJson(ShippingAddress address) throws JSONException {
        JSONObject json = new JSONObject();
        // A null address yields an empty object, so the request still carries an "address" key,
        // with no fields in it.
        if (address == null) {
            return json;
        }
        json.put("firstname", address.getFirstName());
        json.put("lastname", address.getLastName());
        json.put("cntctNm", address.getContactName());
        json.put("telephone", address.getMobile());
        json.put("mblDc", address.getDialingCode());
        json.put("email", address.getEmail());
        JSONArray street = new JSONArray();
        // The street array is ordered apartment first, then street, e.g. ["Flat 2", "Main Road"].
        street.put(address.getApartment());
        street.put(address.getStreet());
        json.put("street", street);
        json.put("city", address.getCity());
        json.put("stat", address.getState());
        json.put("postcode", address.getPostCode());
        json.put("region", address.getCountry());
        json.put("cntryIso", address.getCountryIso());
        // The shipping method, ringID and default flag also travel inside the address object
        // rather than beside it.
        json.put("method", address.getShippingMethod());
        json.put("rid", address.getRingId());
        json.put("isDflt", address.isDefault());
        return json;
    }

    /**
     * Buys the items at once through a payment gateway (4185); the reply carries the SKU and a
     * message. referrerId is the streamer or agent the purchase goes through (0 for none).
     */
    public static String purchaseDirectProductWithPayment(final ArrayList<CartItem> items, final String productId, final long userTableId,
                                                          final int platform, final ShippingAddress address, final long referrerId,
                                                          final int gatewayType, final long walletOwnerId) {
        return request(4185, json -> {
            // productId is sent at the top level as well as in the per-item product ids below.
            json.put(MarketConfig.productId, productId);
            json.put("utId", userTableId);
            json.put("pltfrm", platform);
            JSONArray array = new JSONArray();
            // Each cart item becomes an object of product id, quantity, shop id, new price and
            // currency. An empty list sends an empty items array, and a null list makes the method
            // return "".
            for (CartItem item : items) {
                JSONObject itemJson = new JSONObject();
                itemJson.put(MarketConfig.productId, item.getProductId());
                itemJson.put("qty", item.getQuantity());
                itemJson.put("shpId", item.getShopId());
                itemJson.put("price", item.getNewPrice());
                itemJson.put("curCd", item.getCurrency());
                array.put(itemJson);
            }
            json.put("items", array);
            json.put("address", addressJson(address));
            // rfrId, pgTyp and wltOwnrId are sent as given, including 0 for no referrer.
            json.put("rfrId", referrerId);
            json.put("pgTyp", gatewayType);
            json.put("wltOwnrId", walletOwnerId);
        });
    }

    /**
     * Sends a product as a wish-list gift to the product's recipient (4158).
     */
    public static String sendWishListProduct_New(final ProductDto product, final long userTableId, final String recipientRingId,
                                                 final String senderRingId, final long ownerId) {
        return request(4158, json -> {
            json.put(MarketConfig.productId, product.getProductId());
            json.put("utId", userTableId);
            // The recipient's id is read from the product itself, while the two ringIDs come from
            // the arguments.
            json.put("rcvrId", product.getWishListReceipantID());
            json.put("rcvrRid", recipientRingId);
            json.put("sndrRid", senderRingId);
            json.put("ownrId", ownerId);
        });
    }

    /**
     * Gold-coin gifts received for the wish list of the page with this ringID (4157).
     */
    public static String getGoldCoinSenderLog(final String ringId, final int skip, final int sortType) {
        return request(4157, json -> {
            json.put("rid", ringId);
            // skp is a skip count rather than a page number, unlike the paged lists above.
            json.put("skp", skip);
            json.put("srtTyp", sortType);
        });
    }

    /**
     * Number of items in the user's cart (4140).
     */
    public static String getCartItemCount(final long userTableId) {
        return request(4140, json -> json.put("utId", userTableId));
    }

    /**
     * Puts quantity of the product in the user's cart (4142); the reply carries the new count.
     */
    public static String addToCart(final long userTableId, final String productId, final int quantity) {
        return request(4142, json -> {
            json.put("utId", userTableId);
            json.put(MarketConfig.productId, productId);
            json.put("qty", quantity);
        });
    }

    /**
     * The products in the user's cart (4138), as "items" with their "qty".
     */
    public static String getCartList(final long userTableId) {
        return request(4138, json -> json.put("utId", userTableId));
    }

    /**
     * Takes the products (SKUs) out of the user's cart (4144).
     */
    public static String removeCartItems(final long userTableId, final ArrayList<String> productIds) {
        return request(4144, json -> {
            json.put("utId", userTableId);
            // Each SKU string is copied in order; duplicates are sent as they are.
            JSONArray skus = new JSONArray();
            for (String sku : productIds) {
                skus.put(sku);
            }
            json.put("skus", skus);
        });
    }

    /**
     * Orders the chosen cart products to the address (4146); the order then waits for payment.
     */
    public static String checkoutCart(final long userTableId, final ArrayList<CartItem> items, final ShippingAddress address) {
        return request(4146, json -> {
            json.put("utId", userTableId);
            json.put("address", addressJson(address));
            JSONArray array = new JSONArray();
            // Only product id and quantity are sent per item here, unlike
            // purchaseDirectProductWithPayment, which also sends shop, price and currency.
            for (CartItem item : items) {
                JSONObject itemJson = new JSONObject();
                itemJson.put(MarketConfig.productId, item.getProductId());
                itemJson.put("qty", item.getQuantity());
                array.put(itemJson);
            }
            json.put("items", array);
        });
    }

    /**
     * The user's market type (4124: "utype", 1 a seller).
     */
    public static String getMarketUserType(final long userTableId) {
        return request(4124, json -> json.put("utId", userTableId));
    }

    /**
     * The user's saved delivery addresses (4075) and saving one (4076).
     */
    public static String getShippingAddresses(final long userTableId) {
        return request(4075, json -> json.put("utId", userTableId));
    }

    public static String saveShippingAddress(final long userTableId, final ShippingAddress address) {
        return request(4076, json -> {
            json.put("utId", userTableId);
            // Uses the same addressJson layout as checkout and order updates, so a null address is
            // sent as an empty object.
            json.put("address", addressJson(address));
        });
    }

    /**
     * Categories (4121) of a shop (shpId), or under a category (catId, -1 for the top level), from
     * start "st", "lmt" at a time; with "sub" the children of catId.
     */
    public static String getProductCategories(String tag, final CategoryPresenter.CategoryRequest request, final boolean withSubCategories) {
        return request(4121, json -> {
            json.put("catId", request.getCatId());
            json.put("shpId", request.getShopId());
            // A null basket id is sent as "", while category, shop, st, lmt and scl go in as the
            // request object returns them.
            json.put("bsktId", request.getBasketId() == null ? "" : request.getBasketId());
            json.put("st", request.getSt());
            json.put("lmt", request.getLmt());
            json.put("scl", request.getScl());
            json.put("sub", withSubCategories);
        });
    }
}
