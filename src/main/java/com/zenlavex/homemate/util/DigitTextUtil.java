/*
 * Turns an int into text one decimal digit at a time, using the digit string resources read
 * through the context inherited from ResourceUtil. It also has a null-safe string equality check.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.R;

public class DigitTextUtil extends ResourceUtil {

	
	public static boolean equalsNonNull(String str1, String str2){
		// Returns false if either is null, so two nulls are not equal.
		return str1 != null && str2 != null && str1.equals(str2);
	}
	
	/**
	 * 数字转换成文字
	 * @param number
	 * @return
	 */
	public static String numberToText(int number){
	    String[] arrays = new String[]{
                context.getString(R.string.zero),
                context.getString(R.string.one),
                context.getString(R.string.two),
                context.getString(R.string.three),
                context.getString(R.string.four),
                context.getString(R.string.five),
                context.getString(R.string.six),
                context.getString(R.string.seven),
                context.getString(R.string.eight),
                context.getString(R.string.nine),
        };
	    // For example, 305 gives the strings for three, zero and five joined with no separator.
	    // The number is expected to be non-negative, since '-' is not a digit.
	    char[] numbers = String.valueOf(number).toCharArray();
	    String text = "";
	    for (int i = 0, length = numbers.length; i < length; i++) {
	        text += arrays[Integer.parseInt("" + numbers[i])];
	    }
	    return text;
	}
}
