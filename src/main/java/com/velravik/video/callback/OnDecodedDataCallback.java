package com.velravik.video.callback;

import java.nio.ByteBuffer;

public class OnDecodedDataCallback {
    public Object onDecodedData(int iValue, int iValue1, int iValue2, int iValue3, ByteBuffer byteBuffer, int iValue5, int iValue6) {
        return null;
    }
}
