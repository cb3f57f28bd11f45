/*
 * Static helpers for an Android app: network and Wi-Fi checks, input checks by regular
 * expressions, time and unit conversion, picker value lists, and keyboard and toast handling. The
 * picker lists and the toast live in static fields, so every caller shares the same list objects
 * and the same Toast. Both network checks block the calling thread and turn any exception into
 * false. Some helpers return -1 or an empty string on failure, while the JSON and number parsing
 * helpers let their exceptions propagate.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Filled lazily by the matching getters below and returned directly, so all callers share
     * these lists and can alter them.
     */
    public static ArrayList<String> hours = new ArrayList<>();
    public static ArrayList<String> minutes = new ArrayList<>();
    public static ArrayList<String> weekDays = new ArrayList<>();
    public static ArrayList<String> seconds = new ArrayList<>();

    /**
     * Used by parseDateTime, so parsing follows the device's default time zone and locale.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Created on the first showToast call and reused afterwards, rather than building a new Toast
     * for each message.
     */
    public static Toast currentToast;

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Returns epoch milliseconds, or -1 when the text does not match the format. As with
     * DateFormat.parse, only the start of the text must match, so trailing characters are ignored.
     */
    public static long parseTime(String timeString, SimpleDateFormat dateFormat) {
        try {
            Date date = dateFormat.parse(timeString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return (long) -1;
        }
    }

    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Expects a body like {"meta":{"code":"200"}}. The meta value is read as a string and parsed
     * again, then code is parsed as an int, so a missing or non-numeric code throws
     * NumberFormatException.
     */
    public static int parseResponseCode(String responseInfo) {
        JSONObject resp = JSON.parseObject(responseInfo);
        String meta = resp.getString("meta");
        JSONObject metaJson = JSON.parseObject(meta);
        String code = metaJson.getString("code");
        return Integer.parseInt(code);
    }

    /**
     * Fills the shared list once with "0" to "6" and returns that same list on later calls.
     */
    public static ArrayList<String> getWeekDays() {
        if (weekDays.size() < 7) {
            for (int i = 0; i < 7; i++) {
                weekDays.add(i + "");
            }
        }
        return weekDays;
    }

    /**
     * Holds "1" to "59"; unlike getMinutes, zero is not included.
     */
    public static ArrayList<String> getSeconds() {
        if (seconds.size() < 59) {
            for (int i = 1; i < 60; i++) {
                seconds.add(i + "");
            }
        }
        return seconds;
    }

    /**
     * Uses the same lazy fill, giving "0" to "23".
     */
    public static ArrayList<String> getHours() {
        if (hours.size() < 24) {
            for (int i = 0; i < 24; i++) {
                hours.add(i + "");
            }
        }
        return hours;
    }

    /**
     * Gives "0" to "59".
     */
    public static ArrayList<String> getMinutes() {
        if (minutes.size() < 60) {
            for (int i = 0; i < 60; i++) {
                minutes.add(i + "");
            }
        }
        return minutes;
    }

    /**
     * Removes repeats in place, keeping each first occurrence in its original order, and returns
     * the same list: ["a","b","a"] becomes ["a","b"]. The list must support clear and addAll, and
     * null is returned as is.
     */
    public static List<String> removeDuplicates(List<String> arr) {
        if (arr == null) return arr;
        Set<String> set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        for (String cd : arr) {
            if (set.add(cd)) {
                newList.add(cd);
            }
        }
        arr.clear();
        arr.addAll(newList);
        return arr;
    }

    public static long parseDateTime(String timeString) {
        return parseTime(timeString, dateTimeFormat);
    }

    /**
     * Parses the text as an int and pads a single digit: "7" gives "07" and "012" gives "12".
     * Non-numeric text throws NumberFormatException.
     */
    public static String padZero(String number) {
        final int dot = Integer.valueOf(number);
        if (dot < 10) {
            return "0" + dot;
        } else {
            return dot + "";
        }
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Closes the soft keyboard for the window that holds the given view, found through the view's
     * window token.
     */
    public static void hideKeyboard(Context mContext, View view) {
        ((InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps the first three and last four of each eleven digits matched, so "13812345678" becomes
     * "138****5678". Text without such a run is returned unchanged.
     */
    public static String maskPhoneNumber(String phone){
        if (isEmptyString(phone)) {
            return "";
        }
        String regex = "(\\d{3})\\d{4}(\\d{4})";
        String replacement = "$1****$2";
        return phone.replaceAll(regex, replacement);
    }

    public static boolean isValidEmail(String email) {
        // Requires a letter or digit at both ends of the local part and of the domain, with word
        // characters, dots or hyphens between them. After the last required dot comes a part that
        // starts and ends with a letter, such as "com" or "co.uk".
        String check = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(check)) {
            return false;
        } else {
            return email.matches(check);
        }
    }

    public static boolean containsEmoji(String str) {
        // The two surrogate-pair ranges cover U+1F000 to U+1F7FF, and the last range covers U+2600
        // to U+27FF. find reports a match anywhere in the string.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static boolean isEmptyOrNull(CharSequence str) {
        // Also treats the literal text "null" as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * Runs the system ping with three packets and blocks until it exits. Only exit status 0 counts
     * as reachable, and the process is destroyed in finally in every case.
     */
    public final static boolean pingNetwork() {
        boolean result = false;
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        try {
            process = runtime.exec("ping -c 3 www.baidu.com");
            int exit = process.waitFor();
            if (exit == 0) {
                result = true;
            }
            LogUtils.logWithTag("测试数据 --->>> Avalible", "Process:" + (exit == 0 ? " 有网络 " : "没有网络"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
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

    /**
     * Opens and closes an HTTPS stream to a fixed host. Any exception yields false, including
     * NetworkOnMainThreadException when this is called on the main thread.
     */
    public static boolean isNetworkConnected() {
        try {
            URL url = new URL("https://www.baidu.com");
            url.openStream().close();
            LogUtils.log("测试数据 --->>> 有网络 --->>>");
        } catch (Exception e1) {
            LogUtils.log("测试数据 --->>> IOException --->>>");
            e1.printStackTrace();
            LogUtils.log("测试数据 --->>> 没有网络 --->>>");
            return false;
        }
        return true;
    }

    // Checks that a string is a valid phone number.
    public static boolean isValidPhoneNumber(String phone) {
        // Every "+86" is removed first, and then 6 to 20 digits must remain: "+8613812345678"
        // passes as "13812345678".
        if (phone != null && !"".equals(phone) && phone.contains("+86")) {
            phone = phone.replace("+86", "");
        }
        Pattern r = Pattern.compile("^\\d{6,20}$");
        Matcher m = r.matcher(phone);
        return m.matches();
    }

    public static boolean isValidPassword(String password) {
        // Accepts 8 to 30 word characters only, meaning ASCII letters, digits and underscore.
        Pattern r = Pattern.compile("^\\w{8,30}$");
        Matcher m = r.matcher(password);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    public static boolean is5GWifi(Context context) {
        boolean is5G = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The frequency is in MHz, and the open range 4900 to 5900 marks the 5 GHz band, so 5180
        // gives true and 2437 gives false.
        int wifiFrequency = wifiManager.getConnectionInfo().getFrequency();
        if (wifiFrequency > 4900 && wifiFrequency < 5900) {
            is5G = true;
        }
        return is5G;
    }

    public static boolean isOffline(String status) {
        // Matches "offline" exactly, with case counted.
        return !TextUtils.isEmpty(status) && status != null && status.equals("offline") ;
    }

    /**
     * The handler must be non-null; the message is queued for the handler's thread.
     */
    public static void sendMessage(Handler handler, int what, String obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        // Built once from the application context. Its view is taken from a makeText toast because
        // a Toast built with its constructor has no view.
        if (currentToast == null){
            Toast base = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            View view = base.getView(); // 使用 Toast 默认的 View 控件
            currentToast = new Toast(context.getApplicationContext());
            currentToast.setView(view);
        }
        currentToast.setText(msg);
        // Gravity and duration are set on every call because the same Toast is reused.
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
