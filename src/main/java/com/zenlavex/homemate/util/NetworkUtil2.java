/*
 * Network and device helpers: connectivity checks, the preferred APN, the eth0 MAC address, an
 * Ethernet on/off broadcast, and a runner that feeds commands to a root shell. execShellCommand
 * stores the directory from any cd command in the static currentDir and changes to it before each
 * later command, so successive calls act like one shell session. isEthernetUp builds on it by
 * scanning busybox ifconfig output. The static fields are shared by every caller in the process.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class NetworkUtil2 {

    public final static String TYPE_ETHERNET = "eth";
    public final static String TYPE_MOBILE = "mobile";
    public final static String TYPE_WIFI = "WIFI";
    public static final String TYPE_UNKNOWN = "unknow";
    public final static String WIFI_STATUS_KEY = "wifiStatus";

    private static final String ETH0_ADDRESS_PATH = "/sys/class/net/eth0/address";

    private static String ENABLE_ETHERNET_ACTION = "com.android.action.enable_ethernet";
    private static String DISABLE_ETHERNET_ACTION = "com.android.action.disable_ethernet";

    public static String currentDir = "/";

    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static Uri PREFERRED_APN2_URI = Uri.parse("content://telephony/carriers/preferapn2");

    public static void sendEthernetBroadcast(Context context, boolean isEnabled) {
        Intent intent = new Intent();
        // true selects the enable action and false the disable action. The broadcast is implicit
        // and carries no extras.
        intent.setAction(isEnabled ? ENABLE_ETHERNET_ACTION : DISABLE_ETHERNET_ACTION);
        context.sendBroadcast(intent);
    }

    /**
     * Starts su, changes to currentDir, runs cmd, then writes exit so the shell ends and readLine
     * reaches end of stream; without the exit the read loop would block. The list begins with one
     * header line naming the command, followed by each line of standard output; standard error is
     * not read. An exception is printed and leaves whatever lines were gathered so far.
     */
    public static ArrayList<String> execShellCommand(String cmd) {
        DataOutputStream writer = null;
        DataInputStream reader = null;
        ArrayList<String> msgList = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec("su");
            writer = new DataOutputStream(process.getOutputStream());
            reader = new DataInputStream(process.getInputStream());

            writer.writeBytes("cd " + currentDir + "\n");
            writer.flush();

            msgList.add("执行命令： " + cmd);
            // Finds "cd " at the start of cmd or after a space or separator, and takes everything
            // after it as the new directory. For example, "cd /data" gives "/data".
            int cdIndex = cmd.indexOf("cd ");
            // A "cd " found after the start counts only when the character before it is a space,
            // ;, & or |, so in "abcd x" it is ignored. Only the first occurrence is examined.
            if (cdIndex > 0 && " ;&|".indexOf(cmd.charAt(cdIndex - 1)) < 0) {
                cdIndex = -1;
            }
            if (-1 != cdIndex) {
                // The buffer length is the number of characters after "cd ", so for "cd /data" at
                // index 0 it is 8 - 3 = 5.
                char[] buffer = new char[cmd.length() - (cdIndex + 3)];
                System.arraycopy(cmd.toCharArray(), cdIndex + 3, buffer, 0, cmd.length() - (cdIndex + 3));
                currentDir = new String(buffer);
            }
            writer.writeBytes(cmd + "\n");
            writer.flush();

            writer.writeBytes("exit\n");
            writer.flush();

            String line = null;
            while ((line = reader.readLine()) != null) {
                msgList.add(line);
            }

            // waitFor comes after the output has been drained, so the process cannot stall on a
            // full output pipe before exiting.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return msgList;
    }

    /**
     * 查询当前系统使用的APN
     */
    public static String getApnName(Context context) {
        // Queries the preferapn provider first and tries preferapn2 only when the first query
        // gives null or no rows. Returns the apn column of the first row found, or null when
        // neither query yields one or a query throws.
        String apnName = null;
        try {
            Cursor cursor = context.getContentResolver().query(
                    PREFERRED_APN_URI, null,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    apnName = cursor.getString(cursor.getColumnIndex("apn"));
                    cursor.close();
                    return apnName;
                }
                cursor.close();
            }

            cursor = context.getContentResolver().query(
                    PREFERRED_APN2_URI, null,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    apnName = cursor.getString(cursor.getColumnIndex("apn"));
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return apnName;
    }

    /**
     * 从URL中获取文件名称
     */
    public static String getFileNameFromUrl(String url) {
        // 询问路径中的问好
        int ask = url.lastIndexOf('?');
        String name = null;
        // A '?' at index 0 or 1 is ignored and the name runs to the end of the string. Otherwise
        // the name is the text between the last '/' and the '?', so "a/b/app.apk?v=2" gives
        // "app.apk". With no '/', lastIndexOf gives -1 and the name starts at index 0.
        if (ask > 1) {
            name = url.substring(url.lastIndexOf('/') + 1, ask);
        } else {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        // A blank name, as from a URL ending in '/', becomes a random UUID with an .apk suffix.
        if (name == null || "".equals(name.trim())) {// 如果获取不到文件名称
            // 通过随机UUID命名
            name = UUID.randomUUID() + ".apk";
        }
        return name;
    }

    public static String getEthernetMac() {
        try {
            // Returns the first line of the eth0 sysfs address file, or an empty string when it
            // cannot be read. An empty file gives null, since readLine returns null at end of
            // stream.
            return readFirstLine(ETH0_ADDRESS_PATH);
        } catch (IOException e) {
            MyLogger.kLog().e(e);
            return "";
        }
    }

    public static boolean isEthernetUp() {
        // Ethernet counts as up when any output line starts with eth0. The header line added by
        // execShellCommand starts with other text, so it never matches. If su cannot be started,
        // the list is empty and the result is false.
        ArrayList<String> list = NetworkUtil2.execShellCommand("busybox ifconfig");
        if (!CollectionUtils.isEmptyCollection(list)) {
            boolean uped = false;
            for (int i = 0; i < list.size(); i++) {
                String x = list.get(i);
                if (x.indexOf("eth0") == 0) {
                    uped = true;
                }
            }
            return uped;
        } else {
            return false;
        }
    }

    /**
     * 判断网络是否链接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                info = infos[i];
                // Returns true on the first network that is connected or still connecting, so a
                // true result does not mean traffic can flow yet.
                if (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String readFirstLine(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path), 256);
        // The finally block closes the file whether readLine returns or throws.
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    /** Same as isNetworkConnected. */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
