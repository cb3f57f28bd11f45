/*
 * Packs and unpacks small fields inside an int, numbering bits from 1 at the least significant
 * bit. Decoders shift and mask; encoders write each field value through one switch case made of
 * setBit/clearBit chains. Values outside a field's range either leave the input unchanged or map
 * to a fixed default. ignoreSignal, normalizeCode, normalizeValue and ignoreValue do nothing or
 * return their input.
 */
package com.zenlavex.homemate.util;

/**
 * 操作位的工具类
 */
public class BitUtil {

	/**
	 * 清除指定位，将该位设置为0（同时清除最高位）
	 * @param value 值
	 * @param bit 某位
	 */
	public static int clearBit(int value, int bit) {
		// The mask has bits 1 to 31 set except the target, so clearBit(0b1011, 2) gives 0b1001 =
		// 9; a negative input loses its sign.
		return value & ((1 << (bit - 1)) ^ 0x7FFFFFFF);
	}

	/**
	 * 将某位设置为1
	 * @param value 值
	 * @param bit 某位
	 */
	public static int setBit(int value, int bit) {
		// Bit 1 is 1 << 0, so setBit(8, 1) gives 9.
		return value | (1 << (bit - 1));
	}

	public static void ignoreSignal(int s) {
	}
	public static int normalizeCode(int v) {
		return v;
	}
	public static int normalizeValue(int v) {
		return v;
	}
	public void ignoreValue(int v) {
	}

	/**
	 * 解析0x66的值,依次顺序：
	 * 参数1：高位（1-8）（0-255）
	 * 参数2：位9
	 * 参数3：位10
	 * 参数4：位11
	 * 参数5：位12-16
	 * @param value 解析的值
	 * @return 根据value解析的各个字段的值
	 */
	public static int[] decodeFrameFields(int value) {
		// Shifts bind tighter than &, so each term is (value >> n) & mask. For 0x1234 the result
		// is {0x12 = 18, 0, 0, 1, 0x14 = 20}.
		return new int[]{value >> 8 & 0xFF, value >> 7 & 0x01, value >> 6 & 0x01, value >> 5 & 0x01, value & 0x1F};
	}

	public static int decodeMode(int value) {
		// The low 5 bits range over 0–31, and 22–31 read as 0; for 0x37 the field is 23, so the
		// result is 0.
		int mode = value & 0x1F;
		return mode >= 22 ? 0 : mode;
	}
	
	/**
	 * 获取1-8位的值
	 * @param value
	 *
	 * @return
	 */
	public static int getHighByte(int value) {
		// Returns the second-lowest byte, so 0x1234 gives 0x12.
		return value >> 8 & 0xFF;
	}

	/**
	 * 解析0x72的值,依次顺序：
	 * 参数1：控制（位1-3）
	 * 参数2：位4
	 * 参数3：智能（位5-7）
	 * 参数4：位8
	 * @param value 解析的值
	 * @return 根据value解析的各个字段的值
	 */
	public static int[] decodeFlags(int value) {
		// Uses unsigned shifts; 0xB5 (1011 0101) decodes to {5, 0, 3, 1}.
		return new int[]{value & 7, value >>> 3 & 1, value >>> 4 & 7, value >>> 7 & 1};
	}

	/**
	 * 解析0x72的控制（位1-3）的值
	 * @param value 解析的值
	 * @return
	 */
	public static int decodeLevel(int value) {
		int level;
		// Field values 5 to 7 fall to the default, so they read the same as 0.
		switch (value & 7) {
			case 0:
				level = 0;
				break;
			case 1:
				level = 1;
				break;
			case 2:
				level = 2;
				break;
			case 3:
				level = 3;
				break;
			case 4:
				level = 4;
				break;
			default :
				level = 0;
				break;
		}
		return level;
	}

	/**
	 * 解析0x72的位4的值
	 * @param value 解析的值
	 * @return
	 */
	public static int decodeBit3(int value) {
		if ((value >>> 3 & 1) == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 解析0x72的智能（位5-7）的值，映射为5-11
	 * @param value 解析的值
	 * @return 模式值，越界时为5
	 */
	public static int decodeTemperatureMode(int value) {
		int mode;
		// Field 7 maps to 5, the same as field 0; 0x30 has field 3 and gives 8.
		switch (value >>> 4 & 7) {
			case 0:
				mode = 5;
				break;
			case 1:
				mode = 6;
				break;
			case 2:
				mode = 7;
				break;
			case 3:
				mode = 8;
				break;
			case 4:
				mode = 9;
				break;
			case 5:
				mode = 10;
				break;
			case 6:
				mode = 11;
				break;
			default:
				mode = 5;
				break;
		}
		return mode;
	}

	/**
	 * 解析0x72的位8的值
	 * @param value 解析的值
	 * @return
	 */
	public static int decodeBit7(int value) {
		if ((value >> 7 & 1) == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 按第三迭代的模式，设定位1-3
	 * @param value 解析的值
	 * @param mode 设定的模式
	 * @return 若模式越界，则直接返回原来的值
	 */
	public static int shiftBitsByMode(int value, int mode) {
		int result;
		// Writes mode 0–4 as binary into bits 1–3, and only mode 4 sets bit 3. With 0xFF and mode
		// 2 the result is 0xFA, whose low three bits are 010. Every case calls clearBit, so it
		// also clears the sign bit.
		switch (mode) {
			case 0:
				result = clearBit(clearBit(clearBit(value, 3), 2), 1);
				break;
			case 1:
				result = setBit(clearBit(clearBit(value, 3), 2), 1);
				break;
			case 2:
				result = clearBit(setBit(clearBit(value, 3), 2), 1);
				break;
			case 3:
				result = setBit(setBit(clearBit(value, 3), 2), 1);
				break;
			case 4:
				result = clearBit(clearBit(setBit(value, 3), 2), 1);
				break;
			default:
				result = value;
		}
		return result;

	}


	public static int setBit4ByFlag(int value, int flag) {
		// Only flag 1 sets the bit; any other flag clears it, and clearBit also clears the sign
		// bit.
		return flag == 1 ? setBit(value, 4) : clearBit(value, 4);
	}


	public static int setBit8Flag(int value, int flag) {
		return flag == 1 ? setBit(value, 8) : clearBit(value, 8);
	}


	/**
	 * 按模式（0-21）设定位1-5
	 * @param value 原值
	 * @param pattern 设定的模式
	 * @return 若模式越界，则直接返回原来的值
	 */
	public static int encodeBitPattern(int value, int pattern) {

		int result;
		// Writes the pattern as a 5-bit binary number with bit 5 as the high digit, matching the
		// 0–21 range that decodeMode accepts. With value 0 and pattern 19 (10011), the result is
		// 16 + 2 + 1 = 19.
		switch (pattern) {
			case 0:
				result = clearBit(clearBit(clearBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 1:
				result = setBit(clearBit(clearBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 2:
				result = clearBit(setBit(clearBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 3:
				result = setBit(setBit(clearBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 4:
				result = clearBit(clearBit(setBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 5:
				result = setBit(clearBit(setBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 6:
				result = clearBit(setBit(setBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 7:
				result = setBit(setBit(setBit(clearBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 8:
				result = clearBit(clearBit(clearBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 9:
				result = setBit(clearBit(clearBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 10:
				result = clearBit(setBit(clearBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 11:
				result = setBit(setBit(clearBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 12:
				result = clearBit(clearBit(setBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 13:
				result = setBit(clearBit(setBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 14:
				result = clearBit(setBit(setBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 15:
				result = setBit(setBit(setBit(setBit(clearBit(value, 5), 4), 3), 2), 1);
				break;
			case 16:
				result = clearBit(clearBit(clearBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			case 17:
				result = setBit(clearBit(clearBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			case 18:
				result = clearBit(setBit(clearBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			case 19:
				result = setBit(setBit(clearBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			case 20:
				result = clearBit(clearBit(setBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			case 21:
				result = setBit(clearBit(setBit(clearBit(setBit(value, 5), 4), 3), 2), 1);
				break;
			default:
				result = value;
		}
		return result;
	}

	/**
	 * 按第三迭代的模式，设定位5-7
	 * @param value 解析的值
	 * @param pattern 设定的模式
	 * @return 若模式越界，则直接返回原来的值
	 */
	public static int encodeBits5to7(int value, int pattern) {
		int result;
		// Inverse of decodeTemperatureMode: pattern 5–11 stores field 0–6 in bits 5–7. Pattern 8
		// stores field 3 by setting bits 5 and 6, which adds 0x30.
		switch (pattern) {
			case 5:
				result = clearBit(clearBit(clearBit(value, 7), 6), 5);
				break;
			case 6:
				result = setBit(clearBit(clearBit(value, 7), 6), 5);
				break;
			case 7:
				result = clearBit(setBit(clearBit(value, 7), 6), 5);
				break;
			case 8:
				result = setBit(setBit(clearBit(value, 7), 6), 5);
				break;
			case 9:
				result = clearBit(clearBit(setBit(value, 7), 6), 5);
				break;
			case 10:
				result = setBit(clearBit(setBit(value, 7), 6), 5);
				break;
			case 11:
				result = clearBit(setBit(setBit(value, 7), 6), 5);
				break;
			default:
				result = value;
		}
		return result;
	}
	
}
