/*
 * Packs single bits into bytes, most significant bit first, and writes them to an output stream.
 * Up to eight bits wait in an array, and a full byte is written only when the next bit arrives or
 * on flush, which zero-fills the unused low bits.
 */
package app.bitstream;

import app.text.TextLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 写比特, 在 MSBF 流中
 *
 */
public class BitWriter {
	private final OutputStream out;
	private int[] bits = new int[8];
	private int bitCount;

	public BitWriter(OutputStream out) {
		this.out = out;
	}

	private void packBits() throws IOException {
		int bitValue = bits[0] << 7 | bits[1] << 6 | bits[2] << 5 | bits[3] << 4 | bits[4] << 3 | bits[5] << 2 | bits[6] << 1 | bits[7];
		out.write(bitValue);
	}

	public void flush() throws IOException {
		for (int i = bitCount; i < 8; i++) {
			bits[i] = 0;
		}
		bitCount = 0;
		packBits();
	}

	public void writeBit(int bit) throws IOException {
		TextLog.checkBit(bit);
		if (bitCount == 8) {
			bitCount = 0;
			packBits();
		}
		bits[bitCount++] = bit;
	}

	/**
	 * Skips the bit buffer, so bits still buffered reach the stream after this byte.
	 */
	public void writeByte(int i) throws IOException {
		out.write(i);
	}

	public void writeBits(long bits, int numberOfBits) throws IOException {
		for (int i = 0; i < numberOfBits; i++) {
			int bit = ((int) (bits >> (numberOfBits - i - 1)) & 0x01);
			writeBit(bit);
		}
	}

	/**
	 * Pads with zeros to a full byte but does not write it; with 3 bits buffered it adds 5.
	 */
	public void alignToByte() throws IOException {
		writeBits(0, 8 - bitCount);
	}
}
