/*
 * Picks the key for a packet and runs DataEncryption over its bytes in both directions. Mode 1
 * uses the stored "encrpt_password" preference. Other modes derive a sessionless key from a server
 * IP and the stored "pref_u_r_id" user id, which is 0 when unset. When outgoing code gives no IP,
 * getServerKey maps the action to a server through DataPacketQueueProcessor's action sets. An
 * empty key leaves the bytes unchanged, except in the IP overload of encryptData.
 */
package app.messaging;

import com.lantazo.imsdk.DataEncryption;
import com.lantazo.ring.ShareHelper;
import com.lantazo.utils.PreferenceUtils;
import com.lantazo.utils.ServerUrls;

public class PacketCrypto {

    /**
     * Market, job and live-channel sets are checked in that order, so an action in more than one
     * set takes the first match; actions in none keep the auth server IP.
     */
    private static String getServerKey(int action) {
        String ip = ServerUrls.getAuthServerIp();
        long mId = PreferenceUtils.getLong("pref_u_r_id", 0);
        if (DataPacketQueueProcessor.getInstance().getMarketServerAction().contains(action)) {
            ip = ServerUrls.getMarketServerIP();
        } else if (DataPacketQueueProcessor.getInstance().getJobServerAction().contains(action)) {
            ip = ServerUrls.getJobServerIP();
        } else if (DataPacketQueueProcessor.getInstance().getLiveChannelServerAction().contains(action)) {
            ip = ServerUrls.getLiveChannelServerIP();
        }
        String serverKey = DataEncryption.getSessionlessKey(ip, mId);
        ShareHelper.errorLog("jordan: ", "IP: " + ip);
        return serverKey;
    }

    /**
     * Only sessionLess 1 decrypts; any other value returns the input array as it came. Within that
     * mode, type 1 uses the stored password and any other type the key for the given ip.
     */
    public static byte[] decryptData(byte[] toDecrypt, int sessionLess, int type, String ip) {
        if (sessionLess == 1) {
            String key;
            if (type == 1) {
                key = PreferenceUtils.getString("encrpt_password", "");
            } else {
                long mId = PreferenceUtils.getLong("pref_u_r_id", 0);
                key = DataEncryption.getSessionlessKey(ip, mId);
            }
            if (key != null && key.length() > 0) {
                toDecrypt = DataEncryption.decryptData(toDecrypt, key.getBytes(), 0);
            }
        }
        return toDecrypt;
    }

    /**
     * With an empty key the plain bytes are returned, so callers cannot tell from the result
     * whether encryption happened.
     */
    public static byte[] encryptData(byte[] toEncrypt, int sessionLess, int action) {
        String key;
        if (sessionLess == 1) {
            key = PreferenceUtils.getString("encrpt_password", "");
        } else {
            key = getServerKey(action);

        }
        if (key != null && key.length() > 0) {
            toEncrypt = DataEncryption.encryptData(toEncrypt, key.getBytes(), 0);
        }
        return toEncrypt;
    }

    /**
     * Unlike the overload above, an empty key here falls back to the action's server key and
     * encrypts with it without checking that key for emptiness.
     */
    public static byte[] encryptData(byte[] toEncrypt, int sessionLess, int action, String ip) {
        String key;
        if (sessionLess == 1) {
            key = PreferenceUtils.getString("encrpt_password", "");
        } else {
            long mId = PreferenceUtils.getLong("pref_u_r_id", 0);
            key = DataEncryption.getSessionlessKey(ip, mId);
        }
        if (key != null && key.length() > 0) {
            toEncrypt = DataEncryption.encryptData(toEncrypt, key.getBytes(), 0);
        } else {
            key = getServerKey(action);
            toEncrypt = DataEncryption.encryptData(toEncrypt, key.getBytes(), 0);
        }
        return toEncrypt;
    }
}
