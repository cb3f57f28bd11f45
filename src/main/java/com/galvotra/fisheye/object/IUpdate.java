package com.galvotra.fisheye.object;

/**
 * 接收新的一帧 YUV 数据
 */
public interface IUpdate {

    void update(byte[] y, byte[] u, byte[] v, int width, int height);

    /**
     * 清除已收到的数据
     */
    void clear();
}
