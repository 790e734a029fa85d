/*
 * Splits one outgoing packet into chunks and sends each with its own header. sendDevidedPackets
 * encrypts the packet, runs it through CommunicationProvider.preProcessPacket, then cuts the
 * result into slices of at most ShareHelper.maxHeight bytes. The write*Field helpers build each
 * header in a 128-byte scratch array as id/length/value fields, each returning the next free index
 * so calls can be chained. Every chunk goes to sendBrokenPacketResender under a fresh id, while
 * all chunks share one group id plus their count and index.
 */
package app.messaging;

import app.messaging.packet.OutgoingPacket;
import com.lantazo.ring.ShareHelper;
import com.lantazo.ring.ui.SettingsConstants;
import com.lantazo.utils.PreferenceUtils;

public class PacketDivider {

    /**
     * Writes the field id, a two-byte big-endian length and then len bytes of src, so len must
     * stay within 0..65535 and des needs room for len + 3 bytes from desStartIndex.
     */
    private static int writeBytesField(int fid, byte[] src, int srcStartIndex, byte[] des, int desStartIndex, int len) {
        des[desStartIndex++] = (byte) fid;
        des[desStartIndex++] = (byte) (len >> 8);
        des[desStartIndex++] = (byte) (len);
        System.arraycopy(src, srcStartIndex, des, desStartIndex, len);
        desStartIndex += len;
        return desStartIndex;
    }

    /**
     * The length goes into one byte, so the string reads back correctly only when its encoded form
     * is under 256 bytes; the platform default charset decides the byte count.
     */
    private static int writeStringField(int fid, String value, byte[] des, int desStartIndex) {
        des[desStartIndex++] = (byte) fid;
        byte[] tmp = value.getBytes();
        int length = tmp.length;
        des[desStartIndex++] = (byte) length;
        System.arraycopy(tmp, 0, des, desStartIndex, length);
        desStartIndex += length;
        return desStartIndex;
    }

    /**
     * Always writes ten bytes: the id, the lenType byte as given, then all eight bytes of value,
     * most significant first, whatever lenType says.
     */
    private static int writeLongField(int fid, long value, int lenType, byte[] des, int desStartIndex) {
        des[desStartIndex++] = (byte) fid;
        des[desStartIndex++] = (byte) (lenType);
        des[desStartIndex++] = (byte) (value >>> 56);
        des[desStartIndex++] = (byte) (value >>> 48);
        des[desStartIndex++] = (byte) (value >>> 40);
        des[desStartIndex++] = (byte) (value >>> 32);
        des[desStartIndex++] = (byte) (value >>> 24);
        des[desStartIndex++] = (byte) (value >>> 16);
        des[desStartIndex++] = (byte) (value >>> 8);
        des[desStartIndex++] = (byte) (value);
        return desStartIndex;
    }

    /**
     * Value bytes are big-endian and their count follows lenType: 1, 2 or 4. Any other lenType
     * writes only the id and lenType bytes. For example, value 300 with lenType 2 gives 0x01 0x2C.
     */
    private static int writeIntField(int fid, int description, int lenType, byte[] des, int desStartIndex) {
        des[desStartIndex++] = (byte) fid;
        des[desStartIndex++] = (byte) (lenType);
        if (lenType == 1)
            des[desStartIndex++] = (byte) description;
        else if (lenType == 2) {
            des[desStartIndex++] = (byte) (description >> 8);
            des[desStartIndex++] = (byte) description;
        } else if (lenType == 4) {
            des[desStartIndex++] = (byte) (description >> 24);
            des[desStartIndex++] = (byte) (description >> 16);
            des[desStartIndex++] = (byte) (description >> 8);
            des[desStartIndex++] = (byte) description;
        }
        return desStartIndex;
    }

    public static void sendDevidedPackets(OutgoingPacket packet, int sessionLess) {
        packet.encryptData(sessionLess);
        byte[] rawBytes = CommunicationProvider.getCommunicationProvider().preProcessPacket(packet.getSendingBytes(), packet.getRequestType(), 1, sessionLess, packet.getAction());
        int packetLength = rawBytes.length;
        int maxSize = ShareHelper.maxHeight;
        // Ceiling division: 2500 bytes with a 1000-byte limit gives 2 full slices plus a 500-byte
        // remainder, so 3 packets numbered 0 to 2.
        int numberOfPacket = packetLength / maxSize;
        if (packetLength - numberOfPacket * maxSize > 0) {
            numberOfPacket++;
        }
        // Shared group id, written into field 6 of every chunk so the slices can be tied together;
        // field 10 gets a new id per chunk.
        String packetId = SettingsConstants.getRandromPacketId();
        int packetNumber = 0;
        int sourceIndex = 0;
        int data_size_field_size;
        while (sourceIndex < packetLength) {
            int remaining = packetLength - sourceIndex;
            int currentDataLen;
            int currentPacketLen;
            try {
                if (remaining >= ShareHelper.maxHeight)
                    currentDataLen = ShareHelper.maxHeight;
                else
                    currentDataLen = remaining;
                // The header must fit in 128 bytes: with one-byte counters it takes 25 bytes plus
                // twice the length of a packet id, and with two-byte counters 27 plus twice that
                // length.
                byte[] bytes = new byte[128];
                int index = 0;
                data_size_field_size = 2;
                if (sessionLess == 1)
                    bytes[index++] = 24 + 1;
                else
                    bytes[index++] = 16 + 1;
                index = writeIntField(1, packet.getAction(), data_size_field_size, bytes, index);
                String tmpPacketId = SettingsConstants.getRandromPacketId();
                index = writeStringField(10, tmpPacketId, bytes, index);

                // Counts below 128 fit one byte without setting its sign bit. Larger counts switch
                // both count and index to two bytes, so a reader must check each field's lenType
                // byte.
                if (numberOfPacket < 128) {
                    index = writeIntField(4, numberOfPacket, 1, bytes, index);
                    index = writeIntField(5, packetNumber, 1, bytes, index);
                } else {
                    index = writeIntField(4, numberOfPacket, 2, bytes, index);
                    index = writeIntField(5, packetNumber, 2, bytes, index);
                }
                index = writeStringField(6, packetId, bytes, index);
                long rId = PreferenceUtils.getLong("pref_u_r_id", 0);
                index = writeLongField(100, rId, 8, bytes, index);
                // request type byte + header + field id + 2 length bytes + data
                currentPacketLen = index + 1 + 1 + 1 + 1 + currentDataLen;
                byte[] headerdBytes = new byte[currentPacketLen];
                System.arraycopy(bytes, 0, headerdBytes, 1, index);
                writeBytesField(127, rawBytes, sourceIndex, headerdBytes, index + 1, currentDataLen);
                // Byte 0 is left free by the copy above and filled with the request type last.
                headerdBytes[0] = (byte) packet.getRequestType();
                packetNumber++;
                sourceIndex += currentDataLen;
                CommunicationProvider.getCommunicationProvider().sendBrokenPacketResender(packet.getAction(), headerdBytes, tmpPacketId, packet.getSendingMessageString(), packet.getObject());
            } catch (Exception e) {
                ShareHelper.printStackTrace("SendDevidedPacket", e);
                break;
            }
        }
    }

}
