/*
 * Gathers string keys, a device type name, and small int codes for a result, on/off and three
 * levels.
 */
package app.constants;

public class DeviceConstants {
	public static final int CURRENT_VERSION = 1;
	public static final String VERSION_KEY = "version";
	public static final String TYPE_KEY = "type";
	public static final String VERSION_URL = "versionUrl";
	public static final String DEVICE_DOORLOCK = "DOORLOCK";
	public static final class Result2 {
		public static final int SUCCESS = 0;
		public static final int FAILURE = 1;
	}

	/**
	 * ON is 0 and OFF is 1, the reverse of a boolean-style reading.
	 */
	public static final class OnOff {
		public static final int ON = 0;
		public static final int OFF = 1;
	}

	public static final class Level2 {
		public static final int LOW = 0;
		public static final int MEDIUM = 1;
		public static final int HIGH = 2;
	}
}
