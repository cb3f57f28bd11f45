package app.network;

/**
 * Holds the single process-wide ApiClient.
 */
public abstract class ApiClientHolder {
    /**
     * Created when this class is first loaded, so ApiClient.application must be set before then.
     */
    public static final ApiClient INSTANCE = new ApiClient();

    /**
     * The same client, under the name older callers use.
     */
    public static final ApiClient instance = INSTANCE;
}
