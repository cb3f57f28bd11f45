/*
 * Packs and unpacks infrared air-conditioner state as four ints (level, mode, flag, speed), each
 * split into fields through StringUtil2.getBits and setBits. buildStatus loads a remote's stored
 * DeviceStatus, applies one key code to it and returns it. applyRemoteState copies a
 * KKACManagerV2's current state into a RemoteCodeInfo. A 0x88 marker at offset 8 tags a value
 * whose temperature word has been written. The class also maps mode ids to display strings and
 * field names to numeric ids.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.res.Resources;

import com.hzy.tvmao.KKACManagerV2;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.util.StringUtil2;

public class AcStateHelper {

    /**
     * These bounds match the direct temperature codes: the suffixes of CODE_TEMP_BASE and
     * CODE_TEMP_LIMIT are 16 and 30.
     */
    public static final int MIN_TEMP = 16;

    public static final int MAX_TEMP = 30;

    /**
     * Written into the byte at offset 8 by markValue and compared by isMarked.
     */
    private static final int MARK_VALUE = 0x88;

    public final static int WIND_COLD = 0;
    public final static int WIND_WARM = 1;

    public static final int MODE_COLD = 0;
    public static final int MODE_WARM = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_FAN = 3;
    public static final int MODE_DRY = 4;

    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_DRY = 1;
    public static final int LEVEL_COMFORT = 2;
    public static final int LEVEL_WET = 3;

    public static final int STATE_ON = 1;
    public final static int STATE_OFF = 0;


    /**
     * buildStatus matches these key codes by exact string comparison. Each one parses as a number
     * below CODE_TEMP_BASE, so none is taken for a temperature code.
     */
    public final static String KEY_MODEL = "311011";
    public final static String KEY_WIND_SPEED = "311004";
    public final static String KEY_TEMP_DOWN = "311000";
    public final static String KEY_TEMP_UP = "311003";
    public final static String KEY_POWER = "311001";
    public final static String KEY_SWING = "311009";
    public final static String KEY_UD_WIND_MODE = "311005";
    public final static String KEY_AUX = "311006";
    public final static String KEY_SLEEP = "311007";
    public final static String KEY_TIMER = "311010";

    /**
     * The range is inclusive, and a code's last two digits are the temperature. For example,
     * 311024 gives 24.
     */
    public final static int CODE_TEMP_BASE = 311016;
    public final static int CODE_TEMP_LIMIT =311030;
    //temp value is from bit16 to bit31(big endian);

    public static DeviceStatus buildStatus(String deviceId, String command) {
        // With no stored status, the four locals stay 0 and a fresh DeviceStatus is filled with
        // them at the end.
        DeviceStatus remoteStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        int level = 0;
        int mode = 0;
        int flag = 0;
        int speed = 0;
        if (remoteStatus != null) {
            level = remoteStatus.getValue1();
            mode = remoteStatus.getValue2();
            flag = remoteStatus.getValue3();
            speed = remoteStatus.getValue4();
        }else{
            remoteStatus = new DeviceStatus();
        }

        // Ensures the speed value carries the marker. For example, a stored speed of 0 becomes
        // 0x8800, and its other fields are left as they were.
        if (!isMarked(speed)) {
            speed = markValue(speed);
        }
        // Each recognised key writes a fixed number into the low byte of level, and some keys also
        // write the low byte of mode or a field of flag. The constants serve as plain numbers
        // here: MODE_COLD is 0 and WIND_WARM is 1. An unrecognised command changes nothing in this
        // chain.
        if(command.equals(KEY_MODEL)){
            level = setPowerBits(level, MODE_COLD);
        }else if (command.equals(KEY_WIND_SPEED)) {
            level = setPowerBits(level, WIND_WARM);
        } else if (command.equals(KEY_TEMP_DOWN)) {
            level = setPowerBits(level, MODE_COLD);
            mode = setModeBits(mode, 0);
        } else if (command.equals(KEY_TEMP_UP)) {
            level = setPowerBits(level, MODE_COLD);
            mode = setModeBits(mode, 1);
        } else if (command.equals(KEY_POWER)) {
            level = setPowerBits(level, MODE_COLD);
            mode = setModeBits(mode, 4);
        } else if (command.equals(KEY_UD_WIND_MODE)) {
            level = setPowerBits(level, MODE_COLD);
            flag = setSpeedBits(flag, 1);
        } else if (command.equals(KEY_AUX)) {
            level = setPowerBits(level, MODE_COLD);
            flag = setSpeedBits(flag, 2);
        } else if (command.equals(KEY_SLEEP)) {
            level = setPowerBits(level, MODE_COLD);
            flag = setSpeedBits(flag, 3);
        } else if (command.equals(KEY_SWING)) {
            level = setPowerBits(level, MODE_COLD);
            flag = setSwingBits(flag, 1);
        } else if (command.equals(KEY_TIMER)) {
            level = setPowerBits(level, MODE_COLD);
            flag = setSwingBits(flag, 0);
        }
        //直接设的温度
        try {
            // Every command is also tried as a direct temperature code. A non-numeric command
            // throws, is logged and keeps the key updates above. For example, "311024" is in
            // range, so 24 goes into speed's high word, level's low byte becomes 0 and speed is
            // marked again.
            int code = Integer.parseInt(command);
            if (code >= CODE_TEMP_BASE && code <= CODE_TEMP_LIMIT) {
                int temp = Integer.parseInt(command.substring(4, command.length()));
                level = AcStateHelper.setPowerBits(level, 0);
                speed = AcStateHelper.setTempBits(speed, temp);
                speed = AcStateHelper.markValue(speed);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // All four fields are always written back, including those the command did not touch.
        remoteStatus.setValue1(level);
        remoteStatus.setValue2(mode);
        remoteStatus.setValue3(flag);
        remoteStatus.setValue4(speed);
        return remoteStatus;
    }

    /**
     * An unknown mode id yields an empty string instead of a label.
     */
    public static String getModeName(int mode) {
        Resources r = ViHomeProApp.getAppContext().getResources();
        switch (mode) {
            case MODE_COLD:
                return r.getString(R.string.ac_commands_cold_wind);
            case MODE_WARM:
                return r.getString(R.string.ac_commands_warm_wind);
            case MODE_FAN:
                return r.getString(R.string.ac_state_model_fan);
            case MODE_AUTO:
                return r.getString(R.string.ac_state_auto);
            case MODE_DRY:
                return r.getString(R.string.ac_state_model_dry);
        }
        return "";
    }

    /**
     * Maps a field name to an id from 1 to 7, and unknown names return 0. A null name makes the
     * String switch throw NullPointerException.
     */
    public static int fieldIdFromName(String field) {
        switch (field) {
            case "power":
                return 1;
            case "mode":
                return 2;
            case "temperatureUp":
                return 3;
            case "temperatureDown":
                return 4;
            case "windSpeed":
                return 5;
            case "swing":
                return 6;
            case "udWindMode":
                return 7;
        }
        return 0;
    }

    /**
     * getModeField, getSpeedField and getModeBits all read the same low byte; they differ only in
     * which int the caller passes.
     */
    public static int getModeField(int level) {
        return StringUtil2.getBits(level, 0, 8);
    }

    public static int getSpeedField(int level) {
        return StringUtil2.getBits(level, 0, 8);
    }

    public static int getHighWord(int temp) {
        return StringUtil2.getBits(temp, 16, 16);
    }

    /**
     * Reads the byte at offset 8, where the marker and the swing field are kept.
     */
    public static int getMiddleByte(int flag) {
        return StringUtil2.getBits(flag, 8, 8);
    }

    public static int getModeBits(int level) {
        return StringUtil2.getBits(level, 0, 8);
    }

    /**
     * 根据远程获取信息更新远程模式;
     *
     * @param remoteCodeInfo
     */
    public static void applyRemoteState(RemoteCodeInfo remoteCodeInfo,KKACManagerV2 manager,Device remote) {
        // With no stored action, all four fields are written as 0. Otherwise mode takes the
        // current mode, speed takes the wind speed and up/down direction, and flag takes the
        // temperature and is marked.
        int level = 0;
        int mode = 0;
        int speed = 0;
        int flag = 0;
        Action remoteStatus = DeviceStatusDao.getInstance().getActionByDevice(remote);
        if (remoteStatus != null) {
            level = remoteStatus.getValue1();
            mode = remoteStatus.getValue2();
            speed = remoteStatus.getValue3();
            flag = remoteStatus.getValue4();
            // Only the low bytes, the swing byte and the temperature word are replaced from the
            // manager. Any other bits of the stored action carry over unchanged.
            level = setPowerBits(level, manager.getPowerState());
            mode = setModeBits(mode, manager.getCurModelType());
            speed = setSpeedBits(speed, manager.getCurWindSpeed());
            speed = setSwingBits(speed, manager.getCurUDDirect());
            flag=setTempBits(flag,manager.getCurTemp());
            flag=markValue(flag);
        }
        remoteCodeInfo.setLevel(level);
        remoteCodeInfo.setMode(mode);
        remoteCodeInfo.setSpeed(speed);
        remoteCodeInfo.setFlag(flag);
    }

    /**
     * True only when the byte at offset 8 equals 0x88, so an unmarked value of 0 gives false.
     */
    public static boolean isMarked(int value) {
        return StringUtil2.getBits(value, 8, 8) == MARK_VALUE;
    }

    public static int markValue(int value) {
        return StringUtil2.setBits(value, MARK_VALUE, 8, 8);
    }

    /**
     * Each setter replaces only its own field and returns the new int, so the result must be
     * stored back; the input value itself is not changed.
     */
    public static int setModeBits(int level, int mode) {
        return StringUtil2.setBits(level, mode, 0, 8);
    }

    public static int setPowerBits(int level, int state) {
        return StringUtil2.setBits(level, state, 0, 8);
    }

    public static int setTempBits(int temp, int value) {
        return StringUtil2.setBits(temp, value, 16, 16);
    }

    /**
     * Writes the same byte that markValue uses; callers in this class apply it to a different int
     * than the one they mark.
     */
    public static int setSwingBits(int flag, int swing) {
        return StringUtil2.setBits(flag, swing, 8, 8);
    }

    public static int setSpeedBits(int flag, int speed) {
        return StringUtil2.setBits(flag, speed, 0, 8);
    }
}
