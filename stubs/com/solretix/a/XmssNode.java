// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): a node, its height in the tree and its hash value.
package com.solretix.a;

import java.io.Serializable;

final class XmssNode implements Serializable {
    final int height;
    final byte[] value;

    XmssNode(int height, byte[] value) {
        this.height = height;
        this.value = value;
    }

    /**
     * A node of the same height whose value is a copy of this one's.
     */
    XmssNode copy() {
        return new XmssNode(height, value.clone());
    }
}
