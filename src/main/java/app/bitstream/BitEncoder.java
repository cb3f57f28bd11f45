/*
 * Adds typed writes on top of the bit writer: single booleans, fixed-width fields taken from the
 * low bits of a value, and unsigned and signed exp-Golomb codes. The named variants pass the
 * comment to TextLog.trace before the bits and the value to TextLog.log after them, so each field
 * is logged beside its bits. finish ends a stream with a 1 bit, pads with zeros to a byte
 * boundary, then flushes.
 */
package app.bitstream;

import app.text.TextLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 位编码器, 支持各种类型的编码
 *
 */
public class BitEncoder extends BitWriter {
	public BitEncoder(OutputStream out) {
		super(out);
	}

	public void writeBoolean(boolean value, String comment) throws IOException {
		TextLog.trace(comment + "\t");
		writeBit(value ? 1 : 0);
		TextLog.log("\t" + value);
	}

	public void writeNamedLongBits(long value, int bits, String comment) throws IOException {
		TextLog.trace(comment + "\t");
		for (int i = 0; i < bits; i++) {
			int bit = ((int) (value >> (bits - i - 1)) & 0x01);
			writeBit(bit);
		}
		TextLog.log("\t" + value);
	}

	public void writeNamedSignedExpGolomb(int value, String comment) throws IOException {
		TextLog.trace(comment + "\t");
		// Maps a signed value to an unsigned code: a positive k becomes 2k-1 and a zero or
		// negative k becomes -2k, so 3 gives 5 and -2 gives 4.
		int codeNum = (value <= 0 ? 0 : -1) + 2 * value * (value < 0 ? -1 : 1);
		writeUnsignedExpGolomb(codeNum);
		TextLog.log("\t" + value);
	}

	public void unimplemented() {
		throw new IllegalStateException("todo");
	}

	public void finish() throws IOException {
		writeBit(1);
		alignToByte();
		flush();
	}

	/**
	 * 写比特, 用于通用的写功能
	 * 直接写比特, 不带注释
	 *
	 * @param rawBits  数据
	 * @param numBits 需要的比特
	 * @throws java.io.IOException 出错
	 */
	public void writeRawBits(int rawBits, int numBits) throws IOException {
		writeBits(rawBits, numBits);
	}

	public void writeNamedRawBits(int value, int bits, String comment) throws IOException {
		TextLog.trace(comment + "\t");
		writeBits(value, bits);
		TextLog.log("\t" + value);
	}

	public void writeUnsignedExpGolomb(int value) throws IOException {
		// Find the prefix length and the first value of its range
		int zeros = 0;
		int offset = 0;
		int remainder = 0;
		// Prefix length z covers 2^z values starting at offset 2^z-1. For 5 the loop stops at z=2
		// with offset 3, and the output is 00, then 1, then 10 (5-3): 00110.
		while (true) {
			long next = offset + (1L << zeros);
			if (value < next) {
				remainder = zeros;
				break;
			}
			zeros++;
			offset = (int) next;
		}
		writeBits(0, remainder);
		writeBit(1);
		writeBits(value - offset, remainder);
	}

	/**
	 * 以无符号指数哥伦布编码写一个值, 并记录注释
	 *
	 * @param value   编码的值
	 * @param comment 这是值的评论
	 * @throws java.io.IOException 出口写失败
	 */
	public void writeNamedUnsignedExpGolomb(int value, String comment) throws IOException {
		TextLog.trace(comment + "\t");
		writeUnsignedExpGolomb(value);
		TextLog.log("\t" + value);
	}
}
