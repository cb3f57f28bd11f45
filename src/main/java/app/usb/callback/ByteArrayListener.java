package app.usb.callback;

/**
 * 接收字节数据的函数接口
 */
public interface ByteArrayListener {

    /**
     * 收到数据后被调用
     *
     * @param bytes 接收到的字节数组
     */
    void onBytesReceived(byte[] bytes);
}
