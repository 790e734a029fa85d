package com.lantazo.imsdk;

import java.security.MessageDigest;

/**
 * The packet protocol's own symmetric encryption. Bytes from offset on are XOR-ed with a key stream
 * made of SHA-256(key, block counter) blocks, so encrypting twice with the same key gives the input
 * back; bytes before offset stay as they are.
 */
public class DataEncryption {

    public static byte[] encryptData(byte[] data, byte[] key, int offset) {
        return xorStream(data, key, offset);
    }

    public static byte[] decryptData(byte[] data, byte[] key, int offset) {
        return xorStream(data, key, offset);
    }

    /**
     * Key for packets that carry no password: made from the server's address and the user's ring
     * id, so the client and that server both know it.
     */
    public static String getSessionlessKey(String serverIp, long ringId) {
        if (serverIp == null || serverIp.length() == 0) {
            return "";
        }
        byte[] digest = sha256((serverIp + ":" + ringId).getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02x", digest[i] & 0xff));
        }
        return sb.toString();
    }

    private static byte[] xorStream(byte[] data, byte[] key, int offset) {
        if (data == null || key == null || key.length == 0) {
            return data;
        }
        byte[] out = data.clone();
        byte[] block = null;
        int counter = 0;
        for (int i = offset; i < out.length; i++) {
            int pos = (i - offset) % 32;
            if (pos == 0) {
                byte[] seed = new byte[key.length + 4];
                System.arraycopy(key, 0, seed, 0, key.length);
                seed[key.length] = (byte) (counter >>> 24);
                seed[key.length + 1] = (byte) (counter >>> 16);
                seed[key.length + 2] = (byte) (counter >>> 8);
                seed[key.length + 3] = (byte) counter;
                block = sha256(seed);
                counter++;
            }
            out[i] = (byte) (out[i] ^ block[pos]);
        }
        return out;
    }

    private static byte[] sha256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
