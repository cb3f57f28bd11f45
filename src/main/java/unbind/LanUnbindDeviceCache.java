/*
 * Stores a list of DeviceQueryUnbind per id in a shared-preferences file named by CACHE_KEY, using
 * inherited file helpers. saveDevices turns the list into Java-serialized bytes, passes them
 * through ByteCodec.encode and stores the result as a string. getDevices reverses those steps. A
 * saved list is found again only when buildCacheKey maps the id to the same key both times.
 */
package unbind;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.socket.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LanUnbindDeviceCache extends SharedPreferencesUtil {
    private static final String CACHE_KEY = "LanUnbindDeviceCache";

    public static void removeKeyAsync(String uid) {
        removeKeyAsyncInFile(CACHE_KEY, uid);
    }

    public static void clearCache() {
        clearFile(CACHE_KEY);
    }

    /**
     * 根据id取出缓存的数据
     *
     * @param id
     * @return 异常或者没缓存就会返回一个空的List
     */
    public static List<DeviceQueryUnbind> getDevices(String id) {
        // Starts as an empty list, so a missing entry returns an empty list instead of null. Any
        // failure during decoding or deserialization also returns the empty list and is logged
        // rather than thrown.
        List<DeviceQueryUnbind> devices = new ArrayList<>();
        try {
            String fullKey = buildCacheKey(id);
            String content = getStringInFile(CACHE_KEY, fullKey, null);
            if (content == null) {
                MyLogger.kLog().e("Could get data by " + id);
                return devices;
            }
            byte[] bytes = ByteCodec.decode(content.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            devices = (List<DeviceQueryUnbind>) ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return devices;
    }

    /**
     * 保存设备列表到缓存中
     *
     * @param devices 设备列表
     */
    public static void saveDevices(List<DeviceQueryUnbind> devices, String id) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(devices);
            byte[] bytes = ByteCodec.encode(baos.toByteArray());
            String fullKey = buildCacheKey(id);
            // The encoded bytes become a String using the platform default charset, and getDevices
            // turns it back into bytes with getBytes. Reading back therefore depends on the
            // ByteCodec output surviving that conversion.
            putStringInFile(CACHE_KEY, fullKey, new String(bytes));
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
