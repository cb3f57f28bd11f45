/*
 * Holds regex strings for validating text, plus Android InputFilter factories that veto typed or
 * pasted text. Under the InputFilter contract, returning null accepts the inserted text and
 * returning "" drops it. chineseOnlyFilter drops any insertion that containsNonChinese flags, and
 * emojiFilter drops any insertion in which the shared EMOJI_PATTERN finds a match.
 */
package com.zenlavex.homemate.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilters {
    public static final String PUNCTUATION_PATTERN = "[\\.\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",\uff0c\u3002\u2018\uff1f\uff01\u3001-\u3010\u3011 \u00b7_\u2014\u2014\u2026\u2026:;\uff1a\uff1b<>\u300a\u300b\u2018\u2019\u201c\u201d!]+";
    public static final String ALNUM_CHINESE_PATTERN = "[0-9a-zA-Z\u4E00-\u9FA5\\s]+";
    /**
     * Like ALNUM_CHINESE_PATTERN, but also allows ASCII and full-width commas, periods,
     * exclamation marks and question marks; the trailing + requires at least one character.
     */
    public static final String ALNUM_CHINESE_PUNCT_PATTERN = "[0-9a-zA-Z\u4E00-\u9FA5\\s，。！？,.!?]+";

    private static Pattern EMOJI_PATTERN = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    public static String LETTERS_DIGITS_PUNCT = "[0-9a-zA-Z\u4E00-\u9FA5\\." +
            "\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",\uff0c\u3002\u2018\uff1f\uff01\u3001-" +
            "\u3010\u3011 \u00b7_\u2014\u2014\u2026\u2026:;\uff1a\uff1b<>\u300a\u300b\u2018\u2019\u201c\u201d!]+";
    public static String CHINESE_PUNCT = "[\u4E00-\u9FA5\\." +
            "\\)\\(\\\\\\[\\?\\\\\\\\{\\|\\]\\}'\",\uff0c\u3002\u2018\uff1f\uff01\u3001-" +
            "\u3010\u3011 \u00b7_\u2014\u2014\u2026\u2026:;\uff1a\uff1b<>\u300a\u300b\u2018\u2019\u201c\u201d!]+";
    public static String CHINESE_SPACE = "[\u4E00-\u9FA5\\s]+";

    static Pattern getEmojiPattern() {
        return EMOJI_PATTERN;
    }

    public static InputFilter chineseOnlyFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source, and returning "" leaves the deletion in
                // effect.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                // Each pass tests the whole source, so a single digit, letter or space anywhere in
                // it rejects the entire insertion.
                for (int i = start; i < end; i++) {
                    if (containsNonChinese(source)) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public static InputFilter emojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Searches all of source rather than just start..end, so one match anywhere blocks
                // the whole insertion.
                Matcher emojiMatcher = getEmojiPattern().matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }

    public static InputFilter noFilter() {
        return null;
    }

    /**
     * Returns true as soon as find() meets one character outside the ideograph range; an empty
     * source gives false.
     */
    public static boolean containsNonChinese(CharSequence source) {
        Pattern p = Pattern.compile("[^\u4E00-\u9FA5]");
        Matcher m = p.matcher(source);
        final boolean m1 = m.find();
        if (m1) {
            return true;
        } else {
            return false;
        }
    }
}
