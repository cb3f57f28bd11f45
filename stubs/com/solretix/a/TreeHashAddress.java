// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): the address of a node of the main hash tree, by height and index.
package com.solretix.a;

final class TreeHashAddress extends XmssAddress {
    final int treeHeight;
    final int treeIndex;

    /**
     * The second argument only tells this constructor apart; it is not used.
     */
    TreeHashAddress(Builder builder, byte unused) {
        super(builder);
        this.treeHeight = builder.treeHeight;
        this.treeIndex = builder.treeIndex;
    }

    static final class Builder extends XmssAddress.Builder {
        int treeHeight = 0;
        int treeIndex = 0;

        Builder() {
            super(TYPE_HASH_TREE);
        }
    }

    @Override
    int[] typeWords() {
        return new int[]{0, treeHeight, treeIndex};
    }

    @Override
    TreeHashAddress withKeyAndMask(int keyAndMask) {
        Builder builder = (Builder) ((Builder) new Builder().withLayerAddress(layerAddress)).withTreeAddress(treeAddress);
        builder.treeHeight = treeHeight;
        builder.treeIndex = treeIndex;
        builder.withKeyAndMask(keyAndMask);
        return new TreeHashAddress(builder, (byte) 0);
    }
}
