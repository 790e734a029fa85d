/*
 * Sends product requests through MarketApi and WalletRequests and turns the matching server
 * replies into model objects for the caller's callbacks. The constructor registers the instance
 * for the given action ids with DataPacketQueueProcessor. onReceivedMessage then dispatches each
 * reply by action to the callback stored by the most recent request of that kind, so a request
 * method must run before its reply arrives, and dispose must be called to unregister. Product
 * details and recommended items replies are matched by client packet id, while rating, payment
 * method and purchase replies are not. parseProductDetails builds a MarketProductDetails from the
 * details reply, filling in defaults for absent keys.
 */
package com.lantazo.ringMarketPlace.productbasket;

import android.text.TextUtils;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.newsfeed.FeedImage;
import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.cart.model.CartItem;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.CachedProduct;
import com.lantazo.ringMarketPlace.model.MarketProductDetails;
import com.lantazo.ringMarketPlace.model.ProductDto;
import com.lantazo.ringMarketPlace.model.ProductOptionGroup;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.model.ShopInfo;
import com.lantazo.utils.JsonKeys;
import com.lantazo.wallet.model.PaymentMethod;
import com.lantazo.wallet.model.PaymentMethodParser;
import com.lantazo.wallet.payment.model.PaymentType;
import com.lantazo.wallet.request.WalletRequests;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;
import app.core.user.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRepositoryImpl implements ProductRepository, ActionReceiveListener {

    /**
     * Used both as the log tag and as the first argument of the product details request.
     */
    private String logTag = "ProductDetailsRepoImpl";
    /**
     * Id of the last details or recommended items request. parseProductDetails falls back to it
     * when a reply omits the product id.
     */
    private String productId;
    /**
     * Client packet id returned by the last details request. Replies with any other packet id are
     * ignored, so a newer request makes replies to older ones stale.
     */
    private String productDetailsPacketId;
    /**
     * Tracks the packet id and sequence parts of the outstanding recommended items request. A new
     * request is sent only after this tracker has been reset.
     */
    private PacketSequenceTracker recommendedTracker = new PacketSequenceTracker();
    private ProductDetailsCallback detailsCallback;
    private RecommendedItemsCallback recommendedCallback;
    private RatingCallback ratingCallback;
    private MegaSaleCallback megaSaleCallback;
    private PaymentMethodCallback paymentMethodCallback;
    /**
     * Handed to ProductDto.getProductDtoList on every recommended items reply; the same map lives
     * as long as the instance.
     */
    private HashMap<String, CachedProduct> productsById = new HashMap<>();
    /**
     * The same array is used to register in the constructor and to unregister in dispose.
     */
    private int[] actionIds;

    public ProductRepositoryImpl(int[] actionIds) {
        this.actionIds = actionIds;
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {

        try {

            int action = message.getAction();
            JSONObject json = message.getJsonObject();

            switch (action) {
                case 4123:

                    // The empty check means no details reply is handled before getProductDetails
                    // has stored a packet id.
                    if (!TextUtils.isEmpty(productDetailsPacketId) && productDetailsPacketId.equals(message.getClientPacketID())) {

                        if (json.getBoolean("sucs")) {

                            MarketProductDetails productDto = parseProductDetails(json);
                            // getProductDetails sets detailsCallback together with the packet id,
                            // so the callback is present whenever the ids match.
                            detailsCallback.onSuccessProductDetails(productDto);

                        } else {
                            detailsCallback.onError(buildErrorResponse(json, action));

                        }
                    }
                    break;

                case 4134:

                    // A reply for any packet other than the tracked one returns early and skips
                    // the sequence bookkeeping below.
                    if (!recommendedTracker.getPacketId().equals(message.getClientPacketID())) {
                        ShareHelper.debugLog(logTag, "Recommend Product packet mismatch. tracker packet=" + recommendedTracker.getPacketId()
                                + " header packetid=" + message.getClientPacketID());
                        return;
                    }

                    // A reply without a sequence key counts as the single part "1/1", so it
                    // completes the request at once.
                    String sequence = json.optString(JsonKeys.sequence, "1/1");
                    ShareHelper.debugLog(logTag, "SEQ " + sequence);

                    recommendedTracker.processSequenceWithPacketId(message.getClientPacketID(), sequence);

                    // Resetting once every part has arrived is what lets getRecommendedItems send
                    // the next page. For example, parts "1/2" then "2/2" reset only after the
                    // second. Each part is still parsed and handed to the callback below.
                    if (recommendedTracker.checkIfAllSequenceAvailableWithPackedId()) {
                        recommendedTracker.resetSequencesWithPacketId();
                    }

                    if (json.getBoolean("sucs")) {

                        json.optString("pivotStr");
                        int currentPage = json.optInt("currentPage");

                        // getJSONArray throws when items is missing. The outer catch only logs the
                        // exception, so the callback hears nothing.
                        ArrayList<ProductDto> productDtos = ProductDto.getProductDtoList(json.getJSONArray("items"), productsById, false);

                        ShareHelper.debugLog(logTag, "productlist size=" + productDtos.size());
                        recommendedCallback.onSuccessRecommendedItems(productDtos, currentPage);

                    } else {
                        recommendedCallback.onError(buildErrorResponse(json, action));
                    }
                    break;

                case 4155:

                    boolean success = json.getBoolean("sucs");

                    if (success) {

                        // optDouble yields NaN when rat is absent, and the cast keeps NaN as a
                        // float.
                        double rating = json.optDouble("rat");
                        String msg = json.optString("mg");

                        ratingCallback.rateSuccess(msg, (float) rating);

                    } else {
                        ratingCallback.onError(buildErrorResponse(json, action));
                    }
                    break;

                case 1067:

                    // Unlike the earlier cases, a missing sucs key counts as failure here instead
                    // of throwing.
                    if (json.optBoolean("sucs")) {

                        PaymentMethodParser parser = new PaymentMethodParser();
                        ArrayList<PaymentMethod> parsedData = parser.parsePaymentMethodList(json);

                        long userTableId = 0;
                        String userProfileImage = "";
                        int type = 0;

                        // Without a usable chatUser object the callback still gets the parsed
                        // list, with 0, an empty string and 0 for the user fields.
                        if (json.has(JsonKeys.chatUser)) {

                            JSONObject userInfo = json.optJSONObject(JsonKeys.chatUser);
                            if (userInfo != null) {
                                userTableId = userInfo.optLong("utId");
                                userProfileImage = userInfo.optString("nm");
                                type = userInfo.optInt("pType");
                            }
                        }

                        paymentMethodCallback.onPaymentMethodListSuccess(parsedData, userTableId, userProfileImage, type);

                    } else {
                        paymentMethodCallback.onError(buildErrorResponse(json, action));
                    }
                    break;

                // Both purchase actions are handled alike. There is no packet id check, so any
                // such reply goes to the callback from the latest buyMegaSaleProduct call.
                case 4185:
                case 4197:

                    String msg = json.optString("mg");
                    // The order id is read from the key named by MarketConfig.productId. Absent
                    // keys give empty strings.
                    String orderId = json.optString(MarketConfig.productId);

                    // optBoolean treats a missing sucs as false, so such a reply is reported
                    // through megaSaleBuyFail.
                    if (json.optBoolean("sucs"))
                        megaSaleCallback.megaSaleBuySuccess(msg, orderId);
                    else
                        megaSaleCallback.megaSaleBuyFail(msg, orderId);
                    break;
            }
        } catch (Exception e) {
            // Failures here are only printed and no callback is told, so a caller waiting for a
            // reply gets nothing.
            ShareHelper.printStackTrace("", e);
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }


    @Override
    public void getProductDetails(String productId, long productBasketId, boolean isSellerInfoNeeded, ProductDetailsCallback callback) {
        // Storing the callback and id before sending means a later call replaces both. The reply
        // to an earlier call then no longer matches the packet id.
        detailsCallback = callback;
        this.productId = productId;
        productDetailsPacketId = MarketApi.forProductDetails(logTag, productId, productBasketId, isSellerInfoNeeded);
    }

    @Override
    public void getRecommendedItems(String productId, int page, RecommendedItemsCallback callback) {

        // While a previous recommended request is still incomplete, the call does nothing at all:
        // the callback is not stored and no request is sent.
        if (recommendedTracker.isPackedIdReseted()) {

            recommendedCallback = callback;
            this.productId = productId;
            // The returned packet id becomes the tracked id that replies are checked against. The
            // empty first argument and the two literals are passed through unchanged.
            recommendedTracker.setPacketId(MarketApi.forRecommendedProducts("", productId, page, 8, 2));
        }
    }

    @Override
    public void rateProduct(ProductDto productDto, RatingCallback callback) {
        // Any rating reply reaches this callback, since rating replies have no packet id check.
        ratingCallback = callback;
        MarketApi.forRatingProduct(productDto);
    }

    @Override
    public void buyMegaSaleProduct(MegaSaleCallback megaSaleCallback, MarketProductDetails productDetails, ShippingAddress
            shippingAddress, PaymentMethod gateway, long walletId) {
        this.megaSaleCallback = megaSaleCallback;

        // Builds a one-item cart with quantity 1 from the product details. getShopInfo and
        // getDiscountUnit must be non-null because they are dereferenced directly, and
        // parseProductDetails sets shop info only when the reply has shpId.
        CartItem selectedProduct = new CartItem();
        selectedProduct.setProductId(productDetails.getProductId());
        selectedProduct.setProductName(productDetails.getProductName());
        selectedProduct.setShopId(productDetails.getShopInfo().getId());
        selectedProduct.setShopName(productDetails.getShopInfo().getName());
        selectedProduct.setDiscount(productDetails.getDiscount());
        selectedProduct.setDiscountUnit(productDetails.getDiscountUnit().getValue());
        selectedProduct.setOldPrice(productDetails.getOldPrice());
        selectedProduct.setCurrency(productDetails.getCurrency());
        selectedProduct.setImgUrl(productDetails.getImageUrlWithoutPrefix());

        selectedProduct.setItemId(productDetails.getItemId());
        selectedProduct.setQuantity(1);

        ArrayList<CartItem> cartItems = new ArrayList<>();
        cartItems.add(selectedProduct);

        // The purchase goes out for the session user, with the product id both inside the cart
        // item and as a separate argument. The literal arguments are passed as they stand.
        MarketApi.purchaseDirectProductWithPayment(cartItems, productDetails.getProductId(), UserSession.getInstance(App.getContext()).getUserTableId(),
                2, shippingAddress, 000, gateway.getGatewayType(), walletId);

    }

    @Override
    public void megaSalePaymentMethodList(PaymentMethodCallback paymentMethodCallback) {

        // Stored before sending so that the reply handled in onReceivedMessage finds it.
        this.paymentMethodCallback = paymentMethodCallback;
        WalletRequests.sendGetPaymentMethodListRequest(PaymentType.MEGASALE_PURCHASE.getValue());
    }

    @Override
    public void dispose() {
        // After this call no more replies reach the callbacks, although the stored callbacks are
        // kept.
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    /**
     * Reads rc and mg with opt calls, so a reply lacking them yields reason code 0 and an empty
     * message. For example, rc 7 with mg "fail" gives reason code 7 and "fail" as both the error
     * message and the server message.
     */
    private ServerError buildErrorResponse(JSONObject json, int action) {
        ServerError error = new ServerError();

        try {
            int errorCode = json.optInt("rc");
            String errorMsg = json.optString("mg");

            error.setServerReasonCode(errorCode);
            error.setErrorMessage(errorMsg);
            error.setServerAction(action);
            error.setServerMessage(errorMsg);
        } catch (Exception e) {

        }
        return error;
    }

    /**
     * Each opt call supplies a default for an absent key. The nested try blocks let one bad
     * section fail without discarding the fields already set.
     */
    private MarketProductDetails parseProductDetails(JSONObject productDetailsJsonObject) {

        MarketProductDetails productDto = new MarketProductDetails();

        // Kept by the line below when a reply lacks the product id key, so the requested id is
        // reported.
        productDto.setProductId(productId);

        try {
            productDto.setProductId(productDetailsJsonObject.optString(MarketConfig.productId, productId));
            productDto.setProductName(productDetailsJsonObject.optString("name", ""));

            productDto.setImageHeight(productDetailsJsonObject.optInt("imgH", 0));
            productDto.setImageWidth(productDetailsJsonObject.optInt("imgW", 0));
            productDto.setExclusive(productDetailsJsonObject.optBoolean("isExclsv", false));
            productDto.setTrending(productDetailsJsonObject.optBoolean("isTnd", false));

            productDto.setItemId(productDetailsJsonObject.optInt(JsonKeys.identifier, 0));

            // price fills both oldPrice and previousPrice, and the custom attributes below may
            // overwrite them. For example, price 100 with special_price "80" and market_price
            // "120" ends with oldPrice 80, previousPrice 120 and the special discount flag set.
            productDto.setOldPrice(productDetailsJsonObject.optDouble("price", 0d));
            productDto.setPreviousPrice(productDetailsJsonObject.optDouble("price", 0d));

            productDto.setProductStatus(productDetailsJsonObject.optInt("status", 0));

            productDto.setOrderRowAvailable(productDetailsJsonObject.optBoolean("isOrderRowVisible", true));
            productDto.setWishListRowAvailable(productDetailsJsonObject.optBoolean("isWishListRowVisible", true));

            productDto.setStartSaleTime(productDetailsJsonObject.optLong("saleStartTime", 0));
            productDto.setStartEndTime(productDetailsJsonObject.optLong("saleEndTime", 0));

            // When type_id is absent, setConfigurable is not called. This step must run before the
            // extension attributes, whose option parsing depends on isConfigurable.
            if (productDetailsJsonObject.has("type_id")) {
                productDto.setConfigurable("configurable".equals(productDetailsJsonObject.optString("type_id")));
            }

            try {

                JSONArray productAttributes = productDetailsJsonObject.optJSONArray("custom_attributes");

                if (productAttributes != null) {

                    for (int i = 0; i < productAttributes.length(); i++) {

                        JSONObject attributeJson = productAttributes.optJSONObject(i);

                        if (attributeJson != null) {

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("description"))
                                productDto.setDescription(attributeJson.optString("value", ""));

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("seller_id"))
                                productDto.setSellerId(attributeJson.optString("value", ""));

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("image"))
                                productDto.setImgUrl(attributeJson.optString("value"));

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("url_key"))
                                productDto.setWebUrlKey(attributeJson.optString("value", ""));

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("special_price")) {
                                // A value that is not a number makes parseDouble throw. The catch
                                // below then skips the remaining attributes but keeps whatever the
                                // earlier ones set.
                                productDto.setOldPrice(Double.parseDouble(attributeJson.optString("value")));
                                productDto.setSpecialDiscount(true);
                            }

                            if (attributeJson.optString("attribute_code").equalsIgnoreCase("market_price"))
                                productDto.setPreviousPrice(Double.parseDouble(attributeJson.optString("value")));
                        }
                    }
                }

            } catch (Exception e) {
                ShareHelper.printStackTrace(logTag + " " + "custom_attributes", e);
            }

            try {

                if (productDetailsJsonObject.has("extension_attributes")) {

                    JSONObject extraAttributes = productDetailsJsonObject.optJSONObject("extension_attributes");

                    if (extraAttributes != null) {

                        JSONObject stockItem = extraAttributes.optJSONObject(MarketConfig.stockItem);

                        if (stockItem != null) {
                            // qty sets both the stock quantity and the stock limit, and is 0 when
                            // absent.
                            long stockLimit = stockItem.optLong("qty", 0);
                            productDto.setStockQuantity(stockLimit);
                            productDto.setStockLimit(stockLimit);
                            productDto.setInStcok(stockItem.optBoolean("is_in_stock"));
                            ShareHelper.debugLog("PRODUCTDETAILSREPO", stockLimit + "");
                        }

                        if (productDto.isConfigurable()) {

                            JSONArray configurableProductOptions = extraAttributes.optJSONArray("configurable_product_options");

                            if (configurableProductOptions != null) {

                                ArrayList<ProductOptionGroup> configurableOptionList = new ArrayList<>();

                                // getJSONObject throws when an entry is not an object, which
                                // aborts the whole option list so setProductOptions is never
                                // called.
                                for (int i = 0; i < configurableProductOptions.length(); i++) {

                                    JSONObject object = configurableProductOptions.getJSONObject(i);

                                    ProductOptionGroup optionGroup = new ProductOptionGroup();
                                    optionGroup.setAttributeId(object.optInt("attribute_id"));
                                    optionGroup.setTitle(object.optString("label"));
                                    optionGroup.setPosition(object.optInt("position"));

                                    JSONArray optionValueIds = object.optJSONArray("values");

                                    if (optionValueIds != null) {

                                        ArrayList<Integer> valueIdList = new ArrayList<>();

                                        for (int ii = 0; ii < optionValueIds.length(); ii++) {

                                            JSONObject valueIdsJson = optionValueIds.getJSONObject(ii);

                                            // Only value entries that have a value_index are kept,
                                            // in array order.
                                            if (valueIdsJson.has("value_index")) {
                                                valueIdList.add(valueIdsJson.getInt("value_index"));
                                            }
                                        }
                                        optionGroup.setValues(valueIdList);
                                    }

                                    configurableOptionList.add(optionGroup);
                                }
                                productDto.setProductOptions(configurableOptionList);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                ShareHelper.printStackTrace(logTag + " " + "extension_attributes", e);
            }

            // rat defaults to NaN and the two discount fields default to 0 when absent.
            productDto.setRating(productDetailsJsonObject.optDouble("rat"));

            productDto.setDiscount(productDetailsJsonObject.optInt("dscnt"));
            productDto.setDiscountUnit(productDetailsJsonObject.optInt("dscntU"));

            // Shop info, shop name and owner id are set only when shpId is present. The images
            // below take their owner id from this shop info, so this block must stay before the
            // image loop.
            if (productDetailsJsonObject.has("shpId")) {

                // ShopInfo of Product contains name & id
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.setId(productDetailsJsonObject.optLong("shpId")); // id of shop
                shopInfo.setName(productDetailsJsonObject.optString("shpNm", ""));
                productDto.setShopName(productDetailsJsonObject.optString("shpNm", ""));
                productDto.setShopInfo(shopInfo);
                productDto.setOwnerId(shopInfo.getId());
            }

            productDto.setCurrency(MarketConfig.convertUnicodeString(productDetailsJsonObject.optString("curCd", "")));

            JSONArray productImageArray = productDetailsJsonObject.optJSONArray("media_gallery_entries");

            if (productImageArray != null) {
                try {

                    ArrayList<FeedImage> imageList = new ArrayList<>();

                    for (int i = 0; i < productImageArray.length(); i++) {

                        JSONObject imageJson = productImageArray.optJSONObject(i);
                        if (imageJson != null) {
                            FeedImage image = new FeedImage();
                            if (productDto.getShopInfo() != null) {
                                image.setOwnerUtID(productDto.getShopInfo().getId());
                            }

                            image.setIurl(imageJson.optString("file"));
                            image.setIw(imageJson.optInt("imgW"));
                            image.setIh(imageJson.optInt("imgH"));
                            imageList.add(image);
                        }
                    }

                    // An empty gallery leaves the image list unset rather than setting an empty
                    // list. Exceptions in this block are dropped without logging.
                    if (imageList.size() > 0)
                        productDto.setImageList(imageList);

                } catch (Exception e) {
                }
            }

            JSONObject ftrsJsonObj = productDetailsJsonObject.optJSONObject("ftrs");

            if (ftrsJsonObj != null) {

                // LinkedHashMap keeps the features in the order the key iterator returns them.
                Map<String, String> hashMap = new LinkedHashMap<>();

                Iterator iter = ftrsJsonObj.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // A value that is not a string throws ClassCastException, which the outer
                    // catch handles, so the basket and wish list flags after this loop stay at
                    // their defaults.
                    String value = (String) ftrsJsonObj.get(key);
                    hashMap.put(key, value);
                }

                // An empty ftrs object leaves the table data unset.
                if (hashMap.size() > 0)
                    productDto.setTableData(hashMap);
            }

            productDto.setAddedToBasket(productDetailsJsonObject.optBoolean("isAmbassador", false));
            productDto.setAddedToWishList(productDetailsJsonObject.optBoolean("isWishList", false));

        } catch (Exception e) {

            // Any failure that reaches here still returns the partly filled object, never null.
            ShareHelper.errorLog("", "" + e.toString());
        }
        return productDto;
    }


}
