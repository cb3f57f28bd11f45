/*
 * Reads and writes the credential fields of a DoorUserBind by slot position or by string key,
 * counts which fields are set, and picks a free temporary user id for a lock. Positions map to
 * keys such as fp1 or pwd2, and keys map to the matching getter or setter, so callers can move
 * between a slot index, a field name and the stored value. Out-of-range positions fall back to the
 * first slot, and unknown keys read as an empty string. findTempUserId combines the stored valid
 * auth unlocks with the product type to choose an id range.
 */
package app.ble.protocol;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁密码、指纹、刷卡数据字段的辅助类
 */
public class DoorPasswordHelper {

    /**
     * 临时用户开始位置
     */
    public static final int TEMP_ID_MIN = 26;
    /**
     * 临时用户结束位置
     */
    public static final int TEMP_ID_MAX = 30;
    /**
     * Positions are zero-based: 0 is field pwd1 and 1 is pwd2. Fingerprints run 0 to 3 and cards 0
     * to 1 the same way.
     */
    public static final int PWD_POS_1 = 0;
    public static final int PWD_POS_2 = 1;

    public static final int FP_POS_1 = 0;
    public static final int FP_POS_2 = 1;
    public static final int FP_POS_3 = 2;

    public static final int FP_POS_4 = 3;

    public static final int RF_POS_1 = 0;
    public static final int RF_POS_2 = 1;

    public static boolean hasPassword(DoorUserBind doorUserBind) {
        // True when either password field has content according to StringUtil2.hasContent.
        return doorUserBind != null && (StringUtil2.hasContent(doorUserBind.getPwd1()) || StringUtil2.hasContent(doorUserBind.getPwd2()));
    }

    public static boolean hasFingerprint(DoorUserBind doorUserBind) {
        return doorUserBind != null && (!StringUtil2.hasContent(doorUserBind.getFp1()) || !StringUtil2.hasContent(doorUserBind.getFp2()) || !StringUtil2.hasContent(doorUserBind.getFp3()) || !StringUtil2.hasContent(doorUserBind.getFp4()));
    }

    public static boolean hasAnyCredential(DoorUserBind doorUserBind) {
        return doorUserBind != null && (!StringUtil2.hasContent(doorUserBind.getFp1()) || !StringUtil2.hasContent(doorUserBind.getFp2()) || !StringUtil2.hasContent(doorUserBind.getFp3()) || !StringUtil2.hasContent(doorUserBind.getFp4()) || !StringUtil2.hasContent(doorUserBind.getPwd1()) || !StringUtil2.hasContent(doorUserBind.getPwd2()) || !StringUtil2.hasContent(doorUserBind.getRf1()) || !StringUtil2.hasContent(doorUserBind.getRf2()));
    }

    public static boolean isFingerprintKey(String key) {
        // Keys must match exactly, case included, because equals is used.
        return "fp1".equals(key) || "fp2".equals(key) || "fp3".equals(key) || "fp4".equals(key);
    }

    public static boolean isPasswordKey(String key) {
        return "pwd1".equals(key) || "pwd2".equals(key);
    }

    public static boolean isRfKey(String key) {
        return "rf1".equals(key) || "rf2".equals(key);
    }

    public static DoorUserBind createDoorUserBind(int authorizedId, String extAddr, String uid, String userId) {
        // Only the four identifying fields are set; credentials and name keep the object's
        // defaults.
        DoorUserBind doorUserBind = new DoorUserBind();
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setUid(uid);
        doorUserBind.setUserId(userId);
        return doorUserBind;
    }

    public static String fingerprintKey(int fpPos) {
        // Any other position, such as 7, falls back to "fp1" without logging, unlike
        // getFingerprint.
        switch (fpPos) {
            case FP_POS_1:
                return "fp1";
            case FP_POS_2:
                return "fp2";
            case FP_POS_3:
                return "fp3";
            case FP_POS_4:
                return "fp4";
            default:
                return "fp1";
        }
    }

    public static String rfKey(int rfPos) {
        // An out-of-range position gives "rf1"; passwordKey likewise falls back to "pwd1".
        switch (rfPos) {
            case RF_POS_1:
                return "rf1";
            case RF_POS_2:
                return "rf2";
            default:
                return "rf1";
        }
    }

    public static String passwordKey(int pwdPos) {
        switch (pwdPos) {
            case PWD_POS_1:
                return "pwd1";
            case PWD_POS_2:
                return "pwd2";
            default:
                return "pwd1";
        }
    }

    public static String getFingerprint(DoorUserBind doorUserBind, int fpPos) {
        // A null bind gives "". An out-of-range position is logged and reads fp1, so position 5
        // returns fp1's value.
        if (doorUserBind != null) {
            switch (fpPos) {
                case FP_POS_1:
                    return doorUserBind.getFp1();
                case FP_POS_2:
                    return doorUserBind.getFp2();
                case FP_POS_3:
                    return doorUserBind.getFp3();
                case FP_POS_4:
                    return doorUserBind.getFp4();
                default:
                    MyLogger.hlog().e("the pos can only be 0--3");
                    return doorUserBind.getFp1();
            }
        }
        return "";
    }

    public static String getRfCode(DoorUserBind doorUserBind, int pos) {
        // Same fallback rule as getFingerprint for the two card slots.
        if (doorUserBind != null) {
            switch (pos) {
                case RF_POS_1:
                    return doorUserBind.getRf1();
                case RF_POS_2:
                    return doorUserBind.getRf2();
                default:
                    MyLogger.hlog().e("the pos can only be 0--1");
                    return doorUserBind.getRf1();
            }
        }
        return "";
    }

    public static String getPassword(DoorUserBind doorUserBind, int pwdPos) {
        // Same fallback rule for the two password slots.
        if (doorUserBind != null) {
            switch (pwdPos) {
                case PWD_POS_1:
                    return doorUserBind.getPwd1();
                case PWD_POS_2:
                    return doorUserBind.getPwd2();
                default:
                    MyLogger.hlog().e("the pos can only be 0--1");
                    return doorUserBind.getPwd1();
            }
        }
        return "";
    }

    /**
     * 根据用户配置信息获取不为空的指纹、密码字段的key
     *
     * @param doorUserBind
     * @return
     */
    public static List<String> getAvailableKeys(DoorUserBind doorUserBind) {
        // Keys come out in a fixed order, fingerprints then passwords. Card fields are never
        // listed, and a null bind gives an empty list. With only fp2 and pwd1 set, the result is
        // ["fp2", "pwd1"].
        List<String> keyList = new ArrayList<>();
        if (doorUserBind != null) {

            if (!TextUtils.isEmpty(doorUserBind.getFp1())) {
                keyList.add("fp1");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp2())) {
                keyList.add("fp2");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp3())) {
                keyList.add("fp3");
            }
            if (!TextUtils.isEmpty(doorUserBind.getFp4())) {
                keyList.add("fp4");
            }
            if (!TextUtils.isEmpty(doorUserBind.getPwd1())) {
                keyList.add("pwd1");
            }
            if (!TextUtils.isEmpty(doorUserBind.getPwd2())) {
                keyList.add("pwd2");
            }
        }
        return keyList;
    }

    public static boolean isOnlyKeySet(DoorUserBind doorUserBind, String key) {
        if (doorUserBind == null) {
            return false;
        }
        // Counts all eight credential fields, cards included. The result is true only when exactly
        // one field is set and it is the one key names: with only pwd2 set, key "pwd2" gives true
        // and key "fp1" gives false.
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
        if (!TextUtils.isEmpty(doorUserBind.getRf1())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getRf2())) {
            count++;
        }
        return count == 1 && !TextUtils.isEmpty(getValueByKey(doorUserBind, key));
    }

    public static String getValueByKey(DoorUserBind doorUserBind, String key) {
        // Only the eight credential keys are read. "name", "userId" and "delFlag", which
        // setValueByKey accepts, give "" here.
        if (doorUserBind == null) {
            return "";
        }
        // 指纹
        if ("fp1".equals(key)) {
            return doorUserBind.getFp1();
        } else if ("fp2".equals(key)) {
            return doorUserBind.getFp2();
        } else if ("fp3".equals(key)) {
            return doorUserBind.getFp3();
        } else if ("fp4".equals(key)) {
            return doorUserBind.getFp4();
        }
        // 密码
        else if ("pwd1".equals(key)) {
            return doorUserBind.getPwd1();
        } else if ("pwd2".equals(key)) {
            return doorUserBind.getPwd2();
        }
        // 刷卡
        else if ("rf1".equals(key)) {
            return doorUserBind.getRf1();
        } else if ("rf2".equals(key)) {
            return doorUserBind.getRf2();
        }
        return "";
    }

    public static void setValueByKey(DoorUserBind doorUserBind, String key, String value) {
        // Accepts the eight credential keys plus name, userId and delFlag (converted with
        // ConvertUtils.toInteger). Any other key, or a null bind, changes nothing.
        if (doorUserBind != null) {
            // 指纹
            if ("fp1".equals(key)) {
                doorUserBind.setFp1(value);
            } else if ("fp2".equals(key)) {
                doorUserBind.setFp2(value);
            } else if ("fp3".equals(key)) {
                doorUserBind.setFp3(value);
            } else if ("fp4".equals(key)) {
                doorUserBind.setFp4(value);
            }
            // 密码
            else if ("pwd1".equals(key)) {
                doorUserBind.setPwd1(value);
            } else if ("pwd2".equals(key)) {
                doorUserBind.setPwd2(value);
            }
            // 刷卡
            else if ("rf1".equals(key)) {
                doorUserBind.setRf1(value);
            } else if ("rf2".equals(key)) {
                doorUserBind.setRf2(value);
            }
            // 姓名
            else if ("name".equals(key)) {
                doorUserBind.setName(value);
            }
            // 用户id
            else if ("userId".equals(key)) {
                doorUserBind.setUserId(value);
            } else if ("delFlag".equals(key)) {
                doorUserBind.setDelFlag(ConvertUtils.toInteger(value));
            }
        }
    }

    public static int findTempUserId(String uid) {
        // The authorized ids of the currently valid auth unlocks for uid are the temporary ids
        // already in use.
        List<AuthUnlockData> unlocks = AuthUnlockDao.getInstance().loadValidUnlocks(null, uid);
        int tempUserIdStart = TEMP_ID_MIN;
        int tempUserIdEnd = TEMP_ID_MAX;
        boolean isSubDevice = ProductManager.getInstance().isSub400ById(uid);
        // isT5ById is checked first, so a device matching both product checks uses 51 to 55.
        // isSub400ById uses 101 to 104, and all others use TEMP_ID_MIN to TEMP_ID_MAX (26 to 30).
        if (ProductManager.getInstance().isT5ById(uid)) {
            tempUserIdStart = 51;
            tempUserIdEnd = 55;
        } else if (isSubDevice) {
            tempUserIdStart = 101;
            tempUserIdEnd = 104;
        }
        // With no valid unlock, the first id of the range is free.
        if (CollectionUtil.isEmptyCollection(unlocks)) {
            return tempUserIdStart;
        } else {
            List<Integer> temporaryUserIdList = new ArrayList<>();
            for (AuthUnlockData authUnlockData : unlocks) {
                temporaryUserIdList.add(authUnlockData.getAuthorizedId());
            }
            MyLogger.hlog().d("有用到且目前仍有效的临时用户id:" + temporaryUserIdList);
            // The first unused id in the range is returned: with 26 and 27 taken in the default
            // range, the result is 28. Ids outside the range do not affect the scan, and -1 means
            // every id in the range is taken.
            for (int index = tempUserIdStart; index <= tempUserIdEnd; index++) {
                if (!temporaryUserIdList.contains(index)) {
                    return index;
                }
            }
            return -1;
        }
    }
}
