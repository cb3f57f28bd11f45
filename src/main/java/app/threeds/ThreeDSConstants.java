/*
 * Holds shared string, number and flag values for a challenge and transaction flow: log messages,
 * event and type names, JSON keys, error and status codes, and supported protocol versions. Most
 * fields are compile-time constants that other classes read directly. A few are mutable: two
 * non-final strings, several char arrays and a shared list. A static initializer sets
 * VERBOSE_LOGGING and derives controlState from controlSeed when the class is first loaded.
 */
package app.threeds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Static final fields with constant initializers are inlined into the classes that read them, so
 * changing one requires recompiling those classes. The non-final fields, arrays and list are read
 * at run time.
 */
public class ThreeDSConstants {
    public static final String ACTIVITY_OBSERVER_DRIVEN_TYPE = "ActivityObserverDriven";
    public static final String ACS_NOT_REACHABLE_ERROR = "ACS not reachable";
    public static final String ACS_SIGNED_CONTENT_TYPE = "ACSSignedContent";
    /**
     * Labels end in a space so a value can be appended directly, for example SDK_APP_ID_LABEL + id
     * gives "SDKAppID " followed by the id.
     */
    public static final String ACS_TRANSACTION_ID_LABEL = "ACSTransactionID ";
    public static final String APPLICATION_KEY = "application";
    public static final String AUTHENTICATION_REQUEST_PARAMS_TYPE = "AuthenticationRequestParameters";
    public static final String BITMAP_DOWNLOAD_ERROR = "Error downloading bitmap for psImage/issuerImage";
    /**
     * Prefixes end in a newline so the appended exception detail starts on its own line.
     */
    public static final String CAUGHT_INVALID_PREFIX = "Caught in \n Invalid ";
    public static final String CANCEL_CALLED_LOG = "Cancel called";
    public static final String CANCEL_TIMEOUT_TYPE = "CancelTimeout";
    public static final String CARDINAL_CONTINUE_EVENT = "CardinalContinue";
    public static final String CARDINAL_EVENT_TYPE = "CardinalEvent";
    public static final String CCA_CREQ_TYPE = "CCA_CReq";
    public static final String CERTIFICATE_EXCEPTION_PREFIX = "Certificate Exception \n";
    public static final String CHALLENGE_RESPONSE_TYPE = "ChallengeResponse";
    public static final String CHALLENGE_TASK_ENDPOINT_LOG = "Challenge task endpoint : ";
    public static final String CHALLENGE_TASK_FINISHED_LOG = "Challenge Task finished";
    public static final String CHALLENGE_TASK_STARTED_01_LOG = "Challenge Task started 01";
    public static final String CHALLENGE_TASK_STARTED_02_LOG = "Challenge Task started 02";
    public static final String CHALLENGE_TIMEOUT_ACTIVITY_ACTION = "challenge_timeout_activity";
    public static final String CONFIGURE_CALLED_LOG = "Configure called";
    public static final String CONFIG_PARAMETERS_TYPE = "ConfigParameters";
    public static final String CREQ_NAME = "CReq";
    public static final String CREQ_TYPE = "CREQ";
    public static final String CRES_NAME = "CRes";
    public static final String DATA_KEY = "data";
    public static final boolean DEFAULT_FLAG = false;
    public static final String DEFAULT_STYLE = "Default";
    public static final String DEFAULT_TYPE = "Default";
    /**
     * 2000 milliseconds, that is two seconds.
     */
    public static final long DELAY_MILLIS = 2000L;
    public static final String DETAIL_KEY = "detail";
    public static final String DIALOG_DISMISSED_LOG = "dialog dismissed";
    public static final String DIALOG_STARTED_LOG = "dialog started";
    public static final String DO_CHALLENGE_CALLED_LOG = "doChallenge called";
    public static final String EMPTY = "";
    public static final char[] EMPTY_CHARS = new char[0];
    public static final String EMPTY_LABEL = "";
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_SUFFIX = "";
    public static final String EMVCO_DO_CHALLENGE_EVENT = "EMVCoDoChallenge";
    public static final String ENCRYPTED_CREQ_CREATED_LOG = "Encrypted CReq created";
    public static final String EPHEMERAL_KEY_GENERATED_LOG = "EphemeralKey Generated";
    public static final String ERROR_KEY = "error";
    public static final long ERROR_CODE_10704 = 10704L;
    public static final long ERROR_CODE_10705 = 10705L;
    public static final long ERROR_CODE_10706 = 10706L;
    public static final long ERROR_CODE_13101 = 13101L;
    public static final long ERROR_CODE_13201 = 13201L;
    /**
     * Declared int, unlike the long error codes above it, so code expecting a long receives it by
     * widening.
     */
    public static final int ERROR_CODE_13202 = 13202;
    public static final String ERROR_TASK_ENDED_LOG = "Error Task Ended";
    public static final String EVENT_KEY = "event";
    public static final String FINISH_ACTIVITY_ACTION = "finish_activity";
    public static final String GET_INSTANCE_CALLED_LOG = "getInstance called";
    public static final String HTML_CHALLENGE_SCREEN_LABEL = "HTML Challenge Screen";
    public static final String IDENTIFIER_KEY = "identifier";
    public static final String INITIALIZED_STATUS = "Initialized";
    public static final String INITIALIZE_CALLED_LOG = "Initialize called";
    public static final String INITIATED_STATUS = "Initiated";
    public static final String INSTANCE_CREATED_LOG = "Instance created";
    public static final String INTERNAL_ERROR_TYPE = "Internal Error";
    public static final String INTERRUPTED_EXCEPTION_PREFIX = "Interrupted Exception \n";
    public static final String INVALID_ACS_CONTENT_FAILED = "INVALID ACS CONTENT Failed";
    public static final String INVALID_ACS_MESSAGE = "Invalid Message from the ACS";
    public static final String INVALID_ACS_SIGNED_CONTENT_MESSAGE = "Invalid ACS Signed Content Message";
    public static final String INVALID_FORMATTED_MESSAGE = "Invalid Formatted Message";
    public static final String JAIL_BROKEN_PREFERENCES_ERROR = "Device is jail broken cannot access preferences";
    public static final String JSON_CREATED_LOG = "JSON created";
    public static final String JSON_EXCEPTION_PREFIX = "JSON Exception \n";
    public static final String JWT_UTILS_TAG = "JWTUtils";
    /**
     * One list shared by every user of the class; it starts empty and is mutable, and ArrayList
     * does no synchronization of its own.
     */
    public static final List<JSONObject> JSON_OBJECT_LIST = new ArrayList<>();
    public static final String LASSO_EVENT_TYPE = "LASSOEvent";
    public static final String LASSO_INFORMATION_TITLE = "Lasso Information";
    public static final String LASSO_WIPE_LOG = "LASSO wipe executed";
    public static final String LOCATION_CONSENT_LOG = "Location Data Consent Given : ";
    /**
     * Not final, so it can be reassigned at run time, and readers see the current value rather
     * than an inlined copy.
     */
    public static String LOA_SDK_BUILD_ID = "3DS_LOA_SDK_CACC_020100_00063";
    public static final String LOG_TAG = "cmsdk";
    /**
     * A constant true, so checks on it in other classes are folded at compile time.
     */
    public static final boolean LOGGING_ENABLED = true;
    public static final String MESSAGE_NOT_CRES_ERROR = "Message is not CRes";

    public static final String MUTATOR_KEY = "mutator";
    public static final String NATIVE_CHALLENGE_SCREEN_LABEL = "Native Challenge Screen";
    public static final String NETWORK_CALL_ERROR_MESSAGE = "An error occurred during network call";
    /**
     * NO_FLAG and NO_FLAG_CHARS hold the same single letter, one as a String and one as its own
     * char array.
     */
    public static final String NO_FLAG = "N";
    /**
     * Each char array field is final only as a reference; its elements can still be changed by any
     * caller, and the change is seen everywhere.
     */
    public static final char[] NO_FLAG_CHARS = "N".toCharArray();
    public static final String NULL_STRING = "null";
    public static final String ON_CREQ_ERROR_LOG = "onCReqError called";
    public static final String ON_CREQ_SUCCESS_LOG = "onCReqSuccess called";
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PREFERENCES_INSTANCE_ERROR = "Error while creating an instance of shared preferences \n";
    public static final String PREFERENCES_PARSE_ERROR = "Error while parsing retrieving data from shared preferences for \n";
    public static final String PREFERENCES_SAVE_ERROR = "Error while saving/retrieving data from shared preferences for \n";
    public static final String PROGRESS_SCREEN_TYPE = "ProgressScreen";
    public static final String PROTOCOL_ERROR_TYPE = "ProtocolError";
    public static final String RESEND_CALLED_LOG = "Resend called";
    /**
     * Result codes are strings, so they compare with equals rather than as numbers.
     */
    public static final String RESULT_CODE_100 = "100";

    public static final String RESULT_CODE_101 = "101";
    public static final String RESULT_CODE_201 = "201";
    public static final String RESULT_CODE_402 = "402";
    public static final String RUNTIME_ERROR_TYPE = "RunTimeError";
    public static final String SDK_APP_ID_LABEL = "SDKAppID ";

    public static final String SDK_APP_ID_UNAVAILABLE_ERROR = "SdkAppId is unavailable. \n";
    /**
     * Like LOA_SDK_BUILD_ID, reassignable at run time and never inlined.
     */
    public static String SDK_VERSION_NUMBER = "2.2.7-5";
    public static final String SDK_TRANSACTION_ID_LABEL = "SDKTransactionID ";
    public static final String SDK_VERSION_LABEL = "SDKVersion ";
    public static final String SESSION_ID_KEY = "sessionid";
    public static final String SOCKET_EXCEPTION_PREFIX = "Socket Exception \n";
    public static final String STATUS_CODE_01 = "01";
    /**
     * Built by toCharArray from STATUS_CODE_01 during class initialization, giving a new
     * two-element array.
     */
    public static final char[] STATUS_CODE_01_CHARS = STATUS_CODE_01.toCharArray();
    /**
     * Same value as STATUS_CODE_01; as interned literal constants the two are the same String
     * object.
     */
    public static final String STATUS_CODE_01_SECOND = "01";
    public static final String STATUS_CODE_02 = "02";
    public static final String STATUS_CODE_03 = "03";
    public static final String STATUS_CODE_04 = "04";
    public static final String STATUS_CODE_05 = "05";
    public static final char[] STATUS_CODE_06_CHARS = "06".toCharArray();
    public static final String STEPUP_USER_INPUT_LOG = "In Stepup user Input. SessionId : ";
    public static final String STEP_UP_DATA_TYPE = "StepUpData";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. Its entries match VERSION_2_1_0 and VERSION_2_2_0.
     */
    public static final List<String> SUPPORTED_VERSIONS = Arrays.asList(new String[]{"2.1.0", "2.2.0"});
    public static final String TIMEOUT_ERROR_TYPE = "TimeOutError";
    public static final String TIMER_ENDED_LOG = "timer ended";
    public static final String TIMER_STARTED_LOG = "timer started";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String TRANSACTION_CONFIG_PARAMS_TYPE = "TransactionConfigurationParameters";
    public static final String TRANSACTION_CREATED_LOG = "Transaction created";
    public static final String TRANSACTION_TIMER_ENDED_LOG = "Transaction Timer ended";
    public static final String TRANSACTION_TIMER_STARTED_LOG = "Transaction Timer started";
    public static final String THREE_DS_SERVICE_TYPE = "ThreeDSService";
    public static final String THREE_DS_TRANSACTION_ID_LABEL = "3DSTransactionID ";
    public static final String THREE_DS_TRANSACTION_TYPE = "ThreeDSTransaction";
    public static final String UI_INTERACTION_FACTORY_TYPE = "UIInteractionFactory";
    public static final String UNSUPPORTED_ENCODING_PREFIX = "Unsupported Encoding Exception \n";
    public static final String URI_NOT_HIERARCHICAL_ERROR = " URI is not hierarchical";
    public static final String VERIFY_CALLED_LOG = "Verify called";
    public static final String VERSION_2_1_0 = "2.1.0";
    public static final String VERSION_2_2_0 = "2.2.0";
    public static final String VERSION_KEY = "version";
    /**
     * A blank final with no initializer, so it is not a compile-time constant and is read at run
     * time after the static block assigns it.
     */
    public static final boolean VERBOSE_LOGGING;
    /**
     * Two separate arrays with equal contents; changing the elements of one does not change the
     * other.
     */
    public static final char[] YES_FLAG_CHARS = "Y".toCharArray();
    public static final char[] YES_FLAG_CHARS_ALT = "Y".toCharArray();
    public static final String ZERO_STRING = "0";
    /**
     * Starts at 1, but the static block overwrites it during class loading, since field
     * initializers and static blocks run in source order.
     */
    private static int controlState = 1;
    /**
     * Never assigned in this class, so it keeps the default 0.
     */
    private static int controlSeed;

    static {
        // The blank final must be assigned exactly once here, or the class does not compile.
        VERBOSE_LOGGING = true;
        int seed = controlSeed;
        // With seed 0: (0 ^ 15) + (0 << 1) = 15, so controlState becomes 15 % 128 = 15.
        int mixed = (seed ^ 0xf) + ((seed & 0xf) << 1);
        controlState = mixed % 128;
        // 15 is odd, so with the default seed this branch is not taken and initialization
        // completes.
        if (mixed % 2 == 0) {
            throw null;
        }
    }
}
