// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): ValidateResponse,
// the result of a challenge that callback2.ValidateCallback/ValidateHandler receive. Callers read no members.
package com.solretix.cardinalmobilesdk.models;

public class ValidateResponse {
}
