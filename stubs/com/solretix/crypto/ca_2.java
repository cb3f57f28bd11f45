// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): ca_2, the
// response object that crypto.keys.ResponseHandler.handle receives. Callers read no members.
package com.solretix.crypto;

public class ca_2 {
}
