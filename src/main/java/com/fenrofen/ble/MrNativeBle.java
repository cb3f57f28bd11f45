/*
 * Static JNI bindings to the "mrble" native library, which this class loads on first use. Link ids
 * come from createSession and are passed to the packet calls and to destroySession. Only
 * createAppDataWithSeq has a Java body.
 */
package com.fenrofen.ble;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormelin.soloader.MrSoLoader;

/**
 * 蓝牙统一接口
 */
public class MrNativeBle {
    static {
        MrSoLoader.load("mrble");
    }

    public static native int createSession(String deviceToken);

    public static native int destroySession(int linkId);

    /**
     * Convenience form that sends no payload. It calls the full variant with a null payload, a
     * payload size of 0 and a timeout of 0.
     */
    public static int createAppDataWithSeq(int seq, int linkId, int cmd, @Nullable String deviceSn, @NonNull MrNativeBlePacket outPacket) {
        return createAppDataWithSeq1(seq, linkId, cmd, deviceSn, null, 0, 0, outPacket);
    }

    /**
     * Callers pass payloadSize next to the payload array, so it should not be larger than
     * payload.length.
     */
    public static native int createAppDataWithSeq1(int seq1, int linkId, int cmd, @Nullable String deviceSn, @Nullable byte[] payload, int payloadSize, int timeout, @NonNull MrNativeBlePacket outPacket);

    public static native int createAppData(int linkId, int cmd, @Nullable String deviceSn, @NonNull MrNativeBlePacket packet);

    public static native int parseAppPacket(int linkId, @NonNull MrNativeBlePacket inParam, byte[] payload, int payloadSize);

    /**
     * 加解密开关
     */
    public static native int setLogEnc(boolean enable);

    /**
     * 设定日志
     *
     * @param level 设定日志等级
     */
    public static native int setLogLevel(int level);

    /**
     * 设定客户端本地保存日志地址
     */
    public static native int setLogFileDir(@NonNull String logPath);


    public static native int parseAd(@NonNull MrNativeBleAd bleAd, byte[] extraAdv, int slvAdvLength);

    public static native String getOfflineDeviceToken(String sn);
}
