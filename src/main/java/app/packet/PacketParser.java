/*
 * Walks a byte range attribute by attribute, putting top-level fields on one CommonPacket and
 * turning each record attribute into its own CommonPacketAttributes in the packet's record list.
 * Record contents are read with the same header layout and go through readAttribute, the same
 * field mapping as top-level user fields. Parsing stops quietly at the first header whose length
 * runs past the range.
 */
package app.packet;

import external.data.packet.CommonPacketAttributes;

/**
 * Reads a binary packet: a run of attributes [code 2 bytes][length 2 bytes][value]. Numbers are
 * big-endian, text is UTF-8. Codes 1..17 are the user fields of CommonPacketAttributes, 200 the
 * success flag, 201 the session id, 202 the total number of records, 300 one nested user record.
 */
public class PacketParser {

    public static final int ATTR_SUCCESS = 200;
    public static final int ATTR_SESSION_ID = 201;
    public static final int ATTR_TOTAL_RECORDS = 202;
    public static final int ATTR_RECORD = 300;

    public static CommonPacket parsePacket(byte[] bytes, int offset, int length) {
        CommonPacket packet = new CommonPacket();
        int end = offset + length;
        int i = offset;
        // Needs a whole 4-byte header; fewer leftover bytes end the loop.
        while (i + 4 <= end) {
            int code = ((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff);
            int len = ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
            i += 4;
            // A truncated value ends parsing: with offset 0 and length 10, a first header
            // declaring length 8 needs bytes 4 to 11, past the end at 10, so nothing is read and
            // an empty packet comes back.
            if (i + len > end) {
                break;
            }
            if (code == ATTR_SUCCESS) {
                // Any non-zero value counts as success; setSuccess also marks that the flag was
                // present.
                packet.setSuccess(number(bytes, i, len) != 0);
            } else if (code == ATTR_SESSION_ID) {
                packet.setSessionID(new String(bytes, i, len));
            } else if (code == ATTR_TOTAL_RECORDS) {
                packet.setTotalRecords((int) number(bytes, i, len));
            } else if (code == ATTR_RECORD) {
                CommonPacketAttributes record = new CommonPacketAttributes();
                int j = i;
                // The inner walk is bounded by the record's own value end, i + len, not by the
                // packet end, and uses the same stop rule for a truncated field.
                while (j + 4 <= i + len) {
                    int c = ((bytes[j] & 0xff) << 8) | (bytes[j + 1] & 0xff);
                    int l = ((bytes[j + 2] & 0xff) << 8) | (bytes[j + 3] & 0xff);
                    j += 4;
                    if (j + l > i + len) {
                        break;
                    }
                    readAttribute(record, c, bytes, j, l);
                    j += l;
                }
                // The record is added even if it is empty or cut short.
                packet.getRecords().add(record);
            } else {
                // Any other code, known user field or not, goes to readAttribute, which ignores
                // codes it has no case for.
                readAttribute(packet, code, bytes, i, len);
            }
            i += len;
        }
        return packet;
    }

    private static void readAttribute(CommonPacketAttributes a, int code, byte[] b, int at, int len) {
        switch (code) {
            case CommonPacketAttributes.ATTR_USER_ID: a.setUserID(number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_USER_IDENTITY: a.setUserIdentity(new String(b, at, len)); break;
            case CommonPacketAttributes.ATTR_USER_NAME: a.setUserName(new String(b, at, len)); break;
            case CommonPacketAttributes.ATTR_PROFILE_IMAGE: a.setProfileImage(new String(b, at, len)); break;
            case CommonPacketAttributes.ATTR_PROFILE_IMAGE_ID: a.setProfileImageId(new String(b, at, len)); break;
            case CommonPacketAttributes.ATTR_UPDATE_TIME: a.setUpdateTime(number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_CONTACT_UPDATE_TIME: a.setContactUpdateTime(number(b, at, len)); break;
            // Int fields keep only the low 32 bits of the number read.
            case CommonPacketAttributes.ATTR_CONTACT_TYPE: a.setContactType((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_DELETED: a.setDeleted((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_FRIENDSHIP_STATUS: a.setFriendshipStatus((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_MUTUAL_FRIEND_COUNT: a.setMutualFriendCount((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_FEED_ACCESS: a.setFeedAccess((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_CALL_ACCESS: a.setCallAccess((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_CHAT_ACCESS: a.setChatAccess((int) number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_CONTACT_ADDED_TIME: a.setContactAddedTime(number(b, at, len)); break;
            case CommonPacketAttributes.ATTR_MOBILE_NUMBER: a.setMobileNumber(new String(b, at, len)); break;
            case CommonPacketAttributes.ATTR_FEATURE_TYPE: a.setFeatureType((int) number(b, at, len)); break;
            default: break;
        }
    }

    private static long number(byte[] b, int at, int len) {
        // Big-endian: bytes 01 2C give 300. A zero length gives 0, and with more than 8 bytes only
        // the last 8 are kept.
        long n = 0;
        for (int k = 0; k < len; k++) {
            n = (n << 8) | (b[at + k] & 0xff);
        }
        return n;
    }
}
