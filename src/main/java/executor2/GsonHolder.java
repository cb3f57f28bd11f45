/*
 * Shares one Gson through an eagerly created holder; the Gson itself is created on the first
 * getGson call.
 */
package executor2;

import com.google.gson.Gson;

public class GsonHolder {
    private static GsonHolder gsonHolder = new GsonHolder();

    private Gson gson;

    public static GsonHolder getInstance() {
        return gsonHolder;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
