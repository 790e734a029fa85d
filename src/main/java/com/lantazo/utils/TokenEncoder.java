/*
 * Packs an IP address, a requester value, a timestamp and a called number into big-endian bytes,
 * XOR-masks them behind a random prefix and returns uppercase hex. encrypt calls ipToBytes,
 * intToBytes and longToBytes for the fixed-width fields, then appends the number's bytes. Each
 * payload byte is masked with one of the first four output bytes.
 */
package com.lantazo.utils;

import java.nio.ByteBuffer;
import java.util.Random;

public class TokenEncoder
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static String toHex(byte[] bytes) {
		char[] digits = HEX_DIGITS;
		char[] buf = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			buf[j * 2] = digits[v >>> 4];
			buf[j * 2 + 1] = digits[v & 0x0F];
		}
		return new String(buf);
	}
	
	/**
	 * With a 4-byte called number, size is 8+4+8+4 = 24; a loop of 3 then gives 28 output bytes
	 * and 56 hex characters.
	 */
	public static String encrypt(long timeStamp,String calledNumber, String ipAddress,int requesterVal)
    {
        TokenEncoder tokenEncoder=new TokenEncoder();
        byte[] ipbyte=tokenEncoder.ipToBytes(ipAddress);
        byte[] reqbyte=tokenEncoder.intToBytes(requesterVal);
        byte[] timeByte=longToBytes(timeStamp);
        byte[] calledByte=calledNumber.getBytes();

        final int size=ipbyte.length+reqbyte.length+calledByte.length+timeByte.length;


        ByteBuffer bb=ByteBuffer.allocate(size);

        bb.put(ipbyte);
		bb.put(reqbyte);
        bb.put(timeByte);
        bb.put(calledByte);



		Random rn=new Random();
		int loop=rn.nextInt(5)+1;

		// Byte 0 stores loop (1 to 5), then come loop random bytes from 1 to 64, then the masked
		// payload.
		byte keyKey[]=new byte[size+loop+1];
		keyKey[0]=(byte) loop;

		for(int cnt=1;cnt<=loop;cnt++)
		{
			keyKey[cnt]=(byte) (rn.nextInt(64)+1);
		}

		byte OutPut[]=bb.array();

		int j=1;
		for(int i=1+loop;i<size+loop+1;i++)
		{
			keyKey[i]=(byte)(OutPut[j-1]^keyKey[j%4]);
			j++;
		}
		return toHex(keyKey);

    }

	public static byte[] longToBytes(long x) {
	    ByteBuffer buffer = ByteBuffer.allocate(8);
	    buffer.putLong(x);
	    return buffer.array();
	}

	private byte[] ipToBytes(String ip) {
        String[] parts = ip.split("\\.");
        long result = 0;
        for (int i = 3; i >= 0; i--) {
            long ip_part = Long.parseLong(parts[3 - i]);
            result |= ip_part << (i * 8);
        }

        byte[] bytes=new byte[8];
        for (int i = 7; i >=0; i--)
        {
            int val = (int) (0xFF&result);
            bytes[i]=(byte) val;
            result >>= 8;
        }
        return bytes;
    }

	private byte[] intToBytes( final int i )
	{
		byte[] b=new byte[4];
		b[0]=(byte) (i >> 24);
		b[1]=(byte) (i >> 16);
		b[2]=(byte) (i >> 8);
		b[3]=(byte)i;
		return b;
	}
}
