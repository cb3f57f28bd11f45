// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): the 32-byte address that keys every hash, common part of the OTS, L-tree and hash-tree addresses.
package com.solretix.a;

abstract class XmssAddress {
    static final int TYPE_OTS = 0;
    static final int TYPE_L_TREE = 1;
    static final int TYPE_HASH_TREE = 2;

    final int type;
    final int layerAddress;
    final long treeAddress;
    final int keyAndMask;

    XmssAddress(Builder builder) {
        this.type = builder.type;
        this.layerAddress = builder.layerAddress;
        this.treeAddress = builder.treeAddress;
        this.keyAndMask = builder.keyAndMask;
    }

    abstract static class Builder {
        final int type;
        int layerAddress = 0;
        long treeAddress = 0L;
        int keyAndMask = 0;

        Builder(int type) {
            this.type = type;
        }

        Builder withLayerAddress(int layerAddress) {
            this.layerAddress = layerAddress;
            return this;
        }

        Builder withTreeAddress(long treeAddress) {
            this.treeAddress = treeAddress;
            return this;
        }

        Builder withKeyAndMask(int keyAndMask) {
            this.keyAndMask = keyAndMask;
            return this;
        }
    }

    /**
     * The three words that differ by address type (words 4 to 6 of the address).
     */
    abstract int[] typeWords();

    /**
     * This address with another key-and-mask word, for the key and the two bitmasks of one hash.
     */
    abstract XmssAddress withKeyAndMask(int keyAndMask);

    /**
     * Big-endian: layer (4 bytes), tree (8), type (4), three type words (4 each), key-and-mask (4).
     */
    final byte[] toByteArray() {
        byte[] out = new byte[32];
        putInt(out, 0, layerAddress);
        putInt(out, 4, (int) (treeAddress >>> 32));
        putInt(out, 8, (int) treeAddress);
        putInt(out, 12, type);
        int[] words = typeWords();
        putInt(out, 16, words[0]);
        putInt(out, 20, words[1]);
        putInt(out, 24, words[2]);
        putInt(out, 28, keyAndMask);
        return out;
    }

    private static void putInt(byte[] out, int offset, int value) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }
}
