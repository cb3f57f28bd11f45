/*
 * Builds the pipeline of each new client channel: optional TLS first, then framing into
 * BaseResResp, and ResponseHandler last.
 */
package com.zenlavex.homemate.socket.netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.ssl.SslHandler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public class SslChannelInitializer extends ChannelInitializer<SocketChannel> {

    private boolean useSsl;

    private final SSLContext sslContext;

    public SslChannelInitializer(SSLContext sslContext, boolean useSsl) {
        this.sslContext = sslContext;
        this.useSsl = useSsl;
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        // TLS has to be first so the frame decoder sees decrypted bytes; when useSsl is false the
        // same packets travel as plain bytes.
        if (useSsl) {
            SSLEngine sslEngine = sslContext.createSSLEngine();
            sslEngine.setUseClientMode(true);
            pipeline.addLast(new SslHandler(sslEngine));
        }
        pipeline.addLast(new ProtocolFrameDecoder());
        // The frame decoder emits BaseResResp objects rather than ByteBufs, so ByteArrayDecoder
        // passes them on unchanged to ResponseHandler; ByteArrayEncoder turns outbound byte arrays
        // into buffers.
        pipeline.addLast(new ByteArrayDecoder());
        pipeline.addLast(new ByteArrayEncoder());
        pipeline.addLast(new ResponseHandler());
    }
}
