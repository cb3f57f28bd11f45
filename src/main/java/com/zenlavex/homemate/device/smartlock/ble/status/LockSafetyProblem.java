/*
 * Turns a numeric lock problem type into the texts and icon resource ids shown for it, reading
 * every string from the Context's resources. One constructor works from a DeviceStatus and handles
 * types -3, -2 and 0 to 4, plus a default. The other works from a StatusRecord, handles types 5 to
 * 13 plus a default, and looks up the bound door user by the record's value2. Both constructors
 * finish by prefixing solution with the localized solution heading and a colon and line break, and
 * then set the solution icon. After construction the object is a serializable holder read through
 * getters, with a few setters for values the constructors leave at 0 or null.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;

import java.io.Serializable;

/**
 * 智能锁问题
 */
public class LockSafetyProblem implements Serializable {
    /**
     * Decides which strings each constructor loads, and which of the two values getSecurityState
     * returns.
     */
    private int problemType;
    /**
     * Taken unscaled from DeviceStatus.getUpdateTime, or as the StatusRecord time multiplied by
     * 1000; type 0 in the DeviceStatus constructor forces it to 0.
     */
    private long problemCastTime;
    private String title;
    private String tip;
    private String tip2;
    private String solutionTitle;
    private String solution;
    private String solution2;
    private String homeTip;
    /**
     * Copied from DeviceStatus.getUpdateTime or StatusRecord.getCreateTime; type 0 resets it to 0.
     */
    private long updateTime;
    /**
     * Public field set only by the StatusRecord constructor, from the record's message id, or by
     * setProblemId; it stays null for DeviceStatus-based problems.
     */
    public String problemId;
    private int iconResId;//蓝牙锁使用图标
    private int iconSolutionResId;//蓝牙锁使用图标
    /**
     * No constructor sets either text color id, so both stay 0 until their setters are called.
     */
    private int homeTiptextColorResId;
    private int securityTiptextColorResId;
    /**
     * Set only for type 4 in the DeviceStatus constructor, where sub-devices get -1; otherwise it
     * stays 0.
     */
    private int iconSolutionHelpResId;
    /**
     * Filled only in the sub-device branches of types 1, 2 and 4; null otherwise unless
     * setLinkText is called.
     */
    private String linkText;

    /**
     * Fills the fields for a device-state problem. A null deviceStatus leaves both times at 0, and
     * a null device sends types 1 and 2 to their generic branch.
     */
    public LockSafetyProblem(Context context, int problemType, Device device, DeviceStatus deviceStatus) {
        this.problemType = problemType;

        if (deviceStatus != null) {
            setProblemCastTime(deviceStatus.getUpdateTime());
            updateTime = deviceStatus.getUpdateTime();
        }

        // Default small warning icon; cases 0, 1, 2 and 4 replace it, and iconSolutionResId copies
        // whatever value is left at the end.
        iconResId = R.drawable.icon_lock_warn_small;

        Resources resources = context.getResources();
        // Heading placed in front of solution after the switch; case 4 blanks it for sub-devices.
        String solutionEx = resources.getString(R.string.solution);
        switch (problemType) {
            case -3:
                homeTip = resources.getString(R.string.safe);
                break;
            // Any type other than -3, -2 and 0 to 4 gets the hub-offline texts. Its position in
            // the middle of the switch has no effect, because it ends with break.
            default:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_offline);
                break;

            case -2:
                homeTip = resources.getString(R.string.sensor_normal);
                break;
            case 1:
            case 2:
                // title and solutionTitle are both null on entry, so this loads the lock-offline
                // title into solutionTitle and copies it into title.
                title = TextUtils.isEmpty(solutionTitle) ? (solutionTitle = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE)) : solutionTitle;
                iconResId = R.drawable.icon_t1_offline;
                // The sub-device check comes first, so a device that passes both checks gets the
                // three-part sub-device solution with linkText.
                if (device != null && ProductManager.getInstance().isSubDeviceInList(device)) {
                    solution = resources.getString(R.string.p20_lock_offline_solution);
                    linkText = resources.getString(R.string.p20_lock_offline_solution_2);
                    solution2 = resources.getString(R.string.p20_lock_offline_solution_3);
                } else if (device != null && ProductManager.getInstance().isFamilyModel(device.getModel())) {
                    solution = resources.getString(R.string.C1_LOCK_OFFLINE_SOLUTION);
                } else {
                    // tip is still null at this point, so this branch always loads the generic
                    // lock-offline tip.
                    if (TextUtils.isEmpty(tip)) {
                        tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TIP);
                    }
                    solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_ONLINE_LOCK_ONLINE_SOLUTION);
                }
                homeTip = resources.getString(R.string.home_lock_tip_offline);
                iconResId = R.drawable.icon_t1_offline;
                break;

            case 3:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_TITLE);
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_LOW_BATTERY_SOLUTION);
                homeTip = resources.getString(R.string.battery_low);
                break;

            case 4:
                title = resources.getString(R.string.door_unlock);
                // solutionTitle starts as the unlock title, but J6 and sub-devices replace it with
                // the door_unlock text, so it matches title.
                solutionTitle = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TITLE);
                boolean isJ6Device = ProductManager.getInstance().isJ6Device(device);
                boolean isSubDevice = ProductManager.getInstance().isSubDeviceInList(device);
                if (isJ6Device || isSubDevice) {
                    solutionTitle = resources.getString(R.string.door_unlock);
                }
                tip = resources.getString(R.string.pls_close_lock);
                tip2 = resources.getString(R.string.lock_exception_on_locked);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_SOLUTION);
                if (isJ6Device) {
                    solution = resources.getString(R.string.S2_LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_SOLUTION);
                    iconSolutionHelpResId = R.drawable.pic_doors2_answer;
                } else if (isSubDevice) {
                    boolean isSub462 = ProductManager.getInstance().isSub462(device);
                    String sub4626Tip = isSub462 ? resources.getString(R.string.lock_unlock_help_with_face) : resources.getString(R.string.p20_lock_unlock_1);
                    solution = sub4626Tip;
                    // Blanking the heading makes the final solution start with only a colon and a
                    // newline before the chosen sub-device text.
                    solutionEx = "";
                    linkText = resources.getString(R.string.p20_lock_unlock_2);
                    iconSolutionHelpResId = -1;
                } else {
                    // The leading newline starts solution2 on its own line.
                    solution2 = "\n" + resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_SOLUTION2);
                }
                homeTip = resources.getString(R.string.door_unlock);
                iconResId = R.drawable.icon_t1_dangerous;
                // This runs after the branches above, so for Sub401 devices it overrides the
                // door_unlock title and homeTip set earlier.
                if (ProductManager.getInstance().isSub401(device)) {
                    title = resources.getString(R.string.lock_un_closed_olock);
                    homeTip = resources.getString(R.string.lock_un_closed_olock);
                }
                break;

            case 0:
                solutionTitle = title = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_SOLUTION);
                homeTip = resources.getString(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_TITLE);
                iconResId = R.drawable.icon_t1_offline;
                // Type 0 ignores the status time and clears both timestamps to 0, even when
                // deviceStatus was given.
                setProblemCastTime(0);
                updateTime = 0;
                break;

        }
        // Runs for every type: solution becomes the heading, a colon, a newline and then the text.
        // For -3 and -2, solution is still null here, so string concatenation appends the word
        // null.
        solution = solutionEx + ":\n" + solution;
        // The solution icon mirrors the final list icon, for example icon_t1_offline for types 0
        // to 2.
        iconSolutionResId = iconResId;
    }

    /**
     * Fills the fields for an event from a status record. A null statusRecord leaves problemId
     * null and both times at 0, and the user name stays "--" for types 7, 8 and 11.
     */
    public LockSafetyProblem(Context context, int problemType, Device device, StatusRecord statusRecord) {
        this.problemType = problemType;
        if (statusRecord != null) {
            problemId = statusRecord.getMessageId();
            // The record time is multiplied by 1000, so for example 1,500 becomes 1,500,000.
            setProblemCastTime(statusRecord.getTime() * 1000L);
            updateTime = statusRecord.getCreateTime();
        }
        Resources resources = context.getResources();
        String solutionEx = resources.getString(R.string.solution);
        switch (problemType) {
            case -3:
                homeTip = resources.getString(R.string.safe);
                break;
            case -2:
                homeTip = resources.getString(R.string.sensor_normal);
                break;
            // Types 8, 7 and 11 fall through into one block. Each sets title only while it is
            // empty, so the first case entered wins: type 8 keeps the FP title, which the 7 and 11
            // steps leave untouched. All three then share the rest of the block.
            case 8:
                title = TextUtils.isEmpty(title) ?
                        (title = resources.getString(R.string.Localizable_T1Alarm_StressUnlockWithFPTitle)) : title;
            case 7:
                title = TextUtils.isEmpty(title) ?
                        (title = resources.getString(R.string.Localizable_T1Alarm_StressUnlockWithPwdTitle)) : title;
            case 11:
                title = TextUtils.isEmpty(title) ?
                        (title = resources.getString(R.string.Localizable_T1Alarm_StressUnlockWithCardTitle)) : title;

                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_URGENT_UNLOCK_SOLUTION);

                String user = "--";
                String userName = "--";
                if (device != null && statusRecord != null) {
                    // Finds the user bound to this lock address with authorized id value2 at the
                    // record's creation time; a null result keeps the "--" placeholders.
                    DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedIdAndTime(device.getExtAddr(), statusRecord.getValue2(), statusRecord.getCreateTime());
                    if (doorUserBind != null) {
                        user = doorUserBind.getName();
                        if (TextUtils.isEmpty(user)) {
                            // A bound user without a name is labelled with the user string
                            // followed by the id, so value2 3 gives that string followed by 3.
                            user = resources.getString(R.string.user) + statusRecord.getValue2();
                        }
                        userName = user;
                    } else {
                        MyLogger.kLog().d("doorUserBind:" + doorUserBind);
                    }
                } else {
                    MyLogger.kLog().w("device is null");
                }

                // Builds two lines: the user2 label, a space and the name, then the check-on-time
                // text.
                tip = resources.getString(R.string.user2) + " " + userName + "\n" + resources.getString(R.string.pls_check_ontime);
                homeTip = userName + resources.getString(R.string.home_lock_tip_urgen_unlock);
                break;

            case 5:
                title = resources.getString(R.string.home_lock_tip_unlock_fail_many_times);
                tip = resources.getString(R.string.t1_alarm_tip_validate_fail_many_times) + "," + resources.getString(R.string.pls_check_ontime);
                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_unlock_fail_many_times);
                break;

            case 6:
                title = resources.getString(R.string.t1_alarm_title_key_unlock);
                tip = resources.getString(R.string.pls_check_ontime);
                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_key_unlock);
                break;

            case 9:
                title = resources.getString(R.string.t1_alarm_title_unlock_on_protecting);
                tip = resources.getString(R.string.t1_alarm_tip_unlock_on_protecting) + "," + resources.getString(R.string.pls_check_ontime);
                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = resources.getString(R.string.inner_door_unlock);
                break;

            case 10:
                title = resources.getString(R.string.violence_open_lock);
                tip = resources.getString(R.string.pls_check_ontime);
                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = resources.getString(R.string.violence_unlock);
                break;
            // Types 12 and 13 set only title and homeTip, so tip stays null and solution gets only
            // the prefix added after the switch.
            case 12:
                title = resources.getString(R.string.guests_visiting);
                homeTip = resources.getString(R.string.guests_visiting);
                break;
            case 13:
                title = resources.getString(R.string.someone_stay_alarm);
                homeTip = resources.getString(R.string.someone_stay_alarm);
                break;

            // Catches every other type, including 0 to 4 when they are passed to this constructor,
            // and uses the unlock texts; J6 and sub-devices get the door_unlock title.
            default:
                title = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TITLE);
                if (ProductManager.getInstance().isJ6Device(device)
                        || ProductManager.getInstance().isSubDeviceInList(device)) {
                    title = resources.getString(R.string.door_unlock);
                }
                tip = resources.getString(R.string.LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK_TIP);
                solution = resources.getString(R.string.LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES_SOLUTION);
                homeTip = resources.getString(R.string.home_lock_tip_unlock_fail_many_times);
                break;
        }
        solution = solutionEx + ":\n" + solution;
        // Unlike the DeviceStatus constructor, this one always sets both icons to the danger icon,
        // whatever the type.
        iconResId = R.drawable.icon_lock_danger_small;
        iconSolutionResId = R.drawable.icon_lock_danger_small;
    }

    private void setProblemCastTime(long problemCastTime) {
        this.problemCastTime = problemCastTime;
    }

    public String getHomeTip() {
        return homeTip;
    }

    public int getHomeTiptextColorResId() {
        return homeTiptextColorResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconSolutionHelpResId() {
        return iconSolutionHelpResId;
    }

    public int getIconSolutionResId() {
        return iconSolutionResId;
    }

    public String getLinkText() {
        return linkText;
    }

    public long getProblemCastTime() {
        return problemCastTime;
    }

    public String getProblemId() {
        return problemId;
    }

    public int getProblemType() {
        return problemType;
    }

    /**
     * 得到安全状态
     *
     * @return 问题类型为0~4时返回1，其他返回2
     */
    public int getSecurityState() {
        // Types -3 and -2, and every record-based type from 5 up, fall to the default and return
        // 2.
        final int problemType = this.problemType;
        switch (problemType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return 1;
            }

            default:
                return 2;
        }
    }

    public int getSecurityTiptextColorResId() {
        return securityTiptextColorResId;
    }

    public String getSolution() {
        return solution;
    }

    public String getSolution2() {
        return solution2;
    }

    public String getSolutionTitle() {
        return solutionTitle;
    }

    public String getTip() {
        return tip;
    }

    public String getTip2() {
        return tip2;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setHomeTip(String homeTip) {
        this.homeTip = homeTip;
    }

    public void setHomeTiptextColorResId(int homeTiptextColorResId) {
        this.homeTiptextColorResId = homeTiptextColorResId;
    }

    public void setIconSolutionResId(int iconSolutionResId) {
        this.iconSolutionResId = iconSolutionResId;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public void setSecurityTiptextColorResId(int securityTiptextColorResId) {
        this.securityTiptextColorResId = securityTiptextColorResId;
    }

    public void setSolutionTitle(String solutionTitle) {
        this.solutionTitle = solutionTitle;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    @Override
    public String toString() {
        // Leaves out solutionTitle, iconSolutionHelpResId and securityTiptextColorResId, so those
        // values do not appear in this text.
        return "LockSafetyProblem{" +
                "problemType=" + problemType +
                ", problemCastTime='" + problemCastTime + '\'' +
                ", title='" + title + '\'' +
                ", tip='" + tip + '\'' +
                ", tip2='" + tip2 + '\'' +
                ", solution='" + solution + '\'' +
                ", solution2='" + solution2 + '\'' +
                ", homeTip='" + homeTip + '\'' +
                ", updateTime=" + updateTime +
                ", problemId='" + problemId + '\'' +
                ", iconResId=" + iconResId +
                ", iconSolutionResId=" + iconSolutionResId +
                ", homeTiptextColorResId=" + homeTiptextColorResId +
                ", linkText=" + linkText +
                '}';
    }


}
