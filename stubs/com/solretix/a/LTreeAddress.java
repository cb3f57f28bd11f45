// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): the address of a node in the L-tree that compresses one WOTS+ public key.
package com.solretix.a;

final class LTreeAddress extends XmssAddress {
    final int lTreeAddress;
    final int treeHeight;
    final int treeIndex;

    /**
     * The second argument only tells this constructor apart; it is not used.
     */
    LTreeAddress(Builder builder, byte unused) {
        super(builder);
        this.lTreeAddress = builder.lTreeAddress;
        this.treeHeight = builder.treeHeight;
        this.treeIndex = builder.treeIndex;
    }

    static final class Builder extends XmssAddress.Builder {
        int lTreeAddress = 0;
        int treeHeight = 0;
        int treeIndex = 0;

        Builder() {
            super(TYPE_L_TREE);
        }
    }

    @Override
    int[] typeWords() {
        return new int[]{lTreeAddress, treeHeight, treeIndex};
    }

    /**
     * This address at another node of the L-tree, with the given key-and-mask.
     */
    LTreeAddress at(int treeHeight, int treeIndex, int keyAndMask) {
        Builder builder = (Builder) ((Builder) new Builder().withLayerAddress(layerAddress)).withTreeAddress(treeAddress);
        builder.lTreeAddress = lTreeAddress;
        builder.treeHeight = treeHeight;
        builder.treeIndex = treeIndex;
        builder.withKeyAndMask(keyAndMask);
        return new LTreeAddress(builder, (byte) 0);
    }

    @Override
    LTreeAddress withKeyAndMask(int keyAndMask) {
        return at(treeHeight, treeIndex, keyAndMask);
    }
}
