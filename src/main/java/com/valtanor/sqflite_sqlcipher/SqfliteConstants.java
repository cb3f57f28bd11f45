/*
 * Holds the shared string constants: request method names, keys for arguments and result maps,
 * error code strings and the log tag. Constants declared without public are visible only inside
 * the com.valtanor.sqflite_sqlcipher package, so code elsewhere can use only the public ones.
 */
package com.valtanor.sqflite_sqlcipher;

public class SqfliteConstants {
    /**
     * These flags and key names are plain string keys, so a value sent under another spelling is
     * not matched by any code that looks it up through these constants.
     */
    public static final String NO_RESULT = "noResult";
    public static final String CONTINUE_ON_ERROR = "continueOnError";
    final static String CMD = "cmd";
    final static String GET = "get";

    final static String OPERATIONS = "operations";
    public static final String METHOD = "method";
    public static final String RESULT = "result";
    public static final String ERROR = "error";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DATA = "data";
    /**
     * Error code values, kept apart from the CODE and MESSAGE keys that name the fields they would
     * sit in.
     */
    final static String SQLITE_ERROR = "sqlite_error";
    final static String BAD_PARAM = "bad_param";
    final static String OPEN_FAILED = "open_failed";
    final static String DATABASE_CLOSED = "database_closed";

    /**
     * SQLite treats this exact path as a private in-memory database rather than a file.
     */
    final static String IN_MEMORY_PATH = ":memory:";


    /**
     * Tag passed to android.util.Log, for example by SqlCommand's verbose argument logging.
     */
    public static final String LOG_TAG = "Sqflite";

    public static final String DEBUG_MODE = "debugMode";
    public static final String PACKAGE_NAME = "com.valtanor.sqflite_sqlcipher";
    /**
     * Method name strings; matching against them is exact and case-sensitive.
     */
    public static final String GET_PLATFORM_VERSION = "getPlatformVersion";
    public static final String GET_DATABASES_PATH = "getDatabasesPath";
    public static final String DEBUG = "debug";
    public static final String OPTIONS = "options";
    public static final String OPEN_DATABASE = "openDatabase";
    public static final String CLOSE_DATABASE = "closeDatabase";
    public static final String INSERT = "insert";
    public static final String EXECUTE = "execute";
    public static final String QUERY = "query";
    public static final String UPDATE = "update";
    public static final String BATCH = "batch";
    public static final String DELETE_DATABASE = "deleteDatabase";

    final static String ID = "id";
    final static String PATH = "path";
    final static String READ_ONLY = "readOnly";
    final static String PASSWORD = "password";
    final static String SINGLE_INSTANCE = "singleInstance";
    /**
     * LogLevels.getLogLevel reads the level under this key.
     */
    final static String LOG_LEVEL = "logLevel";
    public static final String IN_TRANSACTION = "inTransaction";
    public static final String RECOVERED = "recovered";
    public static final String RECOVERED_IN_TRANSACTION = "recoveredInTransaction";

    final static String QUERY_AS_MAP_LIST = "queryAsMapList";
    final static String ANDROID_THREAD_PRIORITY = "androidThreadPriority";

    public static final String SQL = "sql";
    public static final String ARGUMENTS = "arguments";

}
