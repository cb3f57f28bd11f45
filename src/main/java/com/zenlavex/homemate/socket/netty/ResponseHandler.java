/*
 * Sits last in the server channel's pipeline: passes each decoded BaseResResp to a MessageParser.
 * On a channel exception it checks whether the peer is the current server host; if so it
 * disconnects the "server" connection through SocketConnectionManager, saves login status -1 for
 * the last user and notifies ConnectionListeners. It closes the channel in every case.
 */
package com.zenlavex.homemate.socket.netty;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.MessageParser;
import com.zenlavex.homemate.socket.SocketConnectionManager;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ResponseHandler extends SimpleChannelInboundHandler<BaseResResp> {

    private MessageParser messageParser;

    public ResponseHandler() {
        // A new handler, and so a new parser, is created for each channel, because
        // SslChannelInitializer adds a fresh ResponseHandler to each pipeline.
        messageParser=new MessageParser(ViHomeApplication.getContext());
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, BaseResResp msg) throws Exception {
        // 在这里，我们可以直接处理已经转换为BaseResResp对象的返回结果
        messageParser.parseResponse(ViHomeApplication.getContext(),msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        // 客户端的异常在此处理
        //注意：目前只考虑了HomeMate与服务端断开的情况，若是要考虑连接其他的Socket，则要考虑其他情况
        com.zenlavex.homemate.common.lib.log.MyLogger.kLog().e("socket exception", cause);
        try {
            InetSocketAddress remoteAddress = (InetSocketAddress) context.channel().remoteAddress();
            InetAddress address = remoteAddress.getAddress();
            // getHostName may do a reverse DNS lookup on the event-loop thread.
            String host = address.getHostName();
            String sAddress = address.getHostAddress();
            String serverHost = com.zenlavex.homemate.data.HostCache.getCurrentHost();
            MyLogger.kLog().d("socket ip is " + remoteAddress + ",ip = " + sAddress + ",serverHost=" + serverHost + ",hostName=" + host);
            // Compares the cached server host with both the peer's host name and its numeric
            // address, so either form counts as a match; an empty cache never matches.
            if (!TextUtils.isEmpty(serverHost) && (TextUtils.equals(serverHost, host) || TextUtils.equals(serverHost, sAddress))) {
                SocketConnectionManager.getInstance().disconnect("server");
                Context appContext = ViHomeApplication.getAppContext();
                com.zenlavex.homemate.sharedPreferences.UserAccountPreferences.saveLoginStatus(appContext, UserAccountPreferences.getLastLoginUserName(appContext), -1);
                ConnectionListeners.getInstance().notifyDisconnected();
            }
        } catch (Exception e) {
            // Errors here, such as a channel with no remote address, are only printed, and the
            // channel is still closed below.
            e.printStackTrace();
        }
        context.close();
    }
}
