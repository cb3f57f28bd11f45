/*
 * Receives the wrapped result of a request along with its request code.
 */
package app.network;

import com.fenrofen.sdk.http.ResponseData;

public interface ResponseCallback {
    void onResult(ResponseData responseData, int requestCode);
}
