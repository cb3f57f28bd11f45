/*
 * Deep-copies an object by writing it through Java serialization into a byte buffer and reading a
 * new instance back. Every object reachable from obj must be Serializable. Any failure comes out
 * as a RuntimeException wrapping the cause.
 */
package com.zenlavex.homemate.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class RenameListener {

    /**
     * 利用序列化实现对象的深拷贝
     *
     * @param obj 源对象
     * @return 拷贝后的对象
     */
    public static <T> T deepCopy(T obj) throws RuntimeException {
        /*
         * 序列化obj后写入到内存, 再从内存读取对象, 得到一个新创建的对象.
         */
        ObjectOutputStream outputStream = null;
        // Both streams start null so the finally block closes only those that were opened.
        ObjectInputStream inputStream = null;
        // 序列化obj后写入到内存
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        try {
            outputStream = new ObjectOutputStream(bytesOut);
            outputStream.writeObject(obj);
            // Flushing pushes buffered serialized data into bytesOut; without it toByteArray could
            // return an incomplete stream.
            outputStream.flush();
            // 从内存读取
            inputStream = new ObjectInputStream(new ByteArrayInputStream(bytesOut.toByteArray()));
            // noinspection unchecked
            return (T) inputStream.readObject();
        }
        catch (Exception e) {
            // Checked errors such as NotSerializableException or ClassNotFoundException are
            // wrapped here.
            throw new RuntimeException(e);
        }
        finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if(inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
