/*
 * Reports a validation outcome: on success the response plus a string, on failure an error string.
 */
package callback2;

import com.solretix.cardinalmobilesdk.models.ValidateResponse;

public interface ValidateCallback {

    void onValidateSuccess(ValidateResponse validateResponse, String stw);

    void onValidateError(String validateResponse);
}
