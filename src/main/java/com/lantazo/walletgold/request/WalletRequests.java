/*
 * Builds JSON request packets for the wallet, coin purchase, investment, gold coin transfer and
 * lottery requests and hands each one to the communication layer. Each method takes an id from
 * SettingsConstants.getRandromPacketId and writes it under packageId next to an action code and
 * the session id from ServerUrls.getSessionId. It then wraps that JSON in an OutgoingPacket
 * carrying the same id and action code and passes it to the CommunicationProvider singleton's
 * sendPacketWithProperCheck. The class keeps no state besides logTag, so the methods need no call
 * order and can be used independently. The String-returning methods give back the packet id they
 * sent, or an empty string when building failed.
 */
package com.lantazo.walletgold.request;

import android.text.TextUtils;

import com.lantazo.ring.App;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.AppUtils;
import com.lantazo.utils.JsonKeys;
import com.lantazo.utils.ServerUrls;
import com.lantazo.wallet.WalletUtils;
import com.lantazo.wallet.model.CoinBundle;
import com.lantazo.wallet.model.PaymentMethod;

import app.messaging.CommunicationProvider;
import app.messaging.packet.OutgoingPacket;

import app.core.user.session.UserSession;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletRequests {
    /**
     * Shared tag for every ShareHelper log call in this class; it is public, static and not final,
     * so any code can reassign it and change the tag of later log lines.
     */
    public static String logTag = "MakeInvestmentWalletServerRequest";

    /**
     * Sends only the three common fields (action, senderId, packageId) with action 3050; a
     * JSONException is printed and swallowed, so the caller gets no sign of failure.
     */
    public static void sendWalletInfoRequest() {
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3050);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            // The action code given to OutgoingPacket matches the one put into the JSON; each
            // method here keeps the two equal, so a changed code must be changed in both places.
            OutgoingPacket op = new OutgoingPacket(packetId, 3050, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes both integers through unchanged, with no range check, so zero or negative values
     * reach the server as given; only JSONException is caught.
     */
    public static void sendBundleListRequest(int coinBundleType, int paymentMethodTypeId) {
        try {
            ShareHelper.errorLog(logTag, "action  == 3051");
            String packetId = SettingsConstants.getRandromPacketId();;
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3051);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.coinBundleType, coinBundleType);
            pakObj.put(JsonKeys.paymentMethodTypeId, paymentMethodTypeId);
            OutgoingPacket op = new OutgoingPacket(packetId, 3051, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundle's coin id, bundle id, quantity, exchange rate, price and currency code
     * into the packet; a null coinBundle throws a NullPointerException out of the method, because
     * only JSONException is caught.
     */
    public static void sendPurchaseCoinRequest(CoinBundle coinBundle, int paymentGatewayType) {
        try {
            ShareHelper.errorLog(logTag, "action  == 3053");
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3053);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.coinKey, coinBundle.getCoinID());
            pakObj.put(JsonKeys.coinRebateId, coinBundle.getCoinBundleId());
            pakObj.put(JsonKeys.numberOfCoins, coinBundle.getQuantity());
            // "exchRt" and "curnIso" are literal keys, not JsonKeys constants, so renaming a
            // JsonKeys entry does not change them.
            pakObj.put("exchRt", coinBundle.getExchangeRate());
            pakObj.put(JsonKeys.cashAmnt, coinBundle.getCoinBundlePrice());
            pakObj.put("curnIso", coinBundle.getCurrencyISOCode());
            pakObj.put(JsonKeys.paymentGatewayType, paymentGatewayType);
            OutgoingPacket op = new OutgoingPacket(packetId, 3053, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as sendGooglePurchaseRequest (receipt plus a fixed paymentMethodTypeId
     * of 2) but with action 3055; it returns nothing and logs failures through
     * ShareHelper.printStackTrace rather than printing to stderr.
     */
    public static void sendGooglePurchaseLogRequest(String receipt) {
        try {
            ShareHelper.errorLog(logTag, "action  == 3055");
            String packetId = SettingsConstants.getRandromPacketId();;
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3055);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.receipt, receipt);
            pakObj.put(JsonKeys.paymentMethodTypeId, 2);
            OutgoingPacket op = new OutgoingPacket(packetId, 3055, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Action 3054 with the receipt and a fixed paymentMethodTypeId of 2; returns the packet id
     * that was sent.
     */
    public static String sendGooglePurchaseRequest(String receipt) {
        String packetId = "";
        try {
            ShareHelper.errorLog(logTag, "action  == 3054");
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3054);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.receipt, receipt);
            pakObj.put(JsonKeys.paymentMethodTypeId, 2);
            OutgoingPacket op = new OutgoingPacket(packetId, 3054, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
            // Resetting to empty means a caller never receives an id for a packet that was not
            // sent because of a JSON error.
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 538 request that carries a paymentMethodTypeId; sendTransferInvestment and
     * investmentCashout use the same action code but send other keys.
     */
    public static String sendExchangeInvestment(int productId, int paymentMethodTypeId, int investmentUnits, int type) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 538);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.productId, productId);
            pakObj.put(JsonKeys.paymentMethodTypeId, paymentMethodTypeId);
            // Zero or negative units and type are left out of the packet rather than sent; for
            // example investmentUnits 0 and type 3 send only "type": 3.
            if (investmentUnits > 0) {
                pakObj.put(JsonKeys.investmentUnits, investmentUnits);
            }
            if (type > 0) {
                pakObj.put("type", type);
            }

            OutgoingPacket op = new OutgoingPacket(packetId, 538, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Shares action 538 with sendExchangeInvestment but puts the recipient under "toUtId" in place
     * of a paymentMethodTypeId; toUtId is sent even when it is zero.
     */
    public static String sendTransferInvestment(int productId, long toUtId, int investmentUnits, int type) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 538);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.productId, productId);
            // Omission rules for investmentUnits and type match sendExchangeInvestment: only
            // values above zero are written.
            pakObj.put("toUtId", toUtId);
            if (investmentUnits > 0) {
                pakObj.put(JsonKeys.investmentUnits, investmentUnits);
            }
            if (type > 0) {
                pakObj.put("type", type);
            }

            OutgoingPacket op = new OutgoingPacket(packetId, 538, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Sends action 3209 with 14 as the third OutgoingPacket argument, as the other lottery
     * requests do, where the wallet requests pass 13.
     */
    public static String sendMyLotteryWinnerList(long lotteryId) {
        String packetId = "";

        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3209);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            // A lotteryId of zero or less leaves "ltrId" out, so the request then carries only the
            // common fields.
            if (lotteryId > 0) {
                pakObj.put("ltrId", lotteryId);
            }
            OutgoingPacket op = new OutgoingPacket(packetId, 3209, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Paging request for action 3211: "pvtTm" and a fixed "lmt" of 10 are added together, and only
     * when privateTime is above zero.
     */
    public static String sendMyLotteryTicketListDetailsRequest(long lotteryId, long privateTime) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3211);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            if (privateTime > 0) {
                pakObj.put("pvtTm", privateTime);
                pakObj.put("lmt", 10);
            }
            // Unlike sendMyLotteryListRequest, ltrId is written unconditionally, so a lotteryId of
            // 0 or less is still sent as given.
            pakObj.put("ltrId", lotteryId);
            OutgoingPacket op = new OutgoingPacket(packetId, 3211, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 3203 with optional paging and lottery filter; passing 0 for both sends only the
     * common fields.
     */
    public static String sendMyLotteryListRequest(long lotteryId, long privateTime) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3203);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            // Example: privateTime 1500 adds "pvtTm": 1500 and "lmt": 10; privateTime 0 adds
            // neither, so the limit cannot be set on its own.
            if (privateTime > 0) {
                pakObj.put("pvtTm", privateTime);
                pakObj.put("lmt", 10);
            }
            if (lotteryId > 0) {
                pakObj.put("ltrId", lotteryId);
            }
            OutgoingPacket op = new OutgoingPacket(packetId, 3203, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }


    /**
     * Action 3202; "pId" and "ltrId" are each added only when above zero, independently of each
     * other.
     */
    public static String sendLotteryDetailsRequest(long drawPageId, long lotteryId) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3202);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);

            if (drawPageId > 0) {
                pakObj.put("pId", drawPageId);
            }
            if (lotteryId > 0) {
                pakObj.put("ltrId", lotteryId);
            }
            OutgoingPacket op = new OutgoingPacket(packetId, 3202, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 3201; the text argument is not written into the packet.
     */
    public static String sendLotteryListRequest(String text, long drawPageId) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3201);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);

            // This test is != 0 rather than > 0, so a negative drawPageId such as -5 is sent as
            // "pId": -5, while sendLotteryDetailsRequest would drop it.
            if (drawPageId != 0) {
                pakObj.put("pId", drawPageId);
            }

            OutgoingPacket op = new OutgoingPacket(packetId, 3201, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }


    /**
     * Action 3208; "pId" is always sent, even when it is zero, while "pvtTm" is added only when
     * positive.
     */
    public static String sendDrawListRequest(long drawPageId, long privateTime, int limit) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3208);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put("pId", drawPageId);
            if (privateTime > 0) {
                pakObj.put("pvtTm", privateTime);
            }

            // A limit of zero or less falls back to 10: limit 25 sends "lmt": 25, while limit 0 or
            // -1 sends "lmt": 10.
            if (limit > 0) {
                pakObj.put("lmt", limit);
            } else {
                pakObj.put("lmt", 10);
            }

            OutgoingPacket op = new OutgoingPacket(packetId, 3208, 14, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }


    /**
     * Action 3065 gold coin transfer; the recipient may be given as toUtId, as rid, as both or as
     * neither, and the method does not require either one.
     */
    public static String sendGoldCoinTransferRequest(int coinAmount, String rid, long toUtId) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            ShareHelper.debugLog(logTag, "Sending ACTION_SEND_GIFT==3065");

            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3065);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);

            // toUtId is kept only when positive, and rid only when TextUtils.isEmpty reports it as
            // neither null nor zero-length; a rid of spaces is therefore still sent.
            if (toUtId > 0)
                pakObj.put("toUtId", toUtId);
            if (!TextUtils.isEmpty(rid)) {
                pakObj.put("rid", rid);
            }
            pakObj.put("coinAmount", coinAmount);
            // typeName, "sndMd" and "rmk" are fixed values that no argument can change; coinAmount
            // is passed through with no range check.
            pakObj.put(JsonKeys.typeName, 1);
            pakObj.put("sndMd", 2);
            pakObj.put("rmk", "sendGoldCoinTransferRequest");

            OutgoingPacket op = new OutgoingPacket(packetId, 3065, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 3052 request; the caller's cnBonusType goes under the key named by
     * WalletUtils.cnBonusTypeKey, with WalletUtils.walletCode as promoValue and a fixed device
     * value of 2.
     */
    public static void sendGetPaymentMethodListRequest(int cnBonusType) {
        try {
            String packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3052);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.promoValue, WalletUtils.walletCode);
            pakObj.put(JsonKeys.device, 2);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(WalletUtils.cnBonusTypeKey, cnBonusType);

            OutgoingPacket op = new OutgoingPacket(packetId, 3052, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 3060 cash-out: turns each field of the payment method into a {"fieldId", "value"}
     * object and sends them as the "fields" array, in the order of getFieldList.
     */
    public static void forCashOutRequest(PaymentMethod paymentList) {
        try {
            String packetId = SettingsConstants.getRandromPacketId();

            JSONObject pakObj = new JSONObject();

            pakObj.put(JsonKeys.action, 3060);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put("paymentMethodId", paymentList.getId());
            JSONArray jsonArray = new JSONArray();
            // getFieldList is called on each pass of the loop, so the list must not change while
            // the packet is built.
            for (int i = 0; i < paymentList.getFieldList().size(); i++) {
                PaymentMethod.PaymentField paymentField = paymentList.getFieldList().get(i);
                JSONObject paymentFieldJSOn = new JSONObject();

                paymentFieldJSOn.put("fieldId", paymentField.getId());
                // The value comes from the payment method, not from the field: a MOBILE field gets
                // getMobileNumber and a MAIL field gets getEmail. A type with no case here gets an
                // entry holding only "fieldId", and a null type throws in the switch, which the
                // catch below logs.
                switch (paymentField.getType()) {
                    case MOBILE:
                        paymentFieldJSOn.put("value", paymentList.getMobileNumber());
                        break;
                    case MAIL:
                        paymentFieldJSOn.put("value", paymentList.getEmail());
                        break;
                    case NUMBER:
                        // Concatenating with "" sends the amount as a JSON string, not a number.
                        paymentFieldJSOn.put("value", "" + paymentList.getAmount());
                        break;
                    case STRING:
                        paymentFieldJSOn.put("value", paymentList.getExtraField());
                        break;
                }
                jsonArray.put(paymentFieldJSOn);
            }
            pakObj.put("fields", jsonArray);
            // Must run before the OutgoingPacket is created, since the packet is built from pakObj
            // as it stands at that point.
            addServiceUtidWithLiveAppCheck(pakObj);

            OutgoingPacket op = new OutgoingPacket(packetId, 3060, 13, pakObj);

            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (Exception e) {
            ShareHelper.printStackTrace(logTag, e);
        }
    }

    /**
     * Changes the given object in place, adding "svcutId" from the current UserSession's
     * getUserTableId only when AppUtils.isAppTypeRingIdLive is true; otherwise the object is left
     * unchanged. A JSONException goes to the caller.
     */
    public static void addServiceUtidWithLiveAppCheck(JSONObject packets) throws JSONException {
        if (AppUtils.isAppTypeRingIdLive()) {
            packets.put("svcutId", UserSession.getInstance(App.getContext()).getUserTableId());
        }
    }

    /**
     * Action 537; type and limit are always written as given, even when zero or negative, with no
     * default limit as in sendDrawListRequest.
     */
    public static String sendInvestmentHistoData(int type, int limit) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();

            pakObj.put(JsonKeys.action, 537);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put("type", type);
            pakObj.put("lmt", limit);

            OutgoingPacket op = new OutgoingPacket(packetId, 537, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 535 with only the common fields; returns the packet id, or an empty string after a
     * JSONException.
     */
    public static String getInvestmentDetailsRequest() {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 535);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.packageId, packetId);
            OutgoingPacket op = new OutgoingPacket(packetId, 535, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (JSONException e) {
            e.printStackTrace();
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 538 request with a type and payment method, plus optional contact fields; this method
     * catches every Exception, so a runtime failure also yields an empty id.
     */
    public static String investmentCashout(int productId, int type, int paymentMethodTypeId, String mobileDc, String mobile,
                                           String extra) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 538);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put(JsonKeys.investmentUnits, productId);
            pakObj.put("type", type);
            pakObj.put(JsonKeys.paymentMethodTypeId, paymentMethodTypeId);
            if (!TextUtils.isEmpty(mobileDc)) {
                pakObj.put(JsonKeys.mobileDc, mobileDc);
            }
            if (!TextUtils.isEmpty(mobile)) {
                // mobile and extra are trimmed but mobileDc is not; since the emptiness test runs
                // before trimming, a mobile of "  " is sent as "".
                pakObj.put(JsonKeys.mobile, mobile.trim());
            }
            if (!TextUtils.isEmpty(extra)) {
                pakObj.put("el", extra.trim());
            }
            OutgoingPacket op = new OutgoingPacket(packetId, 538, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);
        } catch (Exception e) {
            ShareHelper.errorLog(logTag, e.toString());
            packetId = "";
        }
        return packetId;

    }

    /**
     * Action 536 history page: "pvtUUID" is added only when nxtId is not null, while "lmt",
     * scaleFactor and state are always sent.
     */
    public static String getInvestmentHistory(UUID nxtId, int scaleFactor, int limit, int state) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 536);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put("lmt", limit);
            if (nxtId != null) {
                pakObj.put("pvtUUID", nxtId);
            }
            pakObj.put(JsonKeys.scaleFactor, scaleFactor);
            pakObj.put(JsonKeys.state, state);
            OutgoingPacket op = new OutgoingPacket(packetId, 536, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (Exception e) {
            ShareHelper.errorLog(logTag, e.toString());
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 3064; limit and type are always sent, but scaleFactor and state travel only together
     * with a non-null nxtId, so on a null nxtId they are dropped.
     */
    public static String getTransactionHistory(UUID nxtId, int type, int scaleFactor, int limit, int state) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 3064);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put("lmt", limit);
            pakObj.put(JsonKeys.type, type);
            if (nxtId != null) {
                pakObj.put("pvtUUID", nxtId);

                pakObj.put(JsonKeys.scaleFactor, scaleFactor);
                pakObj.put(JsonKeys.state, state);
            }

            OutgoingPacket op = new OutgoingPacket(packetId, 3064, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (Exception e) {
            ShareHelper.errorLog(logTag, e.toString());
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 539; follows the same rules as getInvestmentHistory, with only "pvtUUID" depending on
     * nxtId being non-null.
     */
    public static String getWithdrawalHistory(UUID nxtId, int scaleFactor, int limit, int state) {
        String packetId = "";
        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject pakObj = new JSONObject();
            pakObj.put(JsonKeys.action, 539);
            pakObj.put(JsonKeys.packageId, packetId);
            pakObj.put(JsonKeys.senderId, ServerUrls.getSessionId());
            pakObj.put("lmt", limit);
            if (nxtId != null) {
                pakObj.put("pvtUUID", nxtId);
            }
            pakObj.put(JsonKeys.scaleFactor, scaleFactor);
            pakObj.put(JsonKeys.state, state);
            OutgoingPacket op = new OutgoingPacket(packetId, 539, 13, pakObj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (Exception e) {
            ShareHelper.errorLog(logTag, e.toString());
            packetId = "";
        }
        return packetId;
    }

    /**
     * Action 1082 with 5 as the third OutgoingPacket argument; it sends the draw page and lottery
     * ids unconditionally, and quantity goes under the eventType key.
     */
    public static String purchaseLotteryRequest(long drawPageId, long lotteryId, int usedQuantity, int balanceQuantity, int quantity) {
        String packetId = "";

        try {
            packetId = SettingsConstants.getRandromPacketId();
            JSONObject jobj = new JSONObject();
            jobj.put(JsonKeys.action, 1082);
            jobj.put(JsonKeys.packageId, packetId);
            jobj.put(JsonKeys.senderId, ServerUrls.getSessionId());

            jobj.put("dnPgId", drawPageId);
            jobj.put(JsonKeys.eventType, quantity);
            jobj.put("ltrId", lotteryId);

            // giftSaleDetail is an array holding exactly one object, built from usedQuantity under
            // the productId key and balanceQuantity under "quantity".
            JSONArray jsonArray = new JSONArray();
            JSONObject jobj1 = new JSONObject();
            jobj1.put(JsonKeys.productId, usedQuantity);
            jobj1.put("quantity", balanceQuantity);
            jsonArray.put(jobj1);
            jobj.put(JsonKeys.giftSaleDetail, jsonArray);

            OutgoingPacket op = new OutgoingPacket(packetId, 1082, 5, jobj);
            CommunicationProvider.getCommunicationProvider().sendPacketWithProperCheck(op);

        } catch (Exception e) {
            // The catch logs but keeps packetId, so if a failure happens after the id is
            // generated, that id is still returned.
            ShareHelper.errorLog(logTag, e.toString());
        }
        return packetId;
    }
}
