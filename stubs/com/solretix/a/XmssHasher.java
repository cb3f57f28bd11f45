// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): its XMSS hash tree
// (RFC 8391): WOTS+ over SHA-256 (n = 32, w = 16) and the keyed hash functions F, H and PRF of the tree.
package com.solretix.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class XmssHasher {
    static final int N = 32;
    static final int W = 16;
    /** len1 = 8n / log2(w) message chains, len2 = 3 checksum chains. */
    static final int LEN = 8 * N / 4 + 3;

    private static final int F = 0;
    private static final int H = 1;
    private static final int PRF = 3;

    private byte[] secretKeySeed;
    private byte[] publicSeed;

    /**
     * Sets the one-time secret seed and the public seed that the next getPublicKey uses.
     */
    void importKeys(byte[] secretKeySeed, byte[] publicSeed) {
        if (secretKeySeed == null || secretKeySeed.length != N) {
            throw new IllegalArgumentException("size of secretKeySeed needs to be equal to size of digest");
        }
        if (publicSeed == null || publicSeed.length != N) {
            throw new IllegalArgumentException("size of publicSeed needs to be equal to size of digest");
        }
        this.secretKeySeed = secretKeySeed;
        this.publicSeed = publicSeed;
    }

    byte[] getPublicSeed() {
        return publicSeed;
    }

    /**
     * The one-time secret seed of the leaf that the address names (its layer, tree and OTS index).
     */
    byte[] deriveSecretKey(byte[] secretKeySeed, OtsHashAddress otsHashAddress) {
        return prf(secretKeySeed, otsHashAddress.at(0, 0, 0).toByteArray());
    }

    /**
     * The WOTS+ public key of the imported seeds: each chain's secret run through all w-1 steps.
     */
    WotsPublicKey getPublicKey(OtsHashAddress otsHashAddress) {
        if (secretKeySeed == null) {
            throw new IllegalStateException("keys not imported");
        }
        byte[][] chains = new byte[LEN][];
        for (int i = 0; i < LEN; i++) {
            byte[] start = prf(secretKeySeed, toBytesBigEndian(i, N));
            chains[i] = chain(start, 0, W - 1, otsHashAddress.at(i, 0, 0));
        }
        return new WotsPublicKey(chains);
    }

    private byte[] chain(byte[] start, int startIndex, int steps, OtsHashAddress address) {
        byte[] tmp = start;
        for (int step = startIndex; step < startIndex + steps; step++) {
            byte[] key = prf(publicSeed, address.at(address.chainAddress, step, 0).toByteArray());
            byte[] bitmask = prf(publicSeed, address.at(address.chainAddress, step, 1).toByteArray());
            tmp = f(key, xor(tmp, bitmask));
        }
        return tmp;
    }

    byte[] f(byte[] key, byte[] in) {
        return coreDigest(F, key, in);
    }

    byte[] h(byte[] key, byte[] in) {
        return coreDigest(H, key, in);
    }

    byte[] prf(byte[] key, byte[] address) {
        return coreDigest(PRF, key, address);
    }

    static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    private static byte[] coreDigest(int fixedValue, byte[] key, byte[] in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        digest.update(toBytesBigEndian(fixedValue, N));
        digest.update(key);
        digest.update(in);
        return digest.digest();
    }

    private static byte[] toBytesBigEndian(long value, int size) {
        byte[] out = new byte[size];
        for (int i = size - 1; i >= 0 && value != 0; i--) {
            out[i] = (byte) value;
            value >>>= 8;
        }
        return out;
    }
}
