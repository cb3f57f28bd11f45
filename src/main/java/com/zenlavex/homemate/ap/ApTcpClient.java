/*
 * Keeps one non-blocking TCP connection to a device, frames outgoing JSON into encrypted packets
 * and turns incoming bytes back into JSON text for every registered listener. getInstance hands
 * out a lazily created singleton until close clears it; connect opens the socket and starts a
 * ReadThread, and send writes a packet built by getSendMessage. The read thread only collects
 * bytes and posts them to a Handler on the main Looper, where mergeData cuts the stream into
 * packets by their length field and receiveData checks the CRC, decrypts and calls onReceive.
 * Failure callbacks and disConnect are also delivered on the main thread.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

public class ApTcpClient implements Handler.Callback {

    private static final String TAG = ApTcpClient.class.getSimpleName();

    private Selector selector;
    private SocketChannel socketChannel;
    /**
     * A concurrent set, so main-thread loops over it can run while worker threads add or remove
     * listeners.
     */
    private Set<OnTcpClientListener> onTcpClientListeners = new ConcurrentHashSet<>();
    private boolean isConnected = false;
    /**
     * close sets this before closing the channel, so read errors caused by the close are neither
     * reported as RECEIVE_ERROR nor trigger a second close.
     */
    private volatile boolean isStopReadThread = false;
    private Handler handler;
    //socket连接失败
    private static final int CONNECT_FAIL = 1;
    //socket发送失败
    private static final int SEND_FAIL = 2;
    //接受设备返回的数据
    private static final int RECEIVE = 3;
    //读取设备返回的数据失败
    private static final int RECEIVE_ERROR = 4;

    private static final String HEAD = "hd";//包头标志
    /**
     * Header layout: bytes 0-1 the two HEAD characters, 2-3 the total packet length high byte
     * first, 4-5 the scheme, 6-9 the payload CRC, 10-41 the session id.
     */
    public static final int HEAD_LENGTH = 42;//包头长度
    /**
     * Bytes received but not yet forming a whole packet; send resets it and mergeData appends to
     * and consumes it, both under this object's lock.
     */
    private byte[] remainData;

    private static ApTcpClient apTcpClient = null;

    private ApTcpClient() {
        // Bound to the main Looper, so handleMessage and every listener callback run on the main
        // thread whichever thread created the client.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Example: a payload that encrypts to 118 bytes gives length 160, a 42-byte header followed by
     * those 118 bytes. Returns null when encryption returns null; if UTF-8 encoding fails, an
     * empty array is encrypted instead.
     */
    public static byte[] getSendMessage(String msg, String scheme) {
        byte[] sendData = null;
        byte[] jsonBytes = new byte[0];

        try {
            jsonBytes = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        //加密
        jsonBytes = ApCodecUtils.encrypt(jsonBytes);
        if (jsonBytes == null) {
            Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
        } else {
            String crc = ApCodecUtils.crc32Hex(jsonBytes);
            int length = HEAD_LENGTH + jsonBytes.length;
            byte[] head = getHead(length, scheme, crc, null);
            sendData = new byte[length];
            System.arraycopy(head, 0, sendData, 0, HEAD_LENGTH);
            System.arraycopy(jsonBytes, 0, sendData, HEAD_LENGTH, jsonBytes.length);
        }

        return sendData;
    }

    private static byte[] getHead(int messageLength, String scheme, String crc, String sessionId) {
        byte[] headByte = new byte[HEAD_LENGTH];
        char[] head_char = HEAD.toCharArray();
        headByte[0] = (byte) head_char[0];
        headByte[1] = (byte) head_char[1];
        // 160 is stored as 0x00, 0xA0; lengths of 65536 or more keep only their low 16 bits.
        headByte[2] = (byte) ((messageLength >> 8) & 0xFF);
        headByte[3] = (byte) (messageLength);

        // scheme needs at least two characters or the indexing throws; only the first two are
        // used.
        char[] cmd_char = scheme.toCharArray();
        headByte[4] = (byte) cmd_char[0];
        headByte[5] = (byte) cmd_char[1];

        byte[] crc_byte = ApCodecUtils.hexToBytes(crc);
        System.arraycopy(crc_byte, 0, headByte, 6, crc_byte.length);

        //SessionID为空时用32个空格填充
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }
        byte[] sessionid_byte = new byte[0];
        try {
            sessionid_byte = sessionId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        System.arraycopy(sessionid_byte, 0, headByte, 10, sessionid_byte.length);

        return headByte;
    }

    public static ApTcpClient getInstance() {
        if (apTcpClient == null) {
            apTcpClient = new ApTcpClient();
        }
        return apTcpClient;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // RECEIVE hands the chunk to mergeData, so packet parsing and onReceive run on the main
        // thread too. Returning true marks the message as handled.
        switch (msg.what) {
            case CONNECT_FAIL:
                MyLogger.wulog().i("socket 连接异常");
                for (OnTcpClientListener onTcpClientListener : onTcpClientListeners) {
                    if (onTcpClientListener != null) {
                        onTcpClientListener.onConnectFail();
                    }
                }
                break;
            case SEND_FAIL:
                for (OnTcpClientListener onTcpClientListener : onTcpClientListeners) {
                    if (onTcpClientListener != null) {

                        onTcpClientListener.onSendFail();
                    }
                }
                break;
            case RECEIVE:
                if (msg.obj != null) {
                    mergeData((byte[]) msg.obj);
                }
                break;
            case RECEIVE_ERROR:
                MyLogger.wulog().i("处理socket接收异常");
                for (OnTcpClientListener onTcpClientListener : onTcpClientListeners) {
                    if (onTcpClientListener != null) {
                        onTcpClientListener.onReceiveError();
                    }
                }
                break;
        }
        return true;
    }

    public boolean connect(String ip, int port) {
        // An existing connection is reused and true returned, even if ip or port differ from those
        // it was opened with.
        if (isConnected) {
            MyLogger.wulog().i("已连接成功了，不需要重新连接");
        } else {
            try {
                SocketAddress socketAddress = new InetSocketAddress(ip, port);
                // open(SocketAddress) connects in blocking mode, so callers run this off the main
                // thread; the channel turns non-blocking only afterwards, as Selector registration
                // requires.
                socketChannel = SocketChannel.open(socketAddress);
                MyLogger.wulog().i("connect()-ip:" + ip);
                socketChannel.socket().setKeepAlive(true);
                socketChannel.configureBlocking(false);
                selector = Selector.open();
                socketChannel.register(selector, SelectionKey.OP_READ);
                isConnected = socketChannel.isConnected();
                isStopReadThread = false;
                Thread thread = new Thread(new ReadThread());
                thread.start();
            } catch (java.lang.AssertionError e) {
                MyLogger.wulog().e("捕获异常" + e.getMessage());
                // AssertionError is an Error, not an Exception, so it needs its own catch; either
                // way isConnected stays false, CONNECT_FAIL is posted and false is returned.
                connectFail();
            } catch (Exception e) {
                MyLogger.wulog().e("捕获异常" + e.getMessage());
                connectFail();
            }
        }
        return isConnected;

    }

    /**
     * 连接失败
     */
    private void connectFail() {
        isConnected = false;
        handler.sendEmptyMessage(CONNECT_FAIL);
    }

    public void send(byte[] out) {

        if (isConnected) {
            try {
                synchronized (this) {
                    // Clearing the reassembly buffer before each write drops any partial packet
                    // from earlier traffic, so the reply is parsed from a clean start.
                    remainData = new byte[0];
                }
                // A null packet, as getSendMessage returns on failure, makes ByteBuffer.wrap throw
                // and is reported as SEND_FAIL.
                socketChannel.write(ByteBuffer.wrap(out));
                byte[] address = socketChannel.socket().getInetAddress().getAddress();
                MyLogger.wulog().i("address:" + StringUtil.bytesToHexString(address));
                Log.d(TAG, "send()-sendData:" + ApCodecUtils.toHex(out));
            } catch (Exception e) {
                if (e instanceof ClosedChannelException) {
                    isConnected = false;
                    disconnect();
                }
                e.printStackTrace();
                MyLogger.commLog().e(e);
                handler.sendEmptyMessage(SEND_FAIL);
            }
        } else {
            handler.sendEmptyMessage(SEND_FAIL);
        }

    }

    private void disconnect() {
        try {
            isConnected = false;
            if (socketChannel != null) {
                socketChannel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        if (onTcpClientListeners != null) {
            // Posting makes disConnect reach listeners on the main thread after this method
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnTcpClientListener onTcpClientListener : onTcpClientListeners) {
                        if (onTcpClientListener != null) {
                            onTcpClientListener.disConnect();
                        }
                    }
                }
            });
        }
    }

    public void close() {
        MyLogger.wulog().i("关闭socket");
        // Clearing the singleton means later getInstance calls never return this closed client.
        isStopReadThread = true;
        disconnect();
        apTcpClient = null;
    }

    public class ReadThread implements Runnable {
        @Override
        public void run() {
            // One 32 KB buffer serves the whole thread and is cleared before each readable key.
            ByteBuffer buffer = ByteBuffer.allocate(32768);
            try {
                while (selector.select() > 0 && !isStopReadThread) {
                    // 遍历每个有可用IO操作Channel对应的SelectionKey
                    for (SelectionKey sk : selector.selectedKeys()) {
                        if (sk.isReadable() && !isStopReadThread) {
                            // 使用NIO读取Channel中的数据
                            SocketChannel sc = (SocketChannel) sk.channel();
                            sc.socket().setSoTimeout(0);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int readLen = 0;
                            int count = 0;
                            buffer.clear();
                            while ((readLen = sc.read(buffer)) > 0) {
                                if (isStopReadThread) {
                                    break;
                                }
                                buffer.flip();
                                count += readLen;
                                byte[] readData = new byte[readLen];
                                buffer.get(readData);
                                baos.write(readData);
                            }

                            // Each read burst becomes one RECEIVE message; chunks need not match
                            // packet boundaries, which mergeData handles.
                            if (count > 0) {
                                byte[] recData = baos.toByteArray();
                                MyLogger.wulog().i("ReadThread-readData:" + ApCodecUtils.toHex(recData));
                                Message message = new Message();
                                message.what = RECEIVE;
                                message.obj = recData;
                                handler.sendMessage(message);
                            }
                            // A read of -1 means the peer closed the stream; any bytes read before
                            // it were already posted.
                            if (readLen < 0) {
                                throw new java.io.EOFException("end of stream");
                            }
                            sk.interestOps(SelectionKey.OP_READ);
                        }
                        // The selector never empties its selected-key set itself, so each handled
                        // key is removed here.
                        selector.selectedKeys().remove(sk);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Unless close is already in progress, the client closes itself and listeners get
                // onReceiveError.
                if (!isStopReadThread) {
                    close();
                    handler.sendEmptyMessage(RECEIVE_ERROR);
                }
            }
        }

    }

    /**
     * 整合数据，分包处理
     */
    private synchronized void mergeData(byte[] recData) {
        try {
            if (recData != null) {
                if (remainData != null) {
                    byte[] mergeData = new byte[remainData.length + recData.length];
                    System.arraycopy(remainData, 0, mergeData, 0, remainData.length);
                    System.arraycopy(recData, 0, mergeData, remainData.length, recData.length);
                    remainData = mergeData;
                } else {
                    remainData = recData;
                }

            }

            // Example: with 200 bytes buffered and a length field of 160, the first 160 bytes go
            // to receiveData, 40 remain and the recursive call reads their length field; if it
            // says 90, those 40 bytes wait for the next chunk.
            if (remainData != null && remainData.length >= 4) {
                int len = ApCodecUtils.readUInt16(remainData, 2);
                // A length below the header size cannot be a packet, so everything buffered is
                // discarded.
                if (len < HEAD_LENGTH) {
                    Log.e(TAG, "mergeData()-invalid packet length:" + len);
                    remainData = new byte[0];
                    return;
                }
                if (remainData.length >= len) {
                    //可以开始解析数据
                    receiveData(Arrays.copyOfRange(remainData, 0, len));
                    remainData = Arrays.copyOfRange(remainData, len, remainData.length);//获取剩下的包，递归调用
                    // Recursion stops once fewer than four bytes or less than a whole packet
                    // remain; exceptions are logged and swallowed.
                    mergeData(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    private void receiveData(byte[] recData) {
        //接收数据

        String receiveCrc = ApCodecUtils.toHexSegment(recData, 6, 4);
        // The CRC covers only the encrypted payload after the header; a mismatch drops the packet
        // with a log line and no callback.
        byte[] jsonBytes = Arrays.copyOfRange(recData, HEAD_LENGTH, recData.length);
        String crc = ApCodecUtils.crc32Hex(jsonBytes);

        if (receiveCrc != null && receiveCrc.equalsIgnoreCase(crc)) {
            //解密
            jsonBytes = ApCodecUtils.decrypt(jsonBytes);
            if (jsonBytes == null) {
                Log.e(TAG, "jsonBytes is null after decrypt.");
            } else {
                // If decoding fails, listeners still get onReceive with null; otherwise they get
                // the untrimmed text, since the trim is only for the log.
                String decryptJson = null;
                try {
                    decryptJson = new String(jsonBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
                if (decryptJson != null) {
                    MyLogger.wulog().i("after decrypt json" + decryptJson.trim());
                }
                // Every listener gets every packet and must filter by the cmd inside the JSON.
                for (OnTcpClientListener onTcpClientListener : onTcpClientListeners) {
                    if (onTcpClientListener != null) {
                        onTcpClientListener.onReceive(decryptJson);
                    }
                }
            }
        } else {
            Log.e(TAG, "receiveCrc isn't equal crc:" + crc + ", receiveCrc:" + receiveCrc);
        }
    }

    /**
     * 添加监听。
     *
     * @param onTcpClientListener 要添加的监听
     */
    public void addOnReceiveMessageListener(OnTcpClientListener onTcpClientListener) {
        // A listener already present is not added twice; removing an absent one does nothing.
        if (!onTcpClientListeners.contains(onTcpClientListener))
            onTcpClientListeners.add(onTcpClientListener);
    }

    public void removeOnReceiveMessageListener(OnTcpClientListener onTcpClientListener) {
        onTcpClientListeners.remove(onTcpClientListener);
    }

    /**
     * msg is the decrypted JSON text and may be null; all callbacks arrive on the main thread.
     */
    public interface OnTcpClientListener {
        void onReceive(String msg);

        void disConnect();

        void onSendFail();

        void onReceiveError();

        void onConnectFail();
    }
}
