/*
 * Reads and edits the credential slots of a door lock user record and picks free temporary user
 * ids. A DoorUserBind holds four fingerprint names and two password names. Numeric positions map
 * to the item keys fp1 to fp4 and pwd1, pwd2 through getFingerItem and getPwdItem, and setItem and
 * getvalue then read or write a slot by that key. A slot counts as set when its text is non-empty,
 * which drives the presence, validity, last-item and identity checks. Temporary ids are chosen
 * from 26 to 30 against the lock's currently valid authorizations.
 */
package com.zenlavex.homemate.ble.utils;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ConverterUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁用户工具类。
 */

public class DoorUserBindHelper {
    /*** 最小临时用户id为26。*/
    public final static int MIN_TEMP_USER_ID = 26;

    /*** 最大临时用户id为30。*/
    public final static int MAX_TEMP_USER_ID = 30;

    /**
     * 指纹 第1个位置
     */
    public final static int FP_POS_1 = 0;

    /**
     * 指纹 第2个位置
     */
    public final static int FP_POS_2 = 1;

    /**
     * 指纹 第3个位置
     */
    public final static int FP_POS_3 = 2;


    /**
     * 指纹 第4个位置
     */
    public final static int FP_POS_4 = 3;

    /**
     * 密码 第1个位置
     */
    public final static int PWD_POS_1 = 0;

    /**
     * 密码 第2个位置
     */
    public final static int PWD_POS_2 = 1;

    /**
     * Builds a new record with only the identifying fields set; the credential slots are left
     * unset and nothing is stored.
     */
    public static DoorUserBind getDoorUserBind(int authorizedId, String extAddr, String uid,String userId) {
        DoorUserBind doorUserBind = new DoorUserBind();
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setUid(uid);
        doorUserBind.setUserId(userId);
        return doorUserBind;
    }

    /**
     * 是否拥有指纹
     */
    public static boolean hasFg(DoorUserBind bleUser) {
        // True if any of the four fingerprint slots is non-empty; a null user gives false.
        return bleUser != null && (!StringUtil.isEmpty(bleUser.getFp1()) || !StringUtil.isEmpty(bleUser.getFp2()) || !StringUtil.isEmpty(bleUser.getFp3()) || !StringUtil.isEmpty(bleUser.getFp4()));
    }

    /**
     * 是否拥有密码
     */
    public static boolean hasPwd(DoorUserBind bleUser) {
        return bleUser != null && (!StringUtil.isEmpty(bleUser.getPwd1()) || !StringUtil.isEmpty(bleUser.getPwd2()));
    }

    /**
     * Positions outside 0 to 3 log an error and fall back to the first fingerprint slot; a null
     * user gives an empty string.
     */
    public static String getFingerName(DoorUserBind bleUser, int pos) {
        if (bleUser == null) return "";
        String name;
        switch (pos) {
            case FP_POS_1:
                name = bleUser.getFp1();
                break;
            case FP_POS_2:
                name = bleUser.getFp2();
                break;
            case FP_POS_3:
                name = bleUser.getFp3();
                break;
            case FP_POS_4:
                name = bleUser.getFp4();
                break;
            default:
                name = bleUser.getFp1();
                MyLogger.hlog().e("the pos can only be 0--3");
                break;
        }
        return name;
    }

    /**
     * Positions other than 0 and 1 log an error and fall back to the first password slot; a null
     * user gives an empty string.
     */
    public static String getPwdName(DoorUserBind bleUser, int pos) {
        if (bleUser == null) return "";
        String name;
        switch (pos) {
            case PWD_POS_1:
                name = bleUser.getPwd1();
                break;

            case PWD_POS_2:
                name = bleUser.getPwd2();
                break;

            default:
                name = bleUser.getPwd1();
                MyLogger.hlog().e("the pos can only be 0--1");
                break;
        }
        return name;
    }

    /**
     * Maps a position to the key that setItem and getvalue accept; unknown positions fall back to
     * fp1.
     */
    public static String getFingerItem(int pos) {
        String name;
        switch (pos) {
            case FP_POS_1:
                name = "fp1";
                break;
            case FP_POS_2:
                name = "fp2";
                break;
            case FP_POS_3:
                name = "fp3";
                break;
            case FP_POS_4:
                name = "fp4";
                break;

            default:
                name = "fp1";
                break;
        }
        return name;
    }


    /**
     * Same mapping for password positions, falling back to pwd1.
     */
    public static String getPwdItem(int pos) {
        String name;
        switch (pos) {
            case PWD_POS_1:
                name = "pwd1";
                break;
            case PWD_POS_2:
                name = "pwd2";
                break;

            default:
                name = "pwd1";
                break;
        }
        return name;
    }


    /**
     * Unknown keys are ignored. Besides the six credential slots it accepts name, userId and
     * delFlag, and the delFlag text is converted with ConverterUtils.toInt.
     */
    public static void setItem(DoorUserBind doorUserBind, String item, String name) {
        if (doorUserBind == null) return;
        if ("fp1".equals(item)) {
            doorUserBind.setFp1(name);
        } else if ("fp2".equals(item)) {
            doorUserBind.setFp2(name);
        } else if ("fp3".equals(item)) {
            doorUserBind.setFp3(name);
        } else if ("fp4".equals(item)) {
            doorUserBind.setFp4(name);
        } else if ("pwd1".equals(item)) {
            doorUserBind.setPwd1(name);
        } else if ("pwd2".equals(item)) {
            doorUserBind.setPwd2(name);
        } else if ("name".equals(item)) {
            doorUserBind.setName(name);
        }else if ("userId".equals(item)) {
            doorUserBind.setUserId(name);
        } else if ("delFlag".equals(item)) {
            doorUserBind.setDelFlag(ConverterUtils.toInt(name));
        }
    }

    /**
     * Only the six credential keys can be read here; any other key, including name, returns an
     * empty string.
     */
    public static String getvalue(DoorUserBind doorUserBind, String item) {
        if (doorUserBind == null) return "";
        String value;
        if ("fp1".equals(item)) {
            value = doorUserBind.getFp1();
        } else if ("fp2".equals(item)) {
            value = doorUserBind.getFp2();
        } else if ("fp3".equals(item)) {
            value = doorUserBind.getFp3();
        } else if ("fp4".equals(item)) {
            value = doorUserBind.getFp4();
        } else if ("pwd1".equals(item)) {
            value = doorUserBind.getPwd1();
        } else if ("pwd2".equals(item)) {
            value = doorUserBind.getPwd2();
        } else {
            value = "";
        }
        return value;
    }


    /**
     * Only fingerprint keys match; pwd1 and pwd2 give false.
     */
    public static boolean isFinger(String item) {
        return "fp1".equals(item) || "fp2".equals(item) || "fp3".equals(item) || "fp4".equals(item);
    }

    /**
     * 判断用户是否有效（至少有一个密码或指纹）
     */
    public static boolean isValidUser(DoorUserBind doorUserBind) {
        // Gives the same result as hasFg or hasPwd combined.
        return doorUserBind != null && (!StringUtil.isEmpty(doorUserBind.getFp1()) || !StringUtil.isEmpty(doorUserBind.getFp2())||!StringUtil.isEmpty(doorUserBind.getFp3())
                || !StringUtil.isEmpty(doorUserBind.getFp3())||!StringUtil.isEmpty(doorUserBind.getFp4())||!StringUtil.isEmpty(doorUserBind.getPwd1())||!StringUtil.isEmpty(doorUserBind.getPwd2()));

    }

    /**
     * True only when exactly one of the six slots is set and it is the given item; for example,
     * with only pwd1 set, pwd1 gives true and fp1 gives false.
     */
    public static boolean isLastNotNullItem(DoorUserBind doorUserBind, String item) {
        if (doorUserBind != null) {
            int count = 0;
            if (!TextUtils.isEmpty(doorUserBind.getFp1())) {
                count++;
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp2())) {
                count++;
            }

            if (!TextUtils.isEmpty(doorUserBind.getFp3())) {
                count++;
            }

            if (!TextUtils.isEmpty(doorUserBind.getFp4())) {
                count++;
            }

            if (!TextUtils.isEmpty(doorUserBind.getPwd1())) {
                count++;
            }

            if (!TextUtils.isEmpty(doorUserBind.getPwd2())) {
                count++;
            }
            if (count == 1 && !TextUtils.isEmpty(getvalue(doorUserBind, item))) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取可用userId
     */
    public static int getValidUserId(String deviceId) {
        int id = -1;
        // Called with a null first argument; the valid unlocks of this device provide the
        // temporary ids already in use.
        List<AuthUnlockData> previousTemporaryAuthUnlockList = AuthUnlockDao.getInstance().loadValidUnlocks(null, deviceId);
        if (!CollectionUtils.isEmpty(previousTemporaryAuthUnlockList)) {
            List<Integer> ids = new ArrayList<>();
            for (AuthUnlockData authUnlockData : previousTemporaryAuthUnlockList) {
                ids.add(authUnlockData.getAuthorizedId());
            }

            MyLogger.hlog().d("有用到且目前仍有效的临时用户id:" + ids);

            // Picks the smallest id from 26 to 30 that is not in use; for example, with 26 and 27
            // taken it returns 28, and with all five taken id stays -1.
            for (int i = MIN_TEMP_USER_ID; i <= MAX_TEMP_USER_ID; i++) {
                if (!ids.contains(i)) {
                    id = i;
                    break;
                }

            }

        } else {
            // With no valid authorizations every temporary id is free, so the first one is
            // returned.
            id = MIN_TEMP_USER_ID;
        }
        return id;
    }

    /**
     * 获取有效的身份信息
     */
    public static List<String> getValidIdentify(DoorUserBind doorUserBind) {
        // Keys of the non-empty slots in fixed order, fp1 to fp4 then pwd1 and pwd2; a null record
        // gives an empty list.
        List<String> ids = new ArrayList<>();

        if (doorUserBind != null) {
            if (!TextUtils.isEmpty(doorUserBind.getFp1())) {
                ids.add("fp1");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp2())) {
                ids.add("fp2");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp3())) {
                ids.add("fp3");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp4())) {
                ids.add("fp4");
            }
            if (!TextUtils.isEmpty(doorUserBind.getPwd1())) {
                ids.add("pwd1");
            }
            if (!TextUtils.isEmpty(doorUserBind.getPwd2())) {
                ids.add("pwd2");
            }
        }

        return ids;
    }


}
