package com.TypeConvert;

public class TypeConvert {
	/**
	 * The int held in the first len bytes of buf (len 1 to 4), least significant byte first when
	 * littleEndian.
	 */
	public static int getInt(byte[] buf, boolean littleEndian, int len) {
		int value = 0;
		for (int i = 0; i < len; i++) {
			int b = buf[littleEndian ? len - 1 - i : i] & 0xff;
			value = (value << 8) | b;
		}
		return value;
	}
}
