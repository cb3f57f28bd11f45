/*
 * Decodes each datagram the UDP channel receives and hands replies to the shared dispatcher. A
 * packet must pass these checks in order: at least 4 readable bytes, an "hd" header, length fields
 * that agree, and a hex CRC32 of the payload equal to the one in the packet. The payload is then
 * decrypted, parsed as JSON and turned into a UdpResult. A packet that fails a check is dropped,
 * with at most a log line.
 */
package com.zenlavex.homemate.socket.netty.udp;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.AesHelper2;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.socket.netty.BaseResResp;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.udp.UdpDispatcher;
import com.zenlavex.searchgateway.udp.UdpResult;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import org.json.JSONObject;

public class UdpResponseHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, DatagramPacket datagramPacket) throws Exception {
        ByteBuf byteBuf = datagramPacket.content();
        // A packet shorter than 4 bytes is dropped without logging.
        if (byteBuf == null || byteBuf.readableBytes() < 4) {
            // NO data
            return;
        }
        InetSocketAddress address = datagramPacket.sender();
        address.getAddress().toString();
        MyLogger.kLog().i("Receive data from " + address);

        // 获取数据头部
        byte[] byteData = new byte[2];
        // getBytes with an absolute index does not move the buffer's reader index.
        byteBuf.getBytes(0, byteData, 0, 2);
        if (byteData[0] != 'h' || byteData[1] != 'd') {
            // 数据头部错误
            MyLogger.kLog().e("Head data wrong." + StringUtil2.toHexString(byteData));
            return;
        }

        BaseResResp resResp = new BaseResResp().getRes(byteBuf);
        // A packet is dropped when the length field in it differs from the length actually parsed.
        if (resResp.getLen() != resResp.getActual_Length()) {
            MyLogger.kLog().e("Data length wrong."
                    + "Data pakeage length :" + resResp.getLen()
                    + "  in len data pakeage length:" + resResp.getActual_Length()
                    + " two not equals");
            return;
        }
        byte[] bytePlayLoad = resResp.getBytePlayLoad();
        // A missing or empty payload is dropped without logging.
        if (bytePlayLoad != null && bytePlayLoad.length > 0) {
            String crc = AppUtils.getCrc32Hex(bytePlayLoad);
            if (resResp.getCrc().equals(crc)) {
                try {
                    // A decryption failure is logged and the packet dropped. A JSON parse error is
                    // not caught here; it propagates out of channelRead0 to exceptionCaught.
                    byte data[] = AesHelper2.decrypt(resResp.getBytePlayLoad(), null, true);
                    String dataStr = new String(data);
                    MyLogger.kLog().json(dataStr, 4);
                    JSONObject jsonData = new JSONObject(dataStr);
                    int cmd = jsonData.optInt("cmd", -1);
                    // Replies with cmd 86, the cmd the broadcast search sends, end here and never
                    // reach a BaseUdpRequest listener.
                    if (cmd == 86) {
                        return;
                    }
                    // serial and status default to 0 when absent.
                    int serial = jsonData.optInt("serial");
                    int status = jsonData.optInt("status");

                    UdpResult result = new UdpResult();
                    result.cmd = cmd;
                    result.status = status;
                    result.serial = serial;
                    result.jsonData = jsonData;

                    UdpDispatcher.getInstance().dispatch(result);
                } catch (DecryptException e) {
                    MyLogger.commLog().e(e);
                }

            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // The exception is also passed along the pipeline before the channel is closed. Because
        // UdpClient shares one channel, writes on it fail after this until start binds a new one.
        super.exceptionCaught(ctx, cause);
        cause.printStackTrace();
        if (ctx != null) {
            ctx.close();
        }
    }
}
