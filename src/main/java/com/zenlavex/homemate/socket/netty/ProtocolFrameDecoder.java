/*
 * Cuts the TCP stream into whole frames and turns each valid frame into a BaseResResp for
 * ResponseHandler. The parent decoder finds frame boundaries from the length at offset 2. decode
 * then drops frames shorter than 42 bytes, frames without the "hd" head, frames whose declared and
 * received lengths differ, frames with an empty body and frames with a CRC mismatch, returning
 * null so nothing is passed on. Accepted frames get the remote ip and port from the channel
 * address, and the frame buffer is released in every case.
 */
package com.zenlavex.homemate.socket.netty;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ProtocolFrameDecoder extends LengthFieldBasedFrameDecoder {

    /**
     * The length field counts the whole frame, including the 4 bytes of head and length, hence the
     * adjustment of -4 and no bytes stripped: a field value of 50 gives 2 + 2 + 50 - 4 = 50 bytes.
     */
    public ProtocolFrameDecoder() {
        // 长度字段位于偏移2处，占2个字节，其值为整个数据包的长度
        super(Integer.MAX_VALUE, 2, 2, -4, 0);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // 先获得完整的数据包字节
        ByteBuf byteBuf;
        // Null until a whole frame has arrived; the frame buffer returned is released by the
        // finally block below.
        byteBuf = (ByteBuf) super.decode(ctx, in);
        if (null == byteBuf) {
            return null;
        } else {
            try {
                // 解决数据长度小于最小值的问题
                if (byteBuf.readableBytes() < 42) {
                    // The parent has already taken the frame's bytes out of in, so returning null
                    // discards the frame.
                    return null;
                }
                String remoteAddress = ctx.channel().remoteAddress().toString();
                // 在这里就做数据的验证,空数据去掉
                byte[] headData = new byte[2];
                byteBuf.getBytes(0, headData, 0, headData.length);
                if (headData[0] != 'h' || headData[1] != 'd') {
                    MyLogger.kLog().e("Head data wrong." + StringUtil2.toHex(headData) + ",from " + remoteAddress);
                    return null;
                }
                BaseResResp baseResResp = new BaseResResp();
                baseResResp = baseResResp.getRes(byteBuf);
                if (baseResResp.getLen() != (baseResResp.getActual_Length())) {
                    MyLogger.kLog().e("Data length wrong." + "Data pakeage length :" + baseResResp.getLen() + "  in len data pakeage length:" + baseResResp.getActual_Length() + " two not equals,from " + remoteAddress);
                    return null;
                }
                byte[] playLoadData = baseResResp.getBytePlayLoad();
                if (playLoadData == null || playLoadData.length <= 0) {
                    return null;
                }
                // 在这里做数据合法性的验证
                String dataCrc = baseResResp.getCrc();
                String countCrc = AppUtils.getCrc32Hex(playLoadData);
                // The head's crc is lower-case hex and getCrc32Hex upper-case, so case is ignored.
                if (!dataCrc.equalsIgnoreCase(countCrc)) {
                    MyLogger.kLog().e("Crc not same." + "Data in playLoad crc :" + dataCrc + "  get date playLoad count crc :" + countCrc + " two not equals." + baseResResp);
                    return null;
                }else {
                    try {
                        // Takes the address text from its first '/', drops every slash and splits
                        // at the last ':', so the colons of an IPv6 address stay in the ip. A port
                        // that is not a number falls back to 10002; any other parsing error leaves
                        // ip and port unset, and the frame is still returned.
                        String socketIpAndPort = remoteAddress.substring(remoteAddress.indexOf("/"));
                        String socketIpNoXG = socketIpAndPort.replaceAll("/", "");
                        int indexOfMaoHao = socketIpNoXG.lastIndexOf(":");
                        String ip = socketIpNoXG.substring(0, indexOfMaoHao);
                        baseResResp.setIp(ip);
                        String portStr = socketIpNoXG.substring(indexOfMaoHao + 1);
                        try {
                            int port = Integer.parseInt(portStr);
                            baseResResp.setPort(port);
                        } catch (NumberFormatException e) {
                            MyLogger.kLog().e(e);
                            baseResResp.setPort(10002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MyLogger.kLog().i("Receive data sessionID:" + baseResResp.getSessionID() + " from " + remoteAddress);
                return baseResResp;
            } finally {
                byteBuf.release();
            }
        }
    }

}
