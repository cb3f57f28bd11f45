package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数据处理
 */
public class MathUtil {

	public static final int BITS_ONE = 1;//保留一位小数
	public static final int BITS_TWO = 2;//保留两位小数
	public static final int BITS_THREE = 3;//保留三位小数


	/**
	 * 除以100后四舍五入取整
	 *
	 * @param data 传递的data ,用于解析.
	 * @return data最终解析完成的结果，用于显示.
	 */
	public static int getRoundData(int data) {
		// Scales down by 100 and rounds half up, away from zero. For example 1250 gives 12.5, so
		// 13, and -1250 gives -13.
		float fixedData = data / 100f;
		// Float.toString hands BigDecimal the short decimal text of the float rather than its
		// exact binary value, so rounding follows the displayed digits.
		String str = Float.toString(fixedData);
		BigDecimal dc = new BigDecimal(str);
		//将dc的值 四舍五入 保留 0 位小数分法
		dc = dc.setScale(0, BigDecimal.ROUND_HALF_UP);
		return dc.intValue();
	}

	/**
	 * 四舍五入取整
	 *
	 * @param data 传递的data ,用于解析.
	 * @return data最终解析完成的结果，用于显示.
	 */
	public static int getRoundData(String data) {
		// Non-numeric input throws NumberFormatException and null throws. Neither is caught here.
		// For example "3.5" gives 4.
		float fixedData = Float.parseFloat(data);
		String str = Float.toString(fixedData);
		BigDecimal dc = new BigDecimal(str);
		//将dc的值 四舍五入 保留 0 位小数分法
		dc = dc.setScale(0, BigDecimal.ROUND_HALF_UP);
		return dc.intValue();
	}

	/**
	 * 四舍五入取整
	 *
	 * @param data 传递的data ,用于解析.
	 * @return data最终解析完成的结果，用于显示.
	 */
	public static int getRoundData(float data) {
		// Half up: 2.5 gives 3 and -2.5 gives -3. NaN or infinity makes the BigDecimal constructor
		// throw, which is not caught.
		String str = Float.toString(data);
		BigDecimal dc = new BigDecimal(str);
		//将dc的值 四舍五入 保留 0 位小数分法
		dc = dc.setScale(0, BigDecimal.ROUND_HALF_UP);
		return dc.intValue();
	}

	/**
	 * 获取浮点型
	 *
	 * @param data 传递的data ,用于解析.
	 * @param bits 小数点后保留的位数。可为0，则表示只保留整数
	 * @return data最终解析完成的结果，用于显示.(无效结果，则返回""
	 */
	public static String getRoundDataFloat(float data, int bits) {
		// bits 2 builds the pattern "0.00" and bits 0 or less builds "0". For example 3.14159f
		// with 2 gives "3.14". The decimal separator follows the default locale. "" is returned
		// only if formatting throws.
		String result = "";
		try {
			StringBuffer formatStr = new StringBuffer();
			//需要保留小数时添加小数点
			if (bits > 0) {
				formatStr.append(".");
			}
			for (int i = 1; i <= bits; i++) {
				formatStr.append("0");
			}
			// 构造方法的字符格式这里如果小数位数不足,会以0补足.
			DecimalFormat fnum = new DecimalFormat(String.format("0%s", formatStr.toString()));
			// DecimalFormat默认的RoundingMode是RoundingMode.HALF_EVEN，这里改为四舍五入
			fnum.setRoundingMode(RoundingMode.HALF_UP);
			// The float widens to double first, so 1.005f rounds to "1.00", because its binary
			// value is just below 1.005.
			result = fnum.format(data);
		} catch (Exception e) {
			MyLogger.hlog().e(e);
		}
		return result;
	}


	/**
	 * 获取华氏度
	 *
	 * @param data 传递的data ,用于解析.
	 * @return data最终解析完成的结果，用于显示.
	 */
	public static int geFahrenheitData(final int data) {
		float result;
		// For example 25 gives 77.0, so 77.
		result = (float) (data * 1.8 + 32);
		return getRoundData(result);
	}


	/**
	 * 华氏度转摄氏度
	 *
	 * @param data
	 * @return
	 */
	public static int getCelsiusData(final int data) {
		float result;
		// For example 100 gives 37.78, so 38, and 32 gives 0.
		result = (float) ((data - 32) / 1.8);
		return getRoundData(result);
	}


	/**
	 * 截取po类中的某段二进制
	 *
	 * @param startBinary 起始二进制位数
	 * @param endBinary   结束二进制位数
	 * @param data        二进制，例如（0x01010101）
	 */
	public static int getIntByBinaryString(int startBinary, int endBinary, int data) {
		// Index 0 is bit 31, the most significant, and endBinary is exclusive. For example 0xF0
		// with 24 and 28 reads "1111", giving 15.
		int num = 0;
		try {
			StringBuilder binary = new StringBuilder();
			for (int i = 0; i < 32; i++) {
				binary.append((data >> (31 - i)) & 0x1);
			}
			String binaryStr = binary.toString();
			binaryStr = binaryStr.substring(startBinary, endBinary);
			// Equal start and end make parseInt fail, as does a 32-character slice starting with
			// 1; both return 0. Out-of-range indices throw and are not caught.
			num = Integer.parseInt(binaryStr, 2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return num;
	}

	/**
	 * 二进制数组拼接成int值
	 *
	 * @param dataOne    第一位值
	 * @param dataOneLen
	 * @param dataTwo    第二位值
	 * @param dataTwoLen
	 */
	public static int getIntByBinaryString(int dataOne, int dataOneLen, int dataTwo, int dataTwoLen) {
		int num = 0;
		try {
			StringBuilder binary = new StringBuilder();
			for (int i = 0; i < dataOneLen; i++) {
				// Takes the low dataOneLen bits of each value, high bit first, and joins them. For
				// example 0b10 with 2 and 0b011 with 3 give "10011", which is 19. Higher bits are
				// dropped.
				binary.append((dataOne >> (dataOneLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataTwoLen; i++) {
				binary.append((dataTwo >> (dataTwoLen - 1 - i)) & 0x1);
			}

			// If the joined string is over 31 characters with a leading 1, parseInt overflows and
			// 0 is returned.
			num = Integer.parseInt(binary.toString(), 2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return num;
	}

	/**
	 * 二进制数组拼接成int值
	 *
	 * @param dataOne        第一位值
	 * @param dataOneLen
	 * @param dataTwo        第二位值
	 * @param dataTwoLen
	 * @param dataThree      第三位值
	 * @param dataThreeLen
	 */
	public static int getIntByBinaryString(int dataOne, int dataOneLen, int dataTwo, int dataTwoLen, int dataThree, int dataThreeLen) {
		int num = 0;
		try {
			StringBuilder binary = new StringBuilder();
			// Same joining rule with three fields, in argument order.
			for (int i = 0; i < dataOneLen; i++) {
				binary.append((dataOne >> (dataOneLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataTwoLen; i++) {
				binary.append((dataTwo >> (dataTwoLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataThreeLen; i++) {
				binary.append((dataThree >> (dataThreeLen - 1 - i)) & 0x1);
			}

			num = Integer.parseInt(binary.toString(), 2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return num;
	}

	/**
	 * 二进制数组拼接成int值
	 *
	 * @param dataOne        第一位值
	 * @param dataOneLen
	 * @param dataTwo        第二位值
	 * @param dataTwoLen
	 * @param dataThree      第三位值
	 * @param dataThreeLen
	 * @param dataFour       第四位值
	 * @param dataFourLen
	 * @param dataFive       第五位值
	 * @param dataFiveLen
	 * @param dataSix        第六位值
	 * @param dataSixLen
	 */
	public static int getIntByBinaryString(int dataOne, int dataOneLen, int dataTwo, int dataTwoLen,
	                                       int dataThree, int dataThreeLen, int dataFour, int dataFourLen,
	                                       int dataFive, int dataFiveLen, int dataSix, int dataSixLen) {
		int num = 0;
		try {
			StringBuilder binary = new StringBuilder();
			// Six fields in argument order. Together they must fit 31 bits, or lead with 0 at 32
			// bits, or 0 is returned.
			for (int i = 0; i < dataOneLen; i++) {
				binary.append((dataOne >> (dataOneLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataTwoLen; i++) {
				binary.append((dataTwo >> (dataTwoLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataThreeLen; i++) {
				binary.append((dataThree >> (dataThreeLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataFourLen; i++) {
				binary.append((dataFour >> (dataFourLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataFiveLen; i++) {
				binary.append((dataFive >> (dataFiveLen - 1 - i)) & 0x1);
			}

			for (int i = 0; i < dataSixLen; i++) {
				binary.append((dataSix >> (dataSixLen - 1 - i)) & 0x1);
			}

			num = Integer.parseInt(binary.toString(), 2);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			MyLogger.commLog().e(e);
		}
		return num;
	}
}
