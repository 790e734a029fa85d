/*
 * Requests the user's orders, a single order's details, order cancellation, shipment confirmation
 * and the special contact list from the server. It turns the JSON replies for its registered
 * action ids into model objects and hands them to callbacks. Each request method stores the
 * caller's callback in a field and sends a request; replies arrive through onReceivedMessage,
 * which dispatches by action id. Order-list and order-info replies are accepted only when their
 * client packet id matches the id stored by that request path. dispose unregisters the listener
 * and drops the caches, and several reply paths call it themselves.
 */
package com.lantazo.ringMarketPlace.myorder.service;

import com.lantazo.baseclasses.PacketSequenceTracker;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.MarketConfig;
import com.lantazo.ringMarketPlace.shipping.model.ShippingAddress;
import com.lantazo.ringMarketPlace.model.MyOrder;
import com.lantazo.ringMarketPlace.model.OrderStatus;
import com.lantazo.ringMarketPlace.dto.OrderTimeInfo;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.ringMarketPlace.model.ShopInfo;
import com.lantazo.ringMarketPlace.myorder.model.OrderProductItem;
import com.lantazo.utils.JsonKeys;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;

import app.core.model.ServerMessage;
import app.core.user.session.FriendRequestSender;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderPresenter implements MyOrderService, ActionReceiveListener {

    /**
     * Separate trackers let an order-list request and an order-info request be outstanding at the
     * same time; each reply is matched against the packet id its own tracker holds.
     */
    private PacketSequenceTracker myOrdersPacketTracker = new PacketSequenceTracker();
    private PacketSequenceTracker orderInfoPacketTracker = new PacketSequenceTracker();
    /**
     * Shared by getMyOrders and getOrderInfo, so whichever of them stored a callback last receives
     * both kinds of reply.
     */
    private MyOrdersCallback myOrdersCallback;
    private CancelCallback cancelCallback;
    private OrderConfirmCallback orderConfirmCallback;
    private SpecialContactCallback specialContactCallback;
    /**
     * Kept so dispose can unregister exactly the actions registered in the constructor; the
     * order-info reply also checks its length.
     */
    private int[] actionIds;
    private Map<String, ArrayList<MyOrder>> myOrdersByPivot;
    /**
     * Holds the order ids already delivered, which parseOrderList uses to skip orders seen on an
     * earlier page. dispose sets it to null, and the order-list reply recreates it.
     */
    private Map<String, MyOrder> ordersById;

    public MyOrderPresenter(int[] actionIds) {
        this.actionIds = actionIds;
        // Registers for the given actions at once, so replies can arrive as soon as this object
        // exists.
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
        myOrdersByPivot = new LinkedHashMap<>();
        ordersById = new LinkedHashMap<>();
    }

    /**
     * Copies rc and mg into a ServerError and uses mg as both the error message and the server
     * message. Missing keys give 0 and an empty string, so an error object is always returned.
     */
    private ServerError buildErrorResponse(JSONObject jsonObject, int action) {
        ServerError error = new ServerError();
        try {
            int rc = jsonObject.optInt("rc");
            String mg = jsonObject.optString("mg");
            error.setServerReasonCode(rc);
            error.setErrorMessage(mg);
            error.setServerAction(action);
            error.setServerMessage(mg);
        } catch (Exception ignore) {

        }
        return error;
    }

    public void cancelMyOrder(long userTableId, String token, CancelCallback callback) {
        cancelCallback = callback;
        MarketApi.forCancelOrder(userTableId, token, 0, 0);
    }

    @Override
    public void confirmMyOrder(long userTableId, String token, int[] orderId, OrderConfirmCallback callback) {
        orderConfirmCallback = callback;
        MarketApi.forShipmentReceived(userTableId, token, orderId);
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
        myOrdersByPivot = null;
        ordersById = null;
    }

    @Override
    public void getMyOrders(long userTableId, String token, int pivotStr, MyOrdersCallback callback) {

        // A request is sent only when the tracker reports a reset; otherwise the call does nothing
        // and its callback is not stored. The returned packet id is kept so the reply can be
        // matched.
        if (myOrdersPacketTracker.isPackedIdReseted()) {
            this.myOrdersCallback = callback;
            myOrdersPacketTracker.setPacketId(MarketApi.forMyOrderList(userTableId, token, 2, 8, pivotStr));
        }

    }

    @Override
    public void getOrderInfo(long userTableId, String token, MyOrdersCallback callback) {
        // Gated the same way as getMyOrders, but through the separate order-info tracker; it still
        // overwrites the shared callback field.
        if (orderInfoPacketTracker.isPackedIdReseted()) {
            myOrdersCallback = callback;
            orderInfoPacketTracker.setPacketId(MarketApi.forOrderInfo(userTableId, token));
        }
    }

    public void getSpecialContact(SpecialContactCallback callback){
        specialContactCallback = callback;
        FriendRequestSender.getSpecialContactList();
    }

    @Override
    public void onReceivedMessage(ServerMessage serverMessage) {
        // Every exception, whether from parsing or from a callback field that was never set, is
        // caught at the bottom and only logged, so the caller is not notified.
        try {
            int action = serverMessage.getAction();
            JSONObject jsonObject = serverMessage.getJsonObject();
            boolean rs;
            switch (action) {
                case 30: // special contact list
                    rs = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (rs) {
                        JSONArray specialContactsArray = jsonObject.getJSONArray("suLst");
                        // Exactly one contact yields its name and id. More than one yields an
                        // empty name, id 0 and the multiple flag. An empty list produces no
                        // callback and no dispose.
                        if(specialContactsArray.length() == 1) {
                            JSONObject object = specialContactsArray.getJSONObject(0);
                            long utid = object.getLong("utId");
                            String firstName = object.getString(JsonKeys.NAME);
                            specialContactCallback.onSuccessSpecialContact(firstName, utid, false);
                            // dispose after a final reply removes this presenter from the action
                            // listeners, so later replies for any of its actions are no longer
                            // received here.
                            dispose();
                        } else if(specialContactsArray.length() > 1) {
                            specialContactCallback.onSuccessSpecialContact("", 0, true);
                            dispose();
                        }
                    } else {
                        specialContactCallback.onError(buildErrorResponse(jsonObject, action));
                        dispose();
                    }
                    break;
                case 4143: { // cancel order
                    rs = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (rs) {
                        String message = jsonObject.optString("mg", "");
                        cancelCallback.onSuccessCancel(message);
                        dispose();
                    } else {
                        cancelCallback.onError(buildErrorResponse(jsonObject, action));
                        dispose();
                    }
                }
                break;
                case 4152: { // order confirm
                    // Unlike the cancel reply, the confirm reply does not dispose, so the
                    // presenter keeps listening afterwards.
                    rs = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (rs) {
                        String message = jsonObject.optString("mg");
                        orderConfirmCallback.onSuccessOrderConfirm(message);
                    } else {
                        orderConfirmCallback.onError(buildErrorResponse(jsonObject, action));
                    }
                }
                break;
                case 4141: // my order list

                    // Replies carrying any other packet id for this action are ignored; only the
                    // id stored by getMyOrders is accepted.
                    if (!myOrdersPacketTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        return;
                    }

                    // A reply without a sequence counts as a single part, "1/1". Once the tracker
                    // reports all parts present it is reset, which lets getMyOrders send again.
                    String sequence = jsonObject.optString(JsonKeys.SEQUENCE, "1/1");
                    myOrdersPacketTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence);

                    if (myOrdersPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                        myOrdersPacketTracker.resetSequencesWithPacketId();
                    }

                    // Each part of a multi-part reply is parsed and delivered to the callback
                    // separately.
                    rs = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (rs) {
                        int currentPage = jsonObject.optInt("currentPage");

                        // dispose may have nulled the caches on another reply path, so they are
                        // recreated before parseOrderList reads ordersById.
                        if (myOrdersByPivot == null) {
                            myOrdersByPivot = new LinkedHashMap<>();
                        }
                        if (ordersById == null) {
                            ordersById = new LinkedHashMap<>();
                        }
                        // Can be null when the reply's items array is empty; in that case the
                        // callback receives null along with the page number.
                        ArrayList<MyOrder> myOrderList = parseOrderList(jsonObject);
                        myOrdersCallback.onSuccessMyOrders(myOrderList, currentPage);
                    }
                    else {
                        myOrdersCallback.onError(buildErrorResponse(jsonObject, action));
                    }

                    break;
                case 4131: // order info

                    if (!orderInfoPacketTracker.getPacketId().equals(serverMessage.getClientPacketID())) {
                        return;
                    }

                    String sequence2 = jsonObject.optString(JsonKeys.SEQUENCE, "1/1");
                    orderInfoPacketTracker.processSequenceWithPacketId(serverMessage.getClientPacketID(), sequence2);

                    if (orderInfoPacketTracker.checkIfAllSequenceAvailableWithPackedId()) {
                        orderInfoPacketTracker.resetSequencesWithPacketId();
                    }

                    rs = jsonObject.getBoolean(JsonKeys.SUCCESS);
                    if (rs) {
                        MyOrder myOrder = new MyOrder();
                        JSONObject singleOrderJsonObject = jsonObject.optJSONObject("orderDetails");
                        if (singleOrderJsonObject != null) {
                            fillOrderInfo(singleOrderJsonObject, myOrder);
                            myOrdersCallback.onSuccessOrderInfo(myOrder);
                        } else {
                            myOrdersCallback.onError(buildErrorResponse(jsonObject, action));
                        }
                    } else {
                        myOrdersCallback.onError(buildErrorResponse(jsonObject, action));
                    }
                    // With only one registered action, the presenter is finished after this reply
                    // and disposes itself; with more, it keeps listening.
                    if (actionIds.length == 1) {
                        dispose();
                    }
                    break;
            }

        } catch (Exception e) {
            ShareHelper.errorLog("", "" + e.toString());
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {
    }

    /**
     * The pivot values come from the top of the reply and are stamped on every order in the page.
     * An order whose id is already in ordersById is dropped, so a repeated page delivers only new
     * orders and can yield an empty list. A missing items key throws, and onReceivedMessage logs
     * it.
     */
    private ArrayList<MyOrder> parseOrderList(JSONObject jsonObject) throws JSONException {
        String pivotStr = jsonObject.optString("pivotStr");
        long pivotNum = jsonObject.optLong("pivotNum");
        JSONArray orderArray = jsonObject.getJSONArray("items");
        if (orderArray != null && orderArray.length() > 0) {
            ArrayList<MyOrder> myOrderList = new ArrayList<>();
            for (int i = 0; i < orderArray.length(); i++) {
                JSONObject singleOrderJsonObject = orderArray.getJSONObject(i);
                if (singleOrderJsonObject != null) {
                    MyOrder myOrder = new MyOrder();
                    fillOrderInfo(singleOrderJsonObject, myOrder);
                    myOrder.setPivotId(pivotStr);
                    myOrder.setPvtTime(pivotNum);
                    if (!ordersById.containsKey(myOrder.getOrderId())) {
                        myOrderList.add(myOrder);
                        ordersById.put(myOrder.getOrderId(), myOrder);
                    }
                }
            }
            return myOrderList;
        }
        return null;
    }

    /**
     * Fills myOrder in place and also returns it. The order id and shop info are taken from the
     * items, so with several items the last one wins; an order with no items gets no order id
     * here.
     */
    private MyOrder fillOrderInfo(JSONObject jsonObject, MyOrder myOrder) throws JSONException {
        myOrder.setStatus(OrderStatus.getStatus(jsonObject.optString("status")));
        ShareHelper.debugLog("STATUS ",""+myOrder.getStatus());
        myOrder.setStatusMsg(jsonObject.optString("stsMg"));
        myOrder.setTimeInfo(parseTimeInfo(jsonObject));
        myOrder.setInvoiceId(jsonObject.optString("ivcId"));
        myOrder.setOwnerUtid(jsonObject.optLong("utId"));
        myOrder.setShippingAddress(parseShippingAddress(jsonObject));
        if (myOrder.getShippingAddress() != null) {
            // Concatenating with an empty string turns a null method into "null", so the
            // comparison cannot throw. "freeshipping" maps to 2, "flatrate" maps to 1, and any
            // other value leaves the shipping method unset.
            String shippingMethod = ""+myOrder.getShippingAddress().getShippingMethod();
            if (shippingMethod.equalsIgnoreCase("freeshipping")) {
                myOrder.setShippingMethod(2);
            } else if (shippingMethod.equalsIgnoreCase("flatrate")) {
                myOrder.setShippingMethod(1);
            }
        }
        myOrder.setTotalItemCount(jsonObject.optInt("total_item_count"));
        myOrder.setTotalQuantity(jsonObject.optInt("total_qty_ordered"));
        myOrder.setPaymentMethod(jsonObject.optInt("payMtd"));
        JSONArray itemsArray = jsonObject.optJSONArray("items");
        if (itemsArray != null && itemsArray.length() > 0) {
            ArrayList<OrderProductItem> orderProductItems = new ArrayList<>();
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.getJSONObject(i);
                OrderProductItem item = getOrderItemDto(itemObject);
                if (item != null) {
                    myOrder.setOrderId(itemObject.optString("order_id"));
                    // The order-level shipping_amount replaces the shpmntCst value that
                    // getOrderItemDto set from the item.
                    item.setShippingCost(jsonObject.optDouble("shipping_amount"));
                    item.setOrderInfo(myOrder);
                    orderProductItems.add(item);
                    myOrder.setShopInfo(item.getShopInfo());
                }
            }
            myOrder.setOrderItems(orderProductItems);
        }
        // optDouble gives NaN when the key is absent, and the cast to float keeps it NaN.
        myOrder.setDiscountAmount((float)jsonObject.optDouble("base_discount_amount"));
        return myOrder;
    }

    /**
     * Follows extension_attributes, then the first shipping_assignments entry, then
     * shipping.address. If any level on that path is missing, null is returned. Any exception,
     * including the one thrown when extension_attributes is absent, is logged, and null is
     * returned.
     */
    private ShippingAddress parseShippingAddress(JSONObject jsonObject) {
        ShippingAddress address = null;
        try {
            JSONObject extansionAttribute = jsonObject.optJSONObject("extension_attributes");
            if (extansionAttribute.has("shipping_assignments")) {
                JSONArray assignmentArray = extansionAttribute.optJSONArray("shipping_assignments");
                if (assignmentArray != null && assignmentArray.length() > 0) {
                    JSONObject objetc = assignmentArray.optJSONObject(0);
                    if (objetc != null && objetc.has("shipping")) {
                        JSONObject shippingObject = objetc.optJSONObject("shipping");
                        JSONObject addressObject = shippingObject.optJSONObject("address");
                        if (addressObject != null) {
                            address = new ShippingAddress();
                            address.setState(addressObject.optString("stat", ""));
                            address.setMobile(addressObject.optString("telephone", ""));
                            // The first street line goes to apartment and the second to street;
                            // any further lines are ignored.
                            if (addressObject.has("street")) {
                                JSONArray addressArray = addressObject.getJSONArray("street");
                                if (addressArray != null && addressArray.length() > 0) {
                                    address.setApartment(addressArray.optString(0));
                                }
                                if (addressArray != null && addressArray.length() > 1) {
                                    address.setStreet(addressArray.optString(1));
                                }
                            }
                            address.setEmail(addressObject.optString("email", ""));
                            address.setDialingCode(addressObject.optString("mblDc", ""));
                            address.setCity(addressObject.optString("city", ""));
                            address.setRingId(addressObject.optLong("rid", 0));
                            address.setCountry(addressObject.optString("region", ""));
                            address.setPostCode(addressObject.optString("postcode", ""));
                            // firstname fills both the contact name and the first name.
                            address.setContactName(addressObject.optString("firstname", ""));
                            address.setShippingMethod(addressObject.optString("method", ""));
                            address.setFirstName(addressObject.optString("firstname", ""));
                            address.setLastName(addressObject.optString("lastname", ""));
                            address.setRegionId(addressObject.optInt("region_id", 1));
                            address.setEntityId(addressObject.optInt("entity_id", 0));
                            // customer_id is read from the order object, not the address object.
                            address.setCustomerId(jsonObject.optInt("customer_id", 0));
                            address.setParentId(addressObject.optInt("parent_id", 0));
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            ShareHelper.printStackTrace("MyOrderRep",ignore);
        }
        return address;
    }

    private OrderTimeInfo parseTimeInfo(JSONObject jsonObject) {
        OrderTimeInfo timeInfo = new OrderTimeInfo();
        timeInfo.setCreatedTime(jsonObject.optString("created_at"));
        // Missing keys leave the created time empty and each time value at 0.
        timeInfo.setPaymentTime(jsonObject.optLong("paytm"));
        timeInfo.setProtectionDuration(jsonObject.optLong("protctDn"));
        timeInfo.setFeedbackDuration(jsonObject.optLong("fdbkDn"));
        timeInfo.setCancelDuration(jsonObject.optLong("cnclDn"));
        return timeInfo;
    }

    /**
     * Static, so an item can be parsed without a presenter. qty_ordered is read with getInt, so an
     * item without it throws and aborts the parse of the whole order. Errors inside
     * extension_attributes are swallowed and leave the image and shop info unset. The method never
     * returns null, so the caller's null check always passes.
     */
    public static OrderProductItem getOrderItemDto(JSONObject itemObj) throws JSONException {
        OrderProductItem item = new OrderProductItem();
        item.setProductId(itemObj.optString(MarketConfig.KEY_PRODUCT_ID));
        item.setItemId(itemObj.optInt(MarketConfig.KEY_ITEM_ID));
        if (itemObj.has("extension_attributes")) {
            try {
                JSONObject attr = itemObj.getJSONObject("extension_attributes");
                item.setImgUrl(attr.optString("image_url"));
                ShopInfo shopInfo = new ShopInfo();
                shopInfo.setName(attr.optString("product_owner_name", ""));
                shopInfo.setId(attr.optLong("product_owner_id", 0));
                item.setShopName(attr.optString("product_owner_name", ""));
                item.setShopInfo(shopInfo);
            } catch (Exception ignore) {
            }
        }
        item.setProductName(itemObj.optString("name"));
        item.setStatus(OrderStatus.getStatus(itemObj.optInt("status")));
        item.setQuantity(itemObj.getInt("qty_ordered"));
        item.setStatusMsg(itemObj.optString("stsMg"));
        item.setDiscount(itemObj.optInt("dscnt"));
        item.setDiscountUnit(itemObj.optInt("dscntU"));
        item.setOldPrice(itemObj.optDouble("price", 0.0));
        item.setCurrency(MarketConfig.convertUnicodeString(itemObj.optString("curCd", "")));
        item.setShippingCost(itemObj.optDouble("shpmntCst"));
        return item;
    }

}
