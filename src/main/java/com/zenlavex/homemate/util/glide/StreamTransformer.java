/*
 * Turns one fetched InputStream into another; errors surface as IOException.
 */
package com.zenlavex.homemate.util.glide;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络流转换接口
 */
public interface StreamTransformer {
    InputStream transform(InputStream inputStream) throws IOException;
}
