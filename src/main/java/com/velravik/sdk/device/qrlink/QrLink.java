/*
 * Packs Wi-Fi credentials and several device codes into a length-prefixed byte packet, protects it
 * with a CRC32 and returns it as Base64 text for a QR code. The constructors only store strings;
 * all the work happens in generateQrCode. It turns each string into bytes and writes them in a
 * fixed order, each behind a one-byte length. It then prepends a total-length byte and four
 * checksum bytes. binaryToDecimal, intToByteArray and longToByte8 are helpers it calls for the
 * link-bit field and the checksum. Every string field must be non-null before generateQrCode runs,
 * because each one is read with getBytes.
 */
package com.velravik.sdk.device.qrlink;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class QrLink {
    private String mSsid;
    private String mPwd;
    private String mCheckCode;
    private String mIsolationCode;
    private String mProductCode = "";
    /**
     * Bit string read with the most significant digit first; its length divided by 8 gives the
     * byte count written for it, so the default "00000000" yields one zero byte.
     */
    private String mLinkBitCode = "00000000";
    /**
     * Written as its eight character bytes behind its own length byte, not as a number; the
     * packet's leading version byte is a fixed 0x01 instead.
     */
    private String mBitVersion = "00000001";

    public QrLink(String ssid, String pwd, String checkCode, String isolationCode) {
        this.mSsid = ssid;
        this.mPwd = pwd;
        this.mCheckCode = checkCode;
        this.mIsolationCode = isolationCode;
    }
    public QrLink(String ssid, String pwd, String checkCode, String isolationCode,
                  String productCode) {
        this.mSsid = ssid;
        this.mPwd = pwd;
        this.mCheckCode = checkCode;
        this.mIsolationCode = isolationCode;
        this.mProductCode = productCode;
    }

    /**
     * The last parameter shares the field's name, so this. is what stores it; each character is
     * later parsed as a decimal digit, and any non-digit throws NumberFormatException.
     */
    public QrLink(String ssid, String pwd, String checkCode, String isolationCode,
                  String productCode, String mLinkBitCode) {
        this.mSsid = ssid;
        this.mPwd = pwd;
        this.mCheckCode = checkCode;
        this.mIsolationCode = isolationCode;
        this.mProductCode = productCode;
        this.mLinkBitCode = mLinkBitCode;
    }

    /**
     * 把二进制字符串转化成10进制
     *
     * @param bitMap 二进制字符串
     * @return 返回十进制数
     */
    private static int binaryToDecimal(String bitMap) {
        int result = 0;

        // Each digit is weighted by 2 raised to its distance from the right end, e.g. "00000101"
        // gives 1*4 + 1*1 = 5; an empty string gives 0.
        char[] byteCharArray = bitMap.toCharArray();
        Map<Integer, Integer> bitMapHashMap = new HashMap<>();
        for (int i = 0; i < byteCharArray.length; i++) {
            bitMapHashMap.put(i, Integer.parseInt(String.valueOf(byteCharArray[i])));
        }
        for (int i = byteCharArray.length - 1; i >= 0; i--) {
            result += bitMapHashMap.get(i) * (Math.pow(2, byteCharArray.length - i - 1));
        }

        return result;
    }

    /**
     * 把整形转换成length字节的byte数组（高位在前）
     *
     */
    public static byte[] intToByteArray(int val, int length) {
        // Big-endian, keeping only the low 8*length bits: val 0x1234 with length 2 gives {0x12,
        // 0x34}, and with length 1 gives {0x34}.
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((val >> ((length - 1 - i) * 8)) & 0xff);
        }
        return result;
    }

    /**
     * 把长整形转换成8字节的byte数组（高位在前）
     *
     */
    public static byte[] longToByte8(long val) {
        // The unsigned shift fills from val itself rather than from sign bits; a CRC32 value fits
        // in the low four bytes, which land at indices 4 to 7.
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) ((val >>> ((7 - i) * 8)) & 0xff);
        }
        return result;
    }

    /**
     * Each length prefix is a single byte from a cast, so only the low 8 bits of a length survive
     * (300 bytes is recorded as 44). Strings use the platform default charset, UTF-8 on Android,
     * so prefixes count bytes, not characters.
     */
    public String generateQrCode() {
        //检测码
        byte[] byteCheckCode = mCheckCode.getBytes();
        byte[] byteCheckCodeLength = new byte[]{(byte) byteCheckCode.length};

        //wifi密码
        byte[] bytePwd = mPwd.getBytes();
        byte[] bytePwdLength = new byte[]{(byte) bytePwd.length};

        //wifi名称
        byte[] byteSSID = mSsid.getBytes();
        byte[] byteSSIDLength = new byte[]{(byte) byteSSID.length};

        //数据格式版本，固定为0x01，位于包首
        byte[] byteBitVersion = new byte[]{0x01};
        //隔离码
        byte[] byteIsolationCode = mIsolationCode.getBytes();
        byte[] byteIsolationCodeLength = new byte[]{(byte) byteIsolationCode.length};
        //长度为mLinkBitCode位数除以8
        byte[] byteLinkBits = new byte[mLinkBitCode.length() / 8];
        int bitMap = binaryToDecimal(mLinkBitCode);
        byte[] byteLinkBitsDecimal = intToByteArray(bitMap, byteLinkBits.length);
        byte[] byteLinkBitsDecimalLength = new byte[]{(byte) byteLinkBitsDecimal.length};

        byte[] byteProductCode = mProductCode.getBytes();
        byte[] byteProductCodeLength = new byte[]{(byte) byteProductCode.length};

        //mBitVersion字符串本身
        byte[] byteVersion = mBitVersion.getBytes();
        byte[] byteBitVersionLength = new byte[]{(byte) byteVersion.length};


        // Adds every prefix and payload once; byteLinkBits.length equals
        // byteLinkBitsDecimal.length by construction. Example: ssid "ab", pwd "1234", check code
        // "x", empty isolation and product codes, and default bits give 1+3+5+2+9+2+1+1 = 24
        // bytes.
        int totalLength = byteSSIDLength.length + byteSSID.length + byteCheckCodeLength.length +
                byteCheckCode.length + byteBitVersionLength.length + byteBitVersion.length + byteVersion.length
                + byteLinkBitsDecimalLength.length + byteLinkBits.length + byteIsolationCodeLength.length
                + byteIsolationCode.length + byteProductCode.length + byteProductCodeLength.length
                + bytePwdLength.length + bytePwd.length;
        byte[] packet = new byte[totalLength];

        // The order is: version byte, SSID, password, check code, version string, link bits,
        // isolation code, product code, each length byte before its data. Each offset is the
        // running sum of all earlier pieces, so moving one copy means rewriting every later
        // offset.
        System.arraycopy(byteBitVersion, 0, packet, 0, byteBitVersion.length);
        System.arraycopy(byteSSIDLength, 0, packet, byteBitVersion.length, byteSSIDLength.length);
        System.arraycopy(byteSSID, 0, packet, (byteBitVersion.length + byteSSIDLength.length), byteSSID.length);
        System.arraycopy(bytePwdLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length), bytePwdLength.length);
        System.arraycopy(bytePwd, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length), bytePwd.length);
        System.arraycopy(byteCheckCodeLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length), byteCheckCodeLength.length);
        System.arraycopy(byteCheckCode, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length), byteCheckCode.length);
        System.arraycopy(byteBitVersionLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length), byteBitVersionLength.length);
        System.arraycopy(byteVersion, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length), byteVersion.length);
        System.arraycopy(byteLinkBitsDecimalLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length), byteLinkBitsDecimalLength.length);
        System.arraycopy(byteLinkBitsDecimal, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length + byteLinkBitsDecimalLength.length), byteLinkBitsDecimal.length);
        System.arraycopy(byteIsolationCodeLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length + byteLinkBitsDecimalLength.length + byteLinkBitsDecimal.length), byteIsolationCodeLength.length);
        System.arraycopy(byteIsolationCode, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length + byteLinkBitsDecimalLength.length + byteLinkBitsDecimal.length + byteIsolationCodeLength.length), byteIsolationCode.length);
        System.arraycopy(byteProductCodeLength, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length + byteLinkBitsDecimalLength.length + byteLinkBitsDecimal.length + byteIsolationCodeLength.length + byteIsolationCode.length), byteProductCodeLength.length);
        System.arraycopy(byteProductCode, 0, packet, (byteBitVersion.length + byteSSIDLength.length + byteSSID.length + bytePwdLength.length + bytePwd.length + byteCheckCodeLength.length + byteCheckCode.length + byteBitVersionLength.length + byteVersion.length + byteLinkBitsDecimalLength.length + byteLinkBitsDecimal.length + byteIsolationCodeLength.length + byteIsolationCode.length + byteProductCodeLength.length), byteProductCode.length);

        //计算CRC32校验码（4字节）
        CRC32 crc32 = new CRC32();
        // The checksum covers only the inner packet, not the total-length byte added afterwards.
        crc32.update(packet);
        byte[] resultCrc = longToByte8(crc32.getValue());
        byte[] result = new byte[4];
        // 从第4个字节开始截取
        System.arraycopy(resultCrc, 4, result, 0, 4);
        // Counts itself, the four CRC bytes and the packet, so the 24-byte example gives 29; like
        // the other prefixes, it keeps only the low 8 bits.
        byte[] totalPackageLength = new byte[]{(byte) (totalLength + result.length + 1)};

        //总长度1字节 + 校验码4字节 + 数据包
        int crcLength = 1 + result.length + totalLength;

        byte[] crcPacket = new byte[crcLength];
        System.arraycopy(totalPackageLength, 0, crcPacket, 0, totalPackageLength.length);
        System.arraycopy(result, 0, crcPacket, totalPackageLength.length, result.length);
        System.arraycopy(packet, 0, crcPacket, (result.length + totalPackageLength.length), packet.length);

        // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters and ends with a
        // newline.
        return Base64.encodeToString(crcPacket, 0);
    }
}
