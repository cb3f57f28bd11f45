// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): the address of one WOTS+ one-time key, its chain and its step in the chain.
package com.solretix.a;

final class OtsHashAddress extends XmssAddress {
    final int otsAddress;
    final int chainAddress;
    final int hashAddress;

    /**
     * The second argument only tells this constructor apart; it is not used.
     */
    OtsHashAddress(Builder builder, byte unused) {
        super(builder);
        this.otsAddress = builder.otsAddress;
        this.chainAddress = builder.chainAddress;
        this.hashAddress = builder.hashAddress;
    }

    static final class Builder extends XmssAddress.Builder {
        int otsAddress = 0;
        int chainAddress = 0;
        int hashAddress = 0;

        Builder() {
            super(TYPE_OTS);
        }
    }

    @Override
    int[] typeWords() {
        return new int[]{otsAddress, chainAddress, hashAddress};
    }

    /**
     * This address at another chain and step, with key-and-mask 0.
     */
    OtsHashAddress at(int chainAddress, int hashAddress, int keyAndMask) {
        Builder builder = (Builder) ((Builder) new Builder().withLayerAddress(layerAddress)).withTreeAddress(treeAddress);
        builder.otsAddress = otsAddress;
        builder.chainAddress = chainAddress;
        builder.hashAddress = hashAddress;
        builder.withKeyAndMask(keyAndMask);
        return new OtsHashAddress(builder, (byte) 0);
    }

    @Override
    OtsHashAddress withKeyAndMask(int keyAndMask) {
        return at(chainAddress, hashAddress, keyAndMask);
    }
}
