// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): a WOTS+ public key, the ends of its len hash chains.
package com.solretix.a;

final class WotsPublicKey {
    final byte[][] chains;

    WotsPublicKey(byte[][] chains) {
        this.chains = chains;
    }
}
