/*
 * Collects device, app, network and carrier facts from Android system services for the analytics
 * code, and keeps a signal-strength figure up to date. Several lookups return a fallback (null,
 * -1, "1.0", "app_android" or false) instead of throwing. getCurrentNetDBM is different: it
 * registers a listener that keeps writing a dBm value into the AppConfig held by EventManager. For
 * some network types it calls getProvidersName, whose URL-encoded result it compares against
 * literals that encodeName encodes the same way.
 */
package com.velravik.libanalytics.http.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.velravik.libanalytics.http.AppConfig;
import com.velravik.libanalytics.http.EventManager;
import com.velravik.libanalytics.http.enums.NetOperator;
import com.velravik.libanalytics.http.enums.NetType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * True only when the calling app's own package holds the permission; isNetworkConnected uses
     * it as a guard.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The ID is upper-cased with the default locale; a null setting is returned as null rather
     * than converted.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return null;
        }
        return androidId.toUpperCase();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package, so a failed lookup
     * is distinguishable from a real code.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * Any exception from the lookup leaves the "1.0" default in place.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Each call registers another listener and none is unregistered here; every callback
     * overwrites AppConfig's signal intensity, and nothing is written while EventManager has no
     * AppConfig.
     */
    public static void getCurrentNetDBM(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new PhoneStateListener() {
            // Kept as fields, so the last computed value survives between callbacks of this
            // listener.
            private int asu = 0;
            private int lastSignal = 0;

            @Override
            public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Get the GSM signal strength
                String signalInfo = signalStrength.toString();

                String[] params = signalInfo.split(" ");
                AppConfig appConfig = EventManager.getAppConfig();
                // 13 is TelephonyManager.NETWORK_TYPE_LTE, matching the 4G comment; the network
                // type is read afresh for each branch test.
                if (telephonyManager.getNetworkType() == 13) {
                    // 4G
                    asu = signalStrength.getGsmSignalStrength();
                    // Converts ASU to dBm with 2 × ASU − 113; for example an ASU of 20 gives −73
                    // dBm, while the "unknown" ASU of 99 gives 85, which the negative check below
                    // discards.
                    lastSignal = 2 * asu - 113;
                    // getCellSignalStrengths exists only from API 29; there, any LTE entry
                    // replaces the ASU estimate, and with several LTE entries the last one wins.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        for (CellSignalStrength cellSignal : signalStrength.getCellSignalStrengths()) {
                            if (cellSignal instanceof CellSignalStrengthLte) {
                                lastSignal = cellSignal.getDbm();
                            }
                        }
                    }
                    // Only negative values are stored, so a positive result from the ASU formula
                    // leaves the previous intensity unchanged.
                    if (appConfig != null && lastSignal < 0) {
                        appConfig.setSignal_intensity(lastSignal);
                        Log.d("Event-->", "onSignalStrengthsChanged: setSignal_intensity" + lastSignal);

                    }
                } else if (telephonyManager.getNetworkType() == 8 || telephonyManager.getNetworkType() == 10 || telephonyManager.getNetworkType() == 9 || telephonyManager.getNetworkType() == 3) {
                    //3G
                    String providersName = DeviceUtils.getProvidersName(context);

                    // The four type codes tested above are TelephonyManager's HSDPA, HSPA, HSUPA
                    // and UMTS. The carrier is compared in URL-encoded form because
                    // getProvidersName returns it encoded; the first literal fixes the intensity
                    // at −1, the other two take the CDMA or EVDO dBm, and any other carrier leaves
                    // the value untouched.
                    if (encodeName("中国移动").equals(providersName)) {
                        if (appConfig != null) {
                            appConfig.setSignal_intensity(-1);
                        }
                    } else if (encodeName("中国联通").equals(providersName)) {
                        if (appConfig != null) {
                            int cdmaDbm = signalStrength.getCdmaDbm();
                            appConfig.setSignal_intensity(cdmaDbm);
                            Log.d("Event-->", "onSignalStrengthsChanged: setSignal_intensity  cdmaDbm: " + cdmaDbm);
                        }
                    } else if (encodeName("中国电信").equals(providersName)) {
                        if (appConfig != null) {
                            int evdoDbm = signalStrength.getEvdoDbm();
                            appConfig.setSignal_intensity(evdoDbm);
                            Log.d("Event-->", "onSignalStrengthsChanged: setSignal_intensity  evdoDbm: " + evdoDbm);
                        }
                    }
                } else {
                    // Unlike the LTE branch, this value is stored without the negative check, so
                    // an ASU of 99 is stored as 85.
                    int gsmSignalStrength = 2 * signalStrength.getGsmSignalStrength() - 113;
                    if (appConfig != null) {
                        appConfig.setSignal_intensity(gsmSignalStrength);
                        Log.d("Event-->", "onSignalStrengthsChanged: setSignal_intensity  dbm: " + gsmSignalStrength);
                    }
                }
            }

        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }


    /**
     * Encodes the same way as getProvidersName so literals can be compared with its output;
     * appending "" turns a null name into the text "null", and on UnsupportedEncodingException the
     * raw name is returned.
     */
    private static String encodeName(String name) {
        try {
            return URLEncoder.encode(name + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return name;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The field text is used as a regex prefix as given and matches() requires the whole line to
     * fit, so for "Processor" a line "Processor : AArch64 rev 4" yields "AArch64 rev 4". Returns
     * null when no line matches; read errors propagate, and the finally block closes the reader in
     * every case.
     */
    public static String getFieldFromCpuinfo(String field) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        Pattern pattern = Pattern.compile(field + "\\s*:\\s*(.*)");
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    return matcher.group(1);
                }
            }
        } finally {
            reader.close();
        }
        return null;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Maps the utilcode NetworkUtils enum to this library's NetType values; unknown, no network
     * and any other constant all become OTHER.
     */
    public static String getNetworkType(NetworkUtils.NetworkType type) {
        switch (type) {
            case NETWORK_WIFI:
                return NetType.WIFI.getTypeValue();
            case NETWORK_4G:
                return NetType.LTE.getTypeValue();
            case NETWORK_3G:
                return NetType.SCDMA.getTypeValue();
            case NETWORK_2G:
                return NetType.GSM.getTypeValue();
            case NETWORK_UNKNOWN:
            case NETWORK_NO:
            default:
                return NetType.OTHER.getTypeValue();
        }
    }

    public static String getPlatform() {
        return "Android";
    }

    /**
     * Walks the running processes until one has the given pid; returns null when ActivityManager,
     * its process list or a match is absent.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return null;
        }
        Iterator iterator = processes.iterator();
        ActivityManager.RunningAppProcessInfo info;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
        } while (!(info.pid == pid));
        return info.processName;
    }

    /**
     * Picks a NetOperator by the leading digits of the SIM operator code, with two prefixes
     * mapping to the same operator. The name is returned URL-encoded in UTF-8, the form
     * getCurrentNetDBM compares against.
     */
    public static String getProvidersName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String providersName = null;
        String IMSI = telephonyManager.getSimOperator();
        // Returns NONE when the value is absent.
        if (IMSI == null) {
            return NetOperator.NONE.getTypeValue();
        }
        // An unmatched code leaves providersName null, which the "" concatenation below turns into
        // the string "null" before encoding.
        if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
            providersName = NetOperator.CHINA_MOBILE.getTypeValue();
        } else if (IMSI.startsWith("46001")) {
            providersName = NetOperator.CHINA_UNICOM.getTypeValue();
        } else if (IMSI.startsWith("46003")) {
            providersName = NetOperator.CHINA_TELECOM.getTypeValue();
        }
        String encode = null;
        try {
            encode = URLEncoder.encode(providersName + "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // encode stays null only when UTF-8 is rejected, in which case the unencoded name is
        // returned.
        return encode == null ? providersName : encode;
    }

    /**
     * A null context yields an empty string.
     */
    public static String getUserAgent(Context context) {
        if (context == null)
            return "";
        String userAgent = "";
        try {
            String packageName = context.getPackageName();
            // The pattern has no format specifiers, so String.format ignores the extra arguments
            // and returns "app_android"; the package lookups can still throw, and the catch
            // answers with the same text.
            userAgent = String.format("app_android",
                    context.getPackageManager().getPackageInfo(packageName, 0).versionName,
                    String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode),
                    android.os.Build.MODEL,
                    android.os.Build.VERSION.RELEASE,
                    context.getResources().getConfiguration().locale.getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "app_android";
        }
        return userAgent;
    }

    /**
     * Does a case-insensitive search for "aarch64" in the Processor line; false when the file can't
     * be read or has no such line.
     */
    public static boolean isCPU64() {
        String cpuinfo = null;
        try {
            cpuinfo = getFieldFromCpuinfo("Processor");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Locale.ROOT keeps the lower-casing independent of the device language, so the "aarch64"
        // match does not vary with locale.
        return cpuinfo != null && cpuinfo.toLowerCase(Locale.ROOT).contains("aarch64");
    }

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo needs this permission, so without it the method reports no network
        // instead of calling it.
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            // A network that exists but is still connecting or disconnected counts as not
            // connected.
            boolean available = netInfo.isConnected();
            if (available) {
                return true;
            }
        }
        return false;
    }

}
