package com.velravik.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 本地Log日志管理工具类
 * <p>
 * 通过isDebug字段开启或关闭Log<br>
 * 开启之后自动显示当前TAG为当前类名<br>
 * i 信息 w 警告 d 调试 v 详细 e 错误
 */
public final class LogUtil {

	/** 开关 */
	public static boolean isDebug;

	/**
	 * This is a static-only utility and cannot be instantiated.
	 */
	private LogUtil() {
	}

	/**
	 * 调试
	 *
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int d(String msg) {
		// Returns -1 without logging while isDebug is false or msg is null, and otherwise returns
		// Log.d's result. The other single-argument methods follow the same rule.
		if (isDebug() && msg != null)
			return Log.d(getRunClassName(), msg);
		else
			return -1;
	}

	/**
	 * Logs msg followed by the stack trace of this call, so the output shows the path that reached
	 * it. msg is not null-checked here.
	 */
	public static int dWithMethodStack(String tag, String msg) {
		if (isDebug()) {
			Throwable tr = new Throwable(msg);
			String log = Log.getStackTraceString(tr);
			return Log.d(tag, log);
		} else
			return -1;
	}

	/**
	 * 错误
	 *
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int e(String msg) {
		if (isDebug() && msg != null)
			return Log.e(getRunClassName(), msg);
		else
			return -1;
	}

	public static int eWithMethodStack(String tag, String msg) {
		if (isDebug()) {
			Throwable tr = new Throwable(msg);
			String log = Log.getStackTraceString(tr);
			return Log.e(tag, log);
		} else
			return -1;
	}

	/**
	 * 获取日志消息
	 *
	 * @param contents
	 * 			指定的日志内容
	 * @return
	 */
	private static String getLogMessage(Object... contents) {
		// Null or empty input gives "". Null elements are skipped and each kept element is
		// followed by a space, so ("a", null, 3) gives "a 3 ".
		if (contents == null || contents.length <= 0)
			return "";
		StringBuilder message = new StringBuilder();
		for (Object msg : contents) {
			if (msg != null)
				message.append(msg.toString()).append(' ');
		}

		return message.toString();
	}

	/**
	 * 获取运行时类名
	 *
	 * @return 当前运行类
	 */
	private static String getRunClassName() {
		// Frames 0 and 1 belong to the stack capture itself, 2 is this method and 3 is the public
		// LogUtil method. Frame 4 is that method's caller.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// Index 4 is right only when this is called directly from a public LogUtil method. One
		// more wrapper layer would report the wrong class.
		String className = elements[4].getClassName();
		// Drops the package, so com.x.Foo gives Foo. Nested classes keep the Outer$Inner form.
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * 信息
	 *
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int i(String msg) {
		if (isDebug() && msg != null)
			return Log.i(getRunClassName(), msg);
		else
			return -1;
	}

	public static int iWithMethodStack(String tag, String msg) {
		if (isDebug()) {
			Throwable tr = new Throwable(msg);
			String log = Log.getStackTraceString(tr);
			return Log.i(tag, log);
		} else
			return -1;
	}

	/**
	 * @return the isDebug
	 */
	private static boolean isDebug() {
		return isDebug;
	}

	/**
	 * 分段打印出较长log，每次打印1000个字符
	 *
	 * @param msg
	 * @param tagStr
	 * @param logType
	 */
	private static int separateLog(String msg, String tagStr,
			String logType) {
		// Splits the message into 1000-character pieces, so 2500 characters log as 1000, 1000 and
		// 500. A message of exactly 1000 logs once, and an empty one logs one empty line.
		while (msg.length() > 1000) {
			String logContent = msg.substring(0, 1000);
			msg = msg.substring(1000);
			if (logType.equalsIgnoreCase("i")) {
				Log.i(tagStr, logContent);
			} else if (logType.equalsIgnoreCase("d")) {
				Log.d(tagStr, logContent);
			} else if (logType.equalsIgnoreCase("e")) {
				Log.e(tagStr, logContent);
			} else if (logType.equalsIgnoreCase("v")) {
				Log.v(tagStr, logContent);
			} else if (logType.equalsIgnoreCase("w")) {
				Log.w(tagStr, logContent);
			}
		}
		// An unrecognized logType logs nothing, yet 1 is still returned.
		if (logType.equalsIgnoreCase("i")) {
			Log.i(tagStr, msg);
		} else if (logType.equalsIgnoreCase("d")) {
			Log.d(tagStr, msg);
		} else if (logType.equalsIgnoreCase("e")) {
			Log.e(tagStr, msg);
		} else if (logType.equalsIgnoreCase("v")) {
			Log.v(tagStr, msg);
		} else if (logType.equalsIgnoreCase("w")) {
			Log.w(tagStr, msg);
		}
		// Always returns 1, not the byte count that the Log calls return.
		return 1;
	}

	/**
	 * 详细
	 *
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int v(String msg) {
		if (isDebug() && msg != null)
			return Log.v(getRunClassName(), msg);
		else
			return -1;
	}

	public static int vWithMethodStack(String tag, String msg) {
		if (isDebug()) {
			Throwable tr = new Throwable(msg);
			String log = Log.getStackTraceString(tr);
			return Log.v(tag, log);
		} else
			return -1;
	}

	/**
	 * 警告
	 *
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int w(String msg) {
		if (isDebug() && msg != null)
			return Log.w(getRunClassName(), msg);
		else
			return -1;
	}

	public static int wWithMethodStack(String tag, String msg) {
		if (isDebug()) {
			Throwable tr = new Throwable(msg);
			String log = Log.getStackTraceString(tr);
			return Log.w(tag, log);
		} else
			return -1;
	}

	/**
	 * 将日志输出到本地
	 *
	 * @param message
	 *            需要保存的数据
	 */
	public static void writeFile(String message) {
		// Appends to a fixed file at the external storage root, only while isDebug is true. IO
		// errors are printed and swallowed.
		if (isDebug()) {
			String fileName = Environment.getExternalStorageDirectory()
					+ File.separator + "ipcLog.txt";
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				FileWriter fileWriter = new FileWriter(fileName, true);
				fileWriter.append(message);
				fileWriter.append("\n");
				fileWriter.flush();
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * debug
	 *
	 * @param obj
	 * @return
	 */
	public static int d(Object obj) {
		if (isDebug() && obj != null)
			return Log.d(getRunClassName(), obj.toString());
		else
			return -1;
	}

	/**
	 * error
	 *
	 * @param obj
	 * @return
	 */
	public static int e(Object obj) {
		if (isDebug() && obj != null)
			return Log.e(getRunClassName(), obj.toString());
		else
			return -1;
	}

	/**
	 * info
	 *
	 * @param obj
	 * @return
	 */
	public static int i(Object obj) {
		if (isDebug() && obj != null)
			return Log.i(getRunClassName(), obj.toString());
		else
			return -1;
	}

	/**
	 * verbose
	 *
	 * @param obj
	 * @return
	 */
	public static int v(Object obj) {
		if (isDebug() && obj != null)
			return Log.v(getRunClassName(), obj.toString());
		else
			return -1;
	}

	/**
	 * warn
	 *
	 * @param obj
	 * @return
	 */
	public static int w(Object obj) {
		if (isDebug() && obj != null)
			return Log.w(getRunClassName(), obj.toString());
		else
			return -1;
	}

	/**
	 * 调试
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int d(String tag, String msg) {
		// Unlike the Object... overloads, this path splits long messages into pieces through
		// separateLog.
		if (isDebug() && msg != null)
			return separateLog(msg, tag, "d");
		else
			return -1;
	}

	/**
	 * 错误
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int e(String tag, String msg) {
		if (isDebug() && msg != null)
			return separateLog(msg, tag, "e");
		else
			return -1;
	}

	/**
	 * 信息
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int i(String tag, String msg) {
		if (isDebug() && msg != null)
			return separateLog(msg, tag, "i");
		else
			return -1;
	}

	/**
	 * 详细
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int v(String tag, String msg) {
		if (isDebug() && msg != null)
			return separateLog(msg, tag, "v");
		else
			return -1;
	}

	/**
	 * 警告
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int w(String tag, String msg) {
		if (isDebug() && msg != null)
			return separateLog(msg, tag, "w");
		else
			return -1;
	}

	/**
	 * debug
	 *
	 * @param tag
	 * @param values
	 * @return
	 */
	public static int d(String tag, Object... values) {

		// Logs even when values is null, empty or all null, in which case the message is empty.
		// Long messages are not split.
		if (isDebug())
			return Log.d(tag, getLogMessage(values));
		else
			return -1;

	}

	/**
	 * error
	 *
	 * @param tag
	 * @param values
	 * @return
	 */
	public static int e(String tag, Object... values) {
		if (isDebug())
			return Log.e(tag, getLogMessage(values));
		else
			return -1;

	}

	/**
	 * info
	 *
	 * @param tag
	 * @param values
	 * @return
	 */
	public static int i(String tag, Object... values) {
		if (isDebug())
			return Log.i(tag, getLogMessage(values));
		else
			return -1;
	}

	/**
	 * verbose
	 *
	 * @param tag
	 * @param values
	 * @return
	 */
	public static int v(String tag, Object... values) {
		if (isDebug())
			return Log.v(tag, getLogMessage(values));
		else
			return -1;
	}

	/**
	 * warn
	 *
	 * @param tag
	 * @param values
	 * @return
	 */
	public static int w(String tag, Object... values) {
		if (isDebug())
			return Log.w(tag, getLogMessage(values));
		else
			return -1;
	}

	/**
	 * 调试
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @param tr
	 *            异常信息
	 * @return
	 */
	public static int d(String tag, String msg, Throwable tr) {
		// Unlike the shorter overloads, tag must also be non-null. tr is passed on as given.
		if (isDebug() && msg != null && tag != null)
			return Log.d(tag, msg, tr);
		else
			return -1;
	}

	/**
	 * 错误
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @param tr
	 *            异常信息
	 * @return
	 */
	public static int e(String tag, String msg, Throwable tr) {
		if (isDebug() && msg != null && tag != null)
			return Log.e(tag, msg, tr);
		else
			return -1;
	}

	/**
	 * 信息
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @param tr
	 *            异常信息
	 * @return
	 */
	public static int i(String tag, String msg, Throwable tr) {
		if (isDebug() && msg != null && tag != null)
			return Log.i(tag, msg, tr);
		else
			return -1;
	}

	/**
	 * 详细
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @param tr
	 *            异常信息
	 * @return
	 */
	public static int v(String tag, String msg, Throwable tr) {
		if (isDebug() && msg != null && tag != null)
			return Log.v(tag, msg, tr);
		else
			return -1;
	}

	/**
	 * 警告
	 *
	 * @param tag
	 *            标记
	 * @param msg
	 *            信息
	 * @param tr
	 *            异常信息
	 * @return
	 */
	public static int w(String tag, String msg, Throwable tr) {
		if (isDebug() && msg != null && tag != null)
			return Log.w(tag, msg, tr);
		else
			return -1;
	}

	/**
	 * 调试
	 *
	 * @param cls
	 *            对象
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int d(Object cls, String msg) {
		// A first argument whose static type is String binds to d(String, String) instead, so this
		// overload applies only to other types. The tag is the object's simple class name.
		if (isDebug() && cls != null && msg != null)
			return Log.d(cls.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * 错误
	 *
	 * @param cls
	 *            对象
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int e(Object cls, String msg) {
		if (isDebug() && cls != null && msg != null)
			return Log.e(cls.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * 信息
	 *
	 * @param cls
	 *            对象
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int i(Object cls, String msg) {
		if (isDebug() && cls != null && msg != null)
			return Log.i(cls.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * 详细
	 *
	 * @param cls
	 *            对象
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int v(Object cls, String msg) {
		if (isDebug() && cls != null && msg != null)
			return Log.v(cls.getClass().getSimpleName(), msg);
		else
			return -1;
	}

	/**
	 * 警告
	 *
	 * @param cls
	 *            对象
	 * @param msg
	 *            信息
	 * @return
	 */
	public static int w(Object cls, String msg) {
		if (isDebug() && cls != null && msg != null)
			return Log.w(cls.getClass().getSimpleName(), msg);
		else
			return -1;
	}

}
