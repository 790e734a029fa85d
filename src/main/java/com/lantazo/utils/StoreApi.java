/*
 * Builds and sends three vendor console requests. Each one starts from
 * FriendRequestSender.newRequest with its action code and names the store as pgId. It then adds
 * that request's own fields and sends the JSON through FriendRequestSender.send(4, json),
 * returning what that call returns.
 */
package com.lantazo.utils;

import app.core.user.session.FriendRequestSender;

import org.json.JSONObject;

/**
 * Requests of the vendor console: a store's details (4056), the customers who scanned its code
 * (4189, by pages of 10) and approving a customer's bill (4190). Each returns its packet id.
 */
public class StoreApi {

    public static String getStoreDetails(String tag, long storeUtId) {
        try {
            JSONObject json = FriendRequestSender.newRequest(4056);
            json.put("pgId", storeUtId);
            return FriendRequestSender.send(4, json);
        } catch (Exception e) {
            // Any exception while building or sending ends here, and the caller gets an empty
            // string in place of a packet id.
            return "";
        }
    }

    /**
     * st is the starting offset and lmt is fixed at 10, so start values of 0, 10 and 20 ask for
     * successive pages of ten customers.
     */
    public static String getVendorScanList(String tag, long storeUtId, long userTableId, int start) {
        try {
            JSONObject json = FriendRequestSender.newRequest(4189);
            json.put("pgId", storeUtId);
            json.put("utId", userTableId);
            json.put("st", start);
            json.put("lmt", 10);
            return FriendRequestSender.send(4, json);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The bill amounts are sent as the strings the caller passes, unparsed. The scan being
     * approved goes under JsonKeys.identifier.
     */
    public static String approveScanUser(String tag, long storeUtId, long scanId, String totalBill, String netPayable) {
        try {
            JSONObject json = FriendRequestSender.newRequest(4190);
            json.put("pgId", storeUtId);
            json.put(JsonKeys.identifier, scanId);
            json.put(StoreKeys.totalPriceKey, totalBill);
            json.put(StoreKeys.saleAmountKey, netPayable);
            return FriendRequestSender.send(4, json);
        } catch (Exception e) {
            return "";
        }
    }
}
