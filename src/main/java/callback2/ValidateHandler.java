/*
 * Single-method contract for acting on a ValidateResponse, given an Android Context and an extra
 * string.
 */
package callback2;

import android.content.Context;

import com.solretix.cardinalmobilesdk.models.ValidateResponse;

public interface ValidateHandler {

    void handleValidate(Context context, ValidateResponse validateResponse, final String str);
    
}
