/*
 * Keeps one process-wide TCP connection to an AP device and frames the traffic on it. Each packet
 * is a 42-byte header followed by an encrypted JSON payload; the header holds the "hd" marker, the
 * total length as a big-endian 16-bit value, a two-character type flag, the CRC32 of the encrypted
 * payload and a 32-byte uid field. connect starts a SocketReader thread that posts raw chunks to a
 * handler on the main looper; handleIncoming joins the chunks and cuts out whole packets, and
 * dispatchPacket checks the CRC, decrypts, passes the JSON to every listener and posts a
 * LockDataReceiveEvent.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.lock.apcommand.event.LockDataReceiveEvent;
import com.zenlavex.homemate.socket.SocketConfig;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class ApSocketClient implements Handler.Callback {
    private static final String TAG = "g";
    private static final String HEADER_MAGIC = "hd";
    private static final int MSG_CONNECTION_ERROR = 1;
    private static final int MSG_SEND_FAILED = 2;
    private static final int MSG_DATA_RECEIVED = 3;
    private static final int MSG_RECEIVE_ERROR = 4;
    /**
     * close sets this to null, so the next getInstance builds a fresh client with an empty
     * listener set.
     */
    private static ApSocketClient instance;
    /**
     * 2 marker + 2 length + 2 flag + 4 CRC + 32 uid bytes.
     */
    public final static int HEADER_LENGTH = 42;
    public Socket socket;
    /**
     * Bytes received that do not yet form a whole packet; grown and cut by handleIncoming and
     * emptied by send2.
     */
    private byte[] buffer;
    private Object lock = new Object();
    private String deviceUid;

    /**
     * Each loop over a copy-on-write set walks a snapshot, so listeners can add or remove
     * themselves from inside a callback.
     */
    private Set<SocketListener> listeners = new CopyOnWriteArraySet<>();
    private Handler handler;
    private boolean connected = false;
    /**
     * Volatile because the reader thread checks it to tell a local close from a lost connection.
     */
    private volatile boolean closed = false;

    private ApSocketClient() {
        // Binding to the main looper makes every callback posted through this handler run on the
        // main thread, whichever thread sent the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private void notifyConnectionError() {
        connected = false;
        // Called from connect's worker thread; listeners hear of it later through handleMessage on
        // the main thread.
        handler.sendEmptyMessage(MSG_CONNECTION_ERROR);
    }

    /**
     * Unlike the handler path, this calls onDisconnected directly on the current thread, which can
     * be the reader thread or a sending thread. An error while closing the socket is logged and
     * does not stop the notification.
     */
    private void closeAndNotify() {
        try {
            connected = false;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
        synchronized (lock) {
            if (listeners != null) {
                for (SocketListener listener : listeners) {
                    if (null != listener) {
                        listener.onDisconnected();
                    }
                }
            }
        }
    }

    private static byte[] buildPacketHeader(int packetLength, String flag, String crc, String uid) {
        byte[] header = new byte[HEADER_LENGTH];
        // 第一至第二帧为幅描码，此二帧固定为104，100,高帧在前。
        char[] charArray = HEADER_MAGIC.toCharArray();
        header[0] = (byte) charArray[0];
        header[1] = (byte) charArray[1];
        // 第三至第四帧为封包总长度（含实足长度与CRC）
        header[2] = (byte) (packetLength >> 8 & 0xff);
        // Example: a 48-byte encrypted payload gives a total of 90, so byte 2 is 0x00 and byte 3
        // is 0x5A; lengths above 65535 would lose their high bits.
        header[3] = (byte) (packetLength & 0xff);
        // 第五至第六帧为封包类型码，
        charArray = flag.toCharArray();
        header[4] = (byte) charArray[0];
        header[5] = (byte) charArray[1];
        // 第七至第十帧为crc码
        byte[] crcByte = ApCodecUtils.hexToBytes(crc);
        // The crc text must be eight hex digits, as crc32Hex gives, so it fills exactly bytes 6 to
        // 9.
        System.arraycopy(crcByte, 0, header, 6, crcByte.length);
        // buildPacket always passes null, so outgoing packets carry 32 spaces in the uid field.
        if (TextUtils.isEmpty(uid)) {
            uid = "";
            for (int i = 0; i < 32; i++) {
                uid += " ";
            }
        }
        // 第十一帧到至第四十二帧为设备UID，共三十二字节，ASCII码方式。
        byte[] uidBytes = new byte[]{};
        try {
            uidBytes = uid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // The uid must encode to at most 32 bytes or this copy runs past the header and throws; a
        // shorter one leaves the remaining bytes zero.
        System.arraycopy(uidBytes, 0, header, 10, uidBytes.length);
        return header;
    }

    public static ApSocketClient getInstance() {
        if (instance == null) {
            instance = new ApSocketClient();
        }
        return instance;
    }

    /**
     * Returns the complete packet for send2, or null when encryption fails; the length and CRC
     * cover the encrypted bytes, not the JSON text.
     */
    public static byte[] buildPacket(String data, String flag) {
        byte[] jsonBytes = new byte[]{};
        try {
            jsonBytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        byte[] encryptJsonBytes = ApCodecUtils.encrypt(jsonBytes);
        if (encryptJsonBytes == null) {
            Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
            return null;
        }
        String crc = ApCodecUtils.crc32Hex(encryptJsonBytes);
        int packetLength = HEADER_LENGTH + encryptJsonBytes.length;
        byte[] headerBytes = buildPacketHeader(packetLength, flag, crc, null);
        byte[] packetBytes = new byte[packetLength];
        System.arraycopy(headerBytes, 0, packetBytes, 0, HEADER_LENGTH);
        System.arraycopy(encryptJsonBytes, 0, packetBytes, HEADER_LENGTH, encryptJsonBytes.length);
        return packetBytes;
    }

    /**
     * Synchronized so appending and cutting the buffer happen as one step; a null argument re-runs
     * the parsing on leftover bytes only.
     */
    private synchronized void handleIncoming(byte[] data) {
        try {
            if (data != null) {
                if (buffer != null) {
                    byte[] newBuffer = new byte[buffer.length + data.length];
                    System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                    System.arraycopy(data, 0, newBuffer, buffer.length, data.length);
                    buffer = newBuffer;
                } else {
                    buffer = data;
                }
            }
            //当包头为空或者长度小于4，不处理
            if (buffer == null || buffer.length < 4) {
                return;
            }
            // Four bytes are the least needed to read this length field from bytes 2 and 3.
            int packetLength = ApCodecUtils.readUInt16(buffer, 2);
            //当包头获取的长度比真实的包的长度大时，直接return，待下一次的包进来补全数据
            if (buffer.length < packetLength) {
                return;
            }
            //截取获得一个正确的包
            byte[] packet = Arrays.copyOfRange(buffer, 0, packetLength);
            dispatchPacket(packet);
            //清除刚才处理的数据，剩余数据继续处理
            buffer = Arrays.copyOfRange(buffer, packetLength, buffer.length);
            // Example: 150 buffered bytes whose header says 90 yield one 90-byte packet, 60 bytes
            // stay, and this call reads the next length from them or waits for more data.
            handleIncoming(null);
        } catch (Exception e) {
            MyLogger.commLog().e(e);
        }
    }

    private void dispatchPacket(byte[] packet) {
        // Header bytes 6 to 9 are compared as hex against a CRC recomputed over everything after
        // the header; a mismatch drops the packet without telling any listener.
        String networkCrc = ApCodecUtils.toHexSegment(packet, 6, 4);
        byte[] splitEncryptJson = Arrays.copyOfRange(packet, HEADER_LENGTH, packet.length);
        String localVerifyCrc = ApCodecUtils.crc32Hex(splitEncryptJson);
        if (networkCrc == null || !networkCrc.equalsIgnoreCase(localVerifyCrc)) {
            Log.e(TAG, "receiveCrc isn't equal crc:" + localVerifyCrc + ", receiveCrc:" + networkCrc);
            return;
        }

        byte[] jsonByteData = ApCodecUtils.decrypt(splitEncryptJson);
        if (jsonByteData == null) {
            Log.e(TAG, "jsonBytes is null after decrypt.");
            return;
        }
        String resultJson = null;
        try {
            resultJson = new String(jsonByteData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        if (resultJson != null) {
            MyLogger.kLog().json(resultJson, 4);
        }
        // Listeners get the JSON text before the EventBus event is posted; resultJson is null only
        // if UTF-8 decoding failed.
        for (SocketListener listener : listeners) {
            if (listener != null) {
                listener.onMessage(resultJson);
            }
        }

        if (resultJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                int cmd = jsonObject.optInt("cmd");
                String uid = jsonObject.optString("uid");
                long serial = jsonObject.optLong("serial");
                // optInt and optLong give 0 and optString gives "" for missing keys, so replies
                // lacking these fields still produce an event.
                int status = jsonObject.optInt("status",0);
                LockDataReceiveEvent event = new LockDataReceiveEvent(cmd,serial,uid,status);
                event.setPayloadJson(jsonObject);
                EventBus.getDefault().post(event);
            } catch (JSONException e) {
                // A payload that is not a JSON object posts no event, though listeners have
                // already received it.
                e.printStackTrace();
            }
        }

    }

    public void addListener(SocketListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void close() {
        MyLogger.wulog().i("关闭socket");
        // Setting the flag before closing lets the reader thread treat its coming read failure as
        // a deliberate close and skip the receive error.
        closed = true;
        closeAndNotify();
        // Listeners registered on this client are not moved to the one getInstance creates next.
        instance = null;
    }

    public boolean connect(String host, int port, String... uids) {
        // An open connection is reused even if host or port differ.
        if (connected) {
            MyLogger.wulog().i("已连接成功了，不需要重新连接");
            return true;
        }
        try {
            createSocket();
            InetSocketAddress address = new InetSocketAddress(SocketConfig.lanHost(host), port);
            // Without a timeout this blocks until the connection succeeds or the system gives up,
            // so callers run connect off the main thread, as ApDeviceConnector does.
            socket.connect(address);
            socket.setKeepAlive(true);
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            connected = socket.isConnected();
            closed = false;
            //连接成功后启动接收数据的线程
            new Thread(new SocketReader()).start();
            // Reached only on success, since a failure jumps to a catch before the reader thread
            // starts.
            Log.i(TAG, "isConnected=" + connected);
            if (uids != null && uids.length > 0) {
                // Only the first uid is kept; it tags the ApSocketEvent posted on a receive error.
                this.deviceUid = uids[0];
            }
        } catch (AssertionError e) {
            // Every failure, AssertionError included, leaves connected false, so the method
            // returns false after posting a connection error.
            MyLogger.wulog().e("捕获异常" + e.getMessage());
            notifyConnectionError();
        } catch (Exception e) {
            MyLogger.wulog().e("捕获异常" + e.getMessage());
            notifyConnectionError();
        }
        return connected;
    }

    /**
     * Runs on the main looper; returning true marks each message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECTION_ERROR:
                MyLogger.wulog().i("socket 连接异常");
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onConnectionError();
                    }
                }
                break;
            case MSG_SEND_FAILED:
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onSendFailed();
                    }
                }
                break;
            case MSG_DATA_RECEIVED:
                byte[] bytes = (byte[]) msg.obj;
                if (bytes != null) {
                    // Packet reassembly and dispatch therefore happen on the main thread, in
                    // arrival order.
                    handleIncoming(bytes);
                }
                break;

            case MSG_RECEIVE_ERROR:
                MyLogger.wulog().i("处理socket接收异常");
                for (SocketListener listener : listeners) {
                    if (listener != null) {
                        listener.onReceiveError();
                    }
                }
                // Carries 10258, the same code send2 returns on failure, and the first uid given
                // to connect.
                ApSocketEvent event = new ApSocketEvent(10258, deviceUid);
                EventBus.getDefault().post(event);
                break;
        }
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    public void createSocket() {
        // A closed Socket cannot be connected again, so a new one is made then; an open one is
        // kept.
        if (socket == null || socket.isClosed()) {
            socket = new Socket();
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns 0 after writing and flushing, or 10258 when not connected or when the write fails;
     * every failure also posts MSG_SEND_FAILED so listeners get onSendFailed on the main thread.
     */
    public int send2(byte[] bytes) {
        if (connected) {
            try {
                // Drops any partly received bytes before the request goes out, so the reply is
                // parsed from an empty buffer.
                buffer = new byte[]{};
                OutputStream os = socket.getOutputStream();
                os.write(bytes);
                os.flush();
                Log.d(TAG, "send()-sendData:" + ApCodecUtils.toHex(bytes));
                return 0;
            } catch (Exception e) {
                // Only I/O errors count as a broken link and close the socket, calling
                // onDisconnected.
                if (e instanceof IOException) {
                    connected = false;
                    closeAndNotify();
                }
                e.printStackTrace();
                MyLogger.commLog().e(e);
                handler.sendEmptyMessage(MSG_SEND_FAILED);
                return 10258;
            }
        } else {
            handler.sendEmptyMessage(MSG_SEND_FAILED);
            return 10258;
        }
    }

    public interface SocketListener {
        void onConnectionError();

        void onSendFailed();

        void onMessage(String message);

        void onDisconnected();

        void onReceiveError();
    }

    public class SocketReader implements Runnable {
        @Override
        public void run() {
            int len;
            try {
                // Checked once; after this the loop ends only on end of stream, a read error or
                // the closed flag.
                if (socket.isConnected() && !socket.isClosed() && !closed) {
                    InputStream is = socket.getInputStream();
                    DataInputStream inputStream = new DataInputStream(is);
                    // The read buffer is reused, so each chunk is copied into its own array before
                    // being posted.
                    byte[] tempBytes = new byte[10000];
                    while ((len = inputStream.read(tempBytes)) > 0 && !closed) {
                        byte[] bytes = new byte[len];
                        System.arraycopy(tempBytes, 0, bytes, 0, len);
                        if (len > 0) {
                            Log.i(TAG, ApCodecUtils.toHex(bytes));
                            Message message = new Message();
                            message.what = MSG_DATA_RECEIVED;
                            message.obj = bytes;
                            handler.sendMessage(message);
                        } else {
                            Log.i(TAG, "bytes is empty");
                        }
                    }
                    // The peer ended the stream: closing here tears the link down and notifies
                    // listeners, unless close was already called locally.
                    if (!closed) {
                        close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // close sets closed first, so a read failure caused by a local close neither
                // closes again nor triggers onReceiveError.
                if (!closed) {
                    close();
                    handler.sendEmptyMessage(MSG_RECEIVE_ERROR);
                }
            }
        }
    }
}
