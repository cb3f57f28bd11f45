/*
 * Static helpers for device identity, time conversion and number conversion. The main path builds
 * a device fingerprint from build properties, the Android ID, the Bluetooth address and, when
 * permitted, the telephony device ID, then hashes it into an MD5 hex string. The time helpers
 * convert between the pattern yyyy-MM-dd HH:mm:ss in the default time zone and epoch milliseconds,
 * and report the zone's current offset in minutes. No state is kept between calls.
 */
package app.util3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DeviceUtils {

	/**
	 * 将时间字符串转换为时间戳
	 */
	public static String dateStringToMillis(String dateString) throws ParseException {
		// Parses in the default time zone and returns epoch milliseconds as decimal text; text
		// that does not match throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return String.valueOf(sdf.parse(dateString).getTime());
	}

	public static int getResponseCode(String json) {
		JSONObject jsonObj = JSON.parseObject(json);
		String data = jsonObj.getString("meta");
		JSONObject metaObj = JSON.parseObject(data);
		// Uses the same meta.code lookup as the JSON helper in CommonUtils, but reads code with
		// getInteger, so both a number and a numeric string work.
		return metaObj.getInteger("code");
	}

	/**
	 * 获取时区偏移，单位是分钟
	 */
	public static int getTimezoneOffsetMinutes() {
		// While daylight time is in effect, the DST savings are added to the raw offset, and
		// milliseconds are divided by 60000. For UTC+8 without DST, 28800000 / 60000 = 480; a raw
		// 3600000 plus 3600000 savings gives 120.
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = cal.getTimeZone();
		int offsetInMinutes;
		if (timeZone.inDaylightTime(new Date())) {
			offsetInMinutes = timeZone.getRawOffset() > 0 ? timeZone.getRawOffset() + timeZone.getDSTSavings() :
					timeZone.getRawOffset() + timeZone.getDSTSavings();
			offsetInMinutes /= 1000 * 60;
			return offsetInMinutes;
		}
		offsetInMinutes = timeZone.getRawOffset() / (1000 * 60);
		return offsetInMinutes;

	}

	public static String getCurrentTimeString() {
		return String.valueOf(System.currentTimeMillis());
	}

	@SuppressLint("HardwareIds")
	public static String generateUuid(Context context) {
		// After a fixed prefix, each build field adds the last digit of its length, so a
		// 7-character model adds "7".
		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
				(Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
				(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
				(Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
				(Build.USER.length() % 10); //13 位

		BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Fixed fallback used when the device has no Bluetooth adapter.
		String btSerial = "e6:a4:71:21:a2:12";
		if (m_BluetoothAdapter != null) {
			btSerial = m_BluetoothAdapter.getAddress();

		}

		String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String m_szDeviceId = "";
		TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Without READ_PHONE_STATE, a fixed default replaces the device ID, so such devices are
		// told apart only by the other parts.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

			m_szDeviceId = "12AD34A7E3ZDB84"; //默认值
		} else {
			if (telManager != null) {
				m_szDeviceId = telManager.getDeviceId();
			}
		}
		// If telephony returns no device ID, string concatenation turns the null into the text
		// "null".
		String m_szLongID = m_szDeviceId + m_szDevIDShort + m_szAndroidID + btSerial;

		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// If MD5 is unavailable, the digest stays empty and an empty string is returned.
		if (m != null) {
			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		}
		byte[] p_md5Data = new byte[0];
		if (m != null) {
			p_md5Data = m.digest();
		}
		String m_szUniqueID = "";
		// Each byte becomes two lowercase hex digits, giving 32 characters for MD5: 0x0A becomes
		// "0a" and 0xFF becomes "ff".
		for (byte p_md5Datum : p_md5Data) {
			int b = (0xFF & p_md5Datum);
			// 如果是一位的话，补0
			if (b <= 0xF) {
				m_szUniqueID += "0";
			}
			// 转化为十六进制的字符
			m_szUniqueID += Integer.toHexString(b);
		}
		Log.w("uuid", "UUID=" + m_szUniqueID);
		return m_szUniqueID;
	}

	public static boolean isNotNull(Object ob) {
		return !isNull(ob);
	}

	public static boolean isNull(Object ob) {
		return ob == null;
	}

	/**
	 * 判断一个字符串的非空性
	 */
	public static boolean isEmptyString(String string) {
		return string == null || string.length() <= 0;
	}

	public static void sendMessage(Handler handler, int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public class Placeholder {
		//空类
	}

	public static String toHexString(int OriginInt) {
		// Negative values come out as 32-bit two's complement, so -1 gives "ffffffff".
		return Integer.toHexString(OriginInt);
	}

	public static String formatTimestamp(long timestamp) {
		// Reverses dateStringToMillis to second precision in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date(timestamp));
	}

	public static String binaryToHex(String binaryStr) {
		// Parses base 2 and prints base 16, so "1010" gives "a". Input beyond the int range, or
		// with digits other than 0 and 1, throws NumberFormatException.
		return Integer.toHexString(Integer.parseInt(binaryStr, 2));
	}

}
