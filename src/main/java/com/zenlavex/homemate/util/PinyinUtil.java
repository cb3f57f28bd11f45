/*
 * Converts names to pinyin with pinyin4j. toPinyin spells each Chinese character as the lowercase,
 * toneless first reading followed by a space, and a small table overrides its result for whole
 * names. toPinyinInitials keeps only the first letter of each reading. Characters without a
 * reading pass through unchanged.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具类
 *
 */
public class PinyinUtil {
    /**
     * Holds exact-name overrides for toPinyin. A key matches only when it equals the whole input,
     * not a part of it.
     */
    private static final Map<String, String> SPECIAL_PINYIN = new HashMap<>();

    static {
        SPECIAL_PINYIN.put("秘鲁", "bi lu");
    }

    /**
     * 根据传递的名称返回转换之后的拼音
     *
     * @param name 名称
     * @return 转换后的拼音
     */
    public static String toPinyin(String name) {
        // Null or empty input gives "" before any conversion runs.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        char[] chars = name.toCharArray();
        String[] pinyins = new String[chars.length];
        //拼接好的结果
        StringBuffer pinyinBuff = new StringBuffer();
        //接收获取到的拼音
        String[] strings;
        //定义转换格式化类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置大小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //设置声调,此段代码要求 不要声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //设置ü用v表示
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < chars.length; i++) {
                // Only characters in U+4E00..U+9FA5 are converted, and all others are appended
                // unchanged. For example, "北京1" becomes "bei jing 1", while "北京" keeps a trailing
                // space as "bei jing ".
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    //使用工具转换成拼音
                    strings = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (strings != null && strings.length > 0) {
                        //取拼音的第一个读音
                        //将获取到的拼音放进自己定义的变量里面
                        pinyins[i] = strings[0];
                        //拼接字符串
                        pinyinBuff.append(pinyins[i]);
                        //拼接一个空格为好看，使自己看着不挤
                        pinyinBuff.append(" ");
                    } else {
                        // A character in the range that has no reading is logged and left out of
                        // the result.
                        MyLogger.hlog().w("该字符是空的: " + chars[i]);
                    }

                    //如果不是汉字类型则将数据直接加进去。如：数字，字母
                } else {
                    //拼接字符串
                    pinyinBuff.append(Character.toString(chars[i]));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            //异常打印
            Log.i("pinyin", badHanyuPinyinOutputFormatCombination.toString());
            // A format error ends the loop early, and the text built so far is still returned.
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        String pinyin = pinyinBuff.toString();
        // The override replaces the whole computed text, so an override value carries no trailing
        // space unless its entry has one.
        if (SPECIAL_PINYIN.containsKey(name)) {
            pinyin = SPECIAL_PINYIN.get(name);
        }
        return pinyin;
    }

    /**
     * 将汉字字符串转换为对应的汉语拼音首字母缩写形式的字符串。
     * <p>
     * 此方法接受一个由汉字组成的字符串作为输入，并返回一个新的字符串，
     * 其中的每个汉字都被替换为其对应拼音的首字母。非汉字字符则保持不变。
     * </p>
     *
     * @param name 需要转换的汉字字符串
     * @return 转换后的拼音首字母缩写字符串
     */
    public static String toPinyinInitials(String name) {
        // 初始化结果字符串为空字符串
        String pinyin = "";

        // 遍历输入字符串中的每个字符
        for (int i = 0; i < name.length(); i++) {
            // Nothing checks name for null, so null throws. Any character that pinyin4j has a
            // reading for is reduced to one letter, not just the range used in toPinyin; for
            // example, "北京A" gives "bjA".
            char c = name.charAt(i);

            // 将当前字符转换为拼音数组
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);

            // 检查拼音数组是否存在（即当前字符是否为一个汉字）
            if (pinyinArray != null) {
                // 取拼音数组的第一个拼音的第一个字符（即拼音首字母），并将其添加到结果字符串中
                pinyin = pinyin + pinyinArray[0].charAt(0);
            } else {
                // 如果当前字符不是汉字，则直接将其添加到结果字符串中
                pinyin = pinyin + c;
            }
        }

        // 返回转换后的结果字符串
        return pinyin;
    }

}
