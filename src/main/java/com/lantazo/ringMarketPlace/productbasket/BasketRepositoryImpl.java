/*
 * Sends basket and wish list requests through MarketApi and reports the server replies to the
 * callback held by BasketRepository. The constructor registers the instance with
 * DataPacketQueueProcessor for the ids in actionIds, onReceivedMessage dispatches each reply by
 * its action, and dispose unregisters the instance once it is no longer needed. Success results
 * reach the callback only when it implements the matching subinterface, while failures go to
 * onError of whatever ErrorCallback is set.
 */
package com.lantazo.ringMarketPlace.productbasket;

import com.lantazo.ring.ShareHelper;
import com.lantazo.ringMarketPlace.MarketApi;
import com.lantazo.ringMarketPlace.model.CelebrityBasketDto;
import com.lantazo.ringMarketPlace.model.ServerError;
import com.lantazo.utils.JsonKeys;

import app.messaging.ActionReceiveListener;
import app.messaging.DataPacketQueueProcessor;
import app.core.model.ServerMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketRepositoryImpl extends BasketRepository implements ActionReceiveListener {

    /**
     * The same array registers the listener in the constructor and removes it in dispose, so both
     * see identical ids.
     */
    private int[] actionIds = new int[]{4070, 4066, 4150, 4153, 4056, 296};

    public BasketRepositoryImpl() {
        DataPacketQueueProcessor.getInstance().addActionReceiveListener(actionIds, this);
    }

    @Override
    public void addProductToBasket(long userTableId, String productId, String basketId) {
        // Basket and wish list additions share one API call. The final argument is 0 here and 1 in
        // addProductToWishList.
        MarketApi.forAddProductToBasket(userTableId, productId, basketId, 0);
    }

    @Override
    public void addProductToWishList(long userTableId, String productId, String wishListId) {
        MarketApi.forAddProductToBasket(userTableId, productId, wishListId, 1);
    }

    @Override
    public void removeProductFromBasket(long userTableId, String productId, String basketId, int type) {
        MarketApi.forRemoveProductFromBasket(userTableId, productId, basketId, type);
    }

    @Override
    public void createUserBasket(CelebrityBasketDto request) {
        MarketApi.forCreateUserBasket(request);

    }

    @Override
    public void createWishList(CelebrityBasketDto request) {
        MarketApi.forCreateUserBasket(request);
    }

    @Override
    public void getUserBasket(long userTableId) {
        // The reply arrives later in onReceivedMessage and is passed to a UserBasketCallback
        // together with the user id it carries.
        MarketApi.forUserBasket(userTableId);
    }

    @Override
    public void dispose() {
        DataPacketQueueProcessor.getInstance().removeActionReceiveListener(actionIds, this);
    }

    @Override
    public void onReceivedMessage(ServerMessage message) {

        // Exceptions, such as a missing field or an unset callback, are logged and reported to
        // the callback's error handler when a callback is set.
        try {

            int action = message.getAction();

            JSONObject json = message.getJsonObject();

            switch (action) {
                case 4066:

                    // getBoolean throws when the success key is missing, which sends the reply to
                    // the catch block instead of either branch.
                    if (json.getBoolean(JsonKeys.success)) {

                        json.optString("bsktId");
                        json.getString("mg");

                        // The whole reply object is parsed into the new basket or wish list.
                        CelebrityBasketDto basketDto = CelebrityBasketDto.parseMarketCelebrityBasketDTO(json);

                        // If the callback is of any other type, or is not set, the success is
                        // dropped without notice.
                        if (getCallback() instanceof BasketWishListCallback) {
                            ((BasketWishListCallback) getCallback()).onSuccessBasketCreation(basketDto);
                        }

                    } else {
                        getCallback().onError(buildErrorResponse(json, action));
                    }
                    break;

                case 4150:

                    if (json.getBoolean(JsonKeys.success)) {

                        String wishListId = json.optString("bsktId");
                        // getString makes mg mandatory. A success reply without it throws and ends
                        // in the catch block as an error that carries only the action.
                        String msg = json.getString("mg");
                        // type defaults to 0 when the reply omits it.
                        int type = json.optInt("type", 0);

                        if (getCallback() instanceof BasketWishListCallback) {

                            ((BasketWishListCallback) getCallback()).addProductSuccess(msg, type, wishListId);
                        }

                    } else {
                        getCallback().onError(buildErrorResponse(json, action));
                    }
                    break;

                case 4153:

                    if (json.getBoolean(JsonKeys.success)) {

                        String wishListId = json.optString("bsktId");
                        String msg = json.getString("mg");
                        int type = json.optInt("type", 0);

                        if (getCallback() instanceof BasketWishListCallback) {
                            ((BasketWishListCallback) getCallback()).removeProductSuccess(msg, type, wishListId);
                        }

                    } else {
                        getCallback().onError(buildErrorResponse(json, action));
                    }
                    break;

                case 4070:

                    // Read before the success check so the id is passed on both the success path
                    // and the empty-list path. It is 0 when absent.
                    long userTableId = json.optLong("utId");

                    if (json.getBoolean(JsonKeys.success)) {

                        ArrayList<CelebrityBasketDto> userBasketList = parseUserBasket(json);

                        if (getCallback() instanceof UserBasketCallback) {
                            ((UserBasketCallback) getCallback()).userBasket(userBasketList, userTableId);
                        }

                    } else {

                        ServerError serverError = buildErrorResponse(json, action);

                        // reason code 304 is reported as an empty (null) basket list instead of an error
                        if (serverError.getServerReasonCode() == 304) {

                            if (getCallback() instanceof UserBasketCallback) {
                                ((UserBasketCallback) getCallback()).userBasket(null, userTableId);
                            }
                        } else {
                            getCallback().onError(serverError);
                        }
                    }
                    break;
            }
        } catch (Exception e) {

            // The error sent from here carries only the action; no reason code or message is set
            // on it.
            ShareHelper.errorLog("", " " + e.toString());

            if (getCallback() != null) {
                ServerError serverError = new ServerError();
                serverError.setServerAction(message.getAction());
                getCallback().onError(serverError);
            }
        }
    }

    @Override
    public void onLocalDataReceived(int action, Object data) {

    }

    private ServerError buildErrorResponse(JSONObject json, int action) {
        ServerError error = new ServerError();

        try {
            // Because these are opt reads, a reply lacking rc gives reason code 0 and one lacking
            // mg gives an empty string. For example, rc 304 sends a basket list reply down the
            // empty-list path. The same text is set as both the error message and the server
            // message.
            int errorCode = json.optInt("rc");
            String errorMsg = json.optString("mg");

            error.setServerAction(action);
            error.setServerReasonCode(errorCode);
            error.setErrorMessage(errorMsg);
            error.setServerMessage(errorMsg);
        } catch (Exception e) {
        }
        return error;
    }

    private ArrayList<CelebrityBasketDto> parseUserBasket(JSONObject jsonObject) throws JSONException {

        // A missing "lst" throws here, and onReceivedMessage then reports an error. An empty array
        // returns null instead of an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("lst");
        ArrayList<CelebrityBasketDto> userBasketList = null;

        if (jsonArray != null && jsonArray.length() > 0) {

            userBasketList = CelebrityBasketDto.getMarketCelebrityBasketDtoList(jsonArray);
        }
        return userBasketList;
    }
}
