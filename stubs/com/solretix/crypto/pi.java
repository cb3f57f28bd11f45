// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): pi, the obfuscated
// payload object that app.payment.AuthenticationResult carries. Callers read no members.
package com.solretix.crypto;

public class pi {
}
