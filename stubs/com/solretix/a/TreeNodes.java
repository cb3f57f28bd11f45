// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): joining two nodes into their parent, and the L-tree that turns a WOTS+ public key into a leaf.
package com.solretix.a;

final class TreeNodes {
    private TreeNodes() {
    }

    /**
     * The parent of two nodes of one height: H keyed by PRF(publicSeed, address) over both nodes,
     * each masked by its own PRF bitmask. The result keeps the children's height; the caller raises
     * it.
     */
    static XmssNode combineNodes(XmssHasher hasher, XmssNode left, XmssNode right, XmssAddress address) {
        if (left == null || right == null) {
            throw new NullPointerException("node == null");
        }
        if (left.height != right.height) {
            throw new IllegalStateException("height of both nodes must be equal");
        }
        byte[] publicSeed = hasher.getPublicSeed();
        byte[] key = hasher.prf(publicSeed, address.withKeyAndMask(0).toByteArray());
        byte[] leftMask = hasher.prf(publicSeed, address.withKeyAndMask(1).toByteArray());
        byte[] rightMask = hasher.prf(publicSeed, address.withKeyAndMask(2).toByteArray());
        int n = left.value.length;
        byte[] masked = new byte[2 * n];
        System.arraycopy(XmssHasher.xor(left.value, leftMask), 0, masked, 0, n);
        System.arraycopy(XmssHasher.xor(right.value, rightMask), 0, masked, n, n);
        return new XmssNode(left.height, hasher.h(key, masked));
    }

    /**
     * Compresses the public key's chains pairwise, level by level (an odd last node moves up as it
     * is), into one node of height 0.
     */
    static XmssNode buildLTree(XmssHasher hasher, WotsPublicKey publicKey, LTreeAddress address) {
        if (publicKey == null) {
            throw new NullPointerException("publicKey == null");
        }
        int count = publicKey.chains.length;
        XmssNode[] nodes = new XmssNode[count];
        for (int i = 0; i < count; i++) {
            nodes[i] = new XmssNode(0, publicKey.chains[i]);
        }
        int height = 0;
        while (count > 1) {
            for (int i = 0; i < count / 2; i++) {
                nodes[i] = combineNodes(hasher, nodes[2 * i], nodes[2 * i + 1], address.at(height, i, 0));
            }
            if (count % 2 == 1) {
                nodes[count / 2] = nodes[count - 1];
            }
            count = (count + 1) / 2;
            height++;
        }
        return nodes[0];
    }
}
