/*
 * Builds and parses wake-up word strings of the form "first[:threshold]/second[:threshold]" held
 * in a WakeUpWordData. The default words come in simplified or traditional forms, chosen by
 * CommonUtil2.isChinese(). parseWakeUpWords splits a stored string into words and thresholds and
 * fills in a computed threshold when none is given. The build methods join them back, and
 * calcSensitivity supplies default thresholds by device model and word kind.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.mixpad.WakeUpWordData;

public class WakeUpWordUtil {

    //默认唤醒词
    public static final String WAKE_WORD_NAME_HOST = "小欧管家";
    //默认唤醒词  你好小欧
    public static final String WAKE_WORD_NAME_HELLO_HOST = "你好小欧";
    //繁体默认唤醒词组合
    public static final String WAKE_WORD_NAME_COMBINED = "小歐管家 / 你好小歐";
    //繁体默认唤醒词
    public static final String WAKE_WORD_NAME_MANAGER = "小歐管家";
    //繁体你好唤醒词
    public static final String WAKE_WORD_NAME_HELLO_MANAGER = "你好小歐";
    //默认阈值
    public static final String SENSITIVITY_LOW_1 = "33";
    public static final String SENSITIVITY_LOW_2 = "33";
    /**
     * calcSensitivity returns 67 for default and unrecognized words on the MixPad models, and for
     * unrecognized words on other models; the 33 values cover the remaining cases.
     */
    public static final String SENSITIVITY_HIGH_1 = "67";
    public static final String SENSITIVITY_HIGH_2 = "67";
    public static final String SENSITIVITY_LOW_3 = "33";


    /**
     * 拼装唤醒词，格式为 默认唤醒词/第二唤醒词[:阈值]
     */
    public static String buildWakeupWordString(WakeUpWordData data){        String error = "";
        // The first word is always the locale's default, whatever data holds. A first threshold is
        // never appended by this method.
        String wakeupWord = CommonUtil2.isChinese() ? WAKE_WORD_NAME_HOST : WAKE_WORD_NAME_MANAGER;

        // With no thresholds flagged and both words non-empty and recognised, "" is returned.
        // Otherwise the second word is appended; for example, a flagged second "你好小欧" with
        // sensitivity "33" gives "小欧管家/你好小欧:33".
        if (!data.isFirstSensitivitySet() && !data.isSecondSensitivitySet()) {
            if (!StringUtil2.isEmpty(data.getFirstWakeupWord()) && isValidWakeUpWord(data.getFirstWakeupWord())
                    && !StringUtil2.isEmpty(data.getSecondWakeupWord()) && isValidWakeUpWord(data.getSecondWakeupWord())) {
                return error;
            }
            // 不带阈值
            wakeupWord = wakeupWord + "/" + data.getSecondWakeupWord();
        } else {
            // 需要拼装阈值
            wakeupWord = wakeupWord + "/";
            if (data.isSecondSensitivitySet()) {
                wakeupWord += data.getSecondWakeupWord() + ":" + data.getSecondSensitivity() ;
            } else {
                wakeupWord += data.getSecondWakeupWord() ;
            }
        }
        return wakeupWord;
    }


    public static String buildWakeupWordWithSensitivity(Device mDevice, WakeUpWordData data) {
        // With no flags, a recognised first word plus an empty second gives "". Otherwise both of
        // data's own words are written with their stored thresholds, as "first:s1/second:s2".
        if (!data.isFirstSensitivitySet() && !data.isSecondSensitivitySet()) {
            if (!StringUtil2.isEmpty(data.getFirstWakeupWord()) && isValidWakeUpWord(data.getFirstWakeupWord())
                    && StringUtil2.isEmpty(data.getSecondWakeupWord())) {
                // 第一个有效，第二个为空
                return "";
            }
            String sencond = data.getFirstWakeupWord() + ":" + data.getFirstSensitivity();

            String firstSencond = data.getSecondWakeupWord() + ":" + data.getSecondSensitivity();

            return sencond + "/" + firstSencond;
        }

        // When flagged, the locale default replaces data's first word. In a Chinese locale, a
        // first sensitivity of 67 and a flagged second "abc" at 33 give "小欧管家:67/abc:33".
        String wakeupWord = CommonUtil2.isChinese() ? WAKE_WORD_NAME_HOST : WAKE_WORD_NAME_MANAGER;

        // 需要拼装阈值
        if (data.isFirstSensitivitySet()) {
            wakeupWord = wakeupWord + ":" + data.getFirstSensitivity();
        }
        // An empty second word drops everything built so far and returns "".
        if (StringUtil2.isEmpty(data.getSecondWakeupWord())) {
            return "";
        }

        // Hello words are appended without a threshold even when one is flagged.
        if (isNicknameWakeWord(data.getSecondWakeupWord())){
            wakeupWord =  wakeupWord + "/" + data.getSecondWakeupWord();
        }else {
            wakeupWord = wakeupWord + "/";
            if (data.isSecondSensitivitySet()) {
                wakeupWord += data.getSecondWakeupWord() + ":" + data.getSecondSensitivity();
            } else {
                wakeupWord += data.getSecondWakeupWord();
            }
        }
        return wakeupWord;
    }



    public static String calcSensitivity(Device mDevice, String wakeupWord) {
        // MixPad models give 67 to default words, 33 to hello or empty words, and 67 to anything
        // else. Other models give 33, 33 and 67. Because isNicknameWakeWord accepts null and
        // empty, a missing word gets a low value.
        if (ProductManager.getInstance().isMixPadFirstModel(mDevice)
                || ProductManager.getInstance().isMixPadSecondModel(mDevice)
                || ProductManager.getInstance().isMixPadThirdModel(mDevice)
                || ProductManager.getInstance().isMixPadFourthModel(mDevice)
                || ProductManager.getInstance().isMixPadFifthModel(mDevice)) {
            if (isDefaultWakeWord(wakeupWord)) {
                return SENSITIVITY_HIGH_1;
            }else if (isNicknameWakeWord(wakeupWord)) {
                return SENSITIVITY_LOW_1;
            } else {
                return SENSITIVITY_HIGH_1;
            }
        } else {
            if (isDefaultWakeWord(wakeupWord)) {
                return SENSITIVITY_LOW_2;
            }else if (isNicknameWakeWord(wakeupWord)) {
                return SENSITIVITY_LOW_3;
            } else {
                return SENSITIVITY_HIGH_2;
            }
        }
    }


    /**
     * 解析wakeupWords
     */
    public static WakeUpWordData parseWakeUpWords(Device mDevice, String package2WakeUpWord) {
        WakeUpWordData data = new WakeUpWordData();
        // An empty input fills in the locale default first word and computed thresholds, with both
        // flags false.
        if (!StringUtil2.isEmpty(package2WakeUpWord)) {
            String wakeupWords = package2WakeUpWord;
            // 解析wakeupWord
            String[] wakeupWrodAndThresholds = wakeupWords.split("/");
            // String.split drops trailing empty parts, so "小欧管家/" gives one part and takes the
            // error path, leaving data unfilled. Parts after the second are read but not stored.
            if (CollectionUtils.isNotEmpty(wakeupWrodAndThresholds) && wakeupWrodAndThresholds.length > 1) {
                for (int i = 0; i < wakeupWrodAndThresholds.length; i++) {
                    MyLogger.sLog().d("setWakeupWords() wakeupWrodAndThreshold:" + wakeupWrodAndThresholds[i]);
                    String[] wakeupWrodAndThreshold = wakeupWrodAndThresholds[i].split(":");
                    // A part without ":" gets a computed threshold and a false flag, while
                    // "word:value" keeps the given value and sets the flag. For example,
                    // "小欧管家:67/你好小欧" stores 67 flagged and a computed value unflagged. Non-empty
                    // values are trimmed.
                    if (null != wakeupWrodAndThreshold && wakeupWrodAndThreshold.length == 1) {
                        if (i == 0) {
                            data.setFirstWakeupWord(StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            data.setFirstSensitivity(calcSensitivity(mDevice, StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim()));
                            data.setFirstSensitivitySet(false);
                        } else if (i == 1) {
                            data.setSecondWakeupWord(StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            data.setSecondSensitivity(calcSensitivity(mDevice, StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim()));
                            data.setSecondSensitivitySet(false);
                        }
                    } else if (null != wakeupWrodAndThreshold && wakeupWrodAndThreshold.length == 2) {
                        if (i == 0) {
                            data.setFirstWakeupWord(StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            data.setFirstSensitivity(StringUtil2.isEmpty(wakeupWrodAndThreshold[1]) ? wakeupWrodAndThreshold[1] : wakeupWrodAndThreshold[1].trim());
                            data.setFirstSensitivitySet(true);
                        } else if (i == 1) {
                            data.setSecondWakeupWord(StringUtil2.isEmpty(wakeupWrodAndThreshold[0]) ? wakeupWrodAndThreshold[0] : wakeupWrodAndThreshold[0].trim());
                            data.setSecondSensitivity(StringUtil2.isEmpty(wakeupWrodAndThreshold[1]) ? wakeupWrodAndThreshold[1] : wakeupWrodAndThreshold[1].trim());
                            data.setSecondSensitivitySet(true);
                        }
                    } else {
                        MyLogger.sLog().d("wakeupWrodAndThreshold is error");
                    }
                }
            } else {
                // 格式错误
                MyLogger.sLog().d("wakeupWrodAndThresholds is error");
            }
        } else {
            // 默认wakeupWord值
            data.setFirstSensitivitySet(false);
            data.setSecondSensitivitySet(false);

            data.setFirstWakeupWord(CommonUtil2.isChinese() ?
                    "小欧管家" : "小歐管家");
            data.setFirstSensitivity(calcSensitivity(mDevice, data.getFirstWakeupWord()));

            // The second word is never set on this path, so its threshold is computed from
            // whatever the new WakeUpWordData holds.
            data.setSecondSensitivity(calcSensitivity(mDevice, data.getSecondWakeupWord()));
            MyLogger.sLog().d("wakeUpWord is empty");
        }
        return data;
    }


    /**
     * 是否是有效的唤醒词
     *
     * @param wakeupWord 唤醒词
     * @return true-有效 false-无效
     */
    public static boolean isValidWakeUpWord(String wakeupWord) {
        return isDefaultWakeWord(wakeupWord) || isNicknameWakeWord(wakeupWord);
    }

    /**
     * Both simplified and traditional defaults match in any locale, after trimming. A null input
     * stays null and never matches.
     */
    public static boolean isDefaultWakeWord(String wakeupWord) {
        if (!StringUtil2.isEmpty(wakeupWord)){
            wakeupWord = wakeupWord.trim();
        }
        return WAKE_WORD_NAME_HOST.equals(wakeupWord) || WAKE_WORD_NAME_MANAGER.equals(wakeupWord)
                ;
    }

    /**
     * 是否是你好唤醒词或为空
     */
    public static boolean isNicknameWakeWord(String wakeupWord) {
        if (!StringUtil2.isEmpty(wakeupWord)){
            wakeupWord = wakeupWord.trim();
        }
        return WAKE_WORD_NAME_HELLO_HOST.equals(wakeupWord) || WAKE_WORD_NAME_HELLO_MANAGER.equals(wakeupWord) || StringUtil2.isEmpty(wakeupWord);
    }


    /**
     * Unlike isDefaultWakeWord, this matches only the current locale's form and does not trim.
     */
    public static boolean isHostWakeWord(String firstWord) {
        if (CommonUtil2.isChinese()) {
            return WAKE_WORD_NAME_HOST.equals(firstWord) ;
        } else {
            return WAKE_WORD_NAME_MANAGER.equals(firstWord)  ;
        }
    }

    /**
     * 是否是默认唤醒词
     *
     * @param device 设备
     * @return true: 是默认唤醒词
     */
    public static boolean isWakeUpWordDefault(Device device) {
        // A null device or a missing setting counts as default. Otherwise the word is default only
        // when the stored value is empty.
        if (device != null) {
            DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "wakeup");
            if (setting != null) {
                return StringUtil2.isEmpty(setting.getParamValue());
            } else {
                MyLogger.kLog().w("deviceSetting is null,use defult wake up of the word." + device);
                return true;
            }
        } else {
            MyLogger.kLog().w("device is null,could not query wake up of the word.");
            return true;
        }
    }

    /**
     * 是否是你好唤醒词
     */
    private static boolean isHelloWord(String thirdWord) {
        if (CommonUtil2.isChinese()) {
            return WAKE_WORD_NAME_HELLO_HOST.equals(thirdWord);
        }
        return WAKE_WORD_NAME_HELLO_MANAGER.equals(thirdWord);
    }

    /**
     * Mutates and returns the same object. The set flags are left as they were, so build methods
     * may still treat these recomputed values as user-set.
     */
    public static WakeUpWordData refreshSensitivity(Device device, WakeUpWordData wakeUpWordData) {
        wakeUpWordData.setFirstSensitivity(calcSensitivity(device, wakeUpWordData.getFirstWakeupWord()));
        wakeUpWordData.setSecondSensitivity(calcSensitivity(device, wakeUpWordData.getSecondWakeupWord()));
        return wakeUpWordData;
    }

    /**
     * 设置默认唤醒  小欧管家 你好小欧
     */
    public static WakeUpWordData setDefaultWakeUpWords(WakeUpWordData wakeUpWordData) {
        // Mutates the passed object and leaves its thresholds and flags unchanged.
        if (CommonUtil2.isChinese()) {
            wakeUpWordData.setFirstWakeupWord(WAKE_WORD_NAME_HOST);
            wakeUpWordData.setSecondWakeupWord(WAKE_WORD_NAME_HELLO_HOST);
        } else {
            wakeUpWordData.setFirstWakeupWord( WAKE_WORD_NAME_MANAGER);
            wakeUpWordData.setSecondWakeupWord(WAKE_WORD_NAME_HELLO_MANAGER);
        }
        return wakeUpWordData;
    }
}
