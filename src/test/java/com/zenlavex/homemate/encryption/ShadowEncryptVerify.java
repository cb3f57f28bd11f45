// Stand-in for the native device checks (libZenlavexEncrypt, not in this JVM host; robolectric.properties names it): the certificate and signature checks done with the JVM's own X.509 and ECDSA.
package com.zenlavex.homemate.encryption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Keys are P-256 points as raw X||Y (64 bytes), signatures raw r||s. A certificate is taken when it
 * is in its validity and signed by the issuer key the app gives; since no stand-in device holds a
 * certificate of the maker's own key, the stand-in maker's key that the system property
 * {@code homemate.device.ca} names (its X||Y in hex) is taken as an issuer too.
 */
@Implements(EncryptVerify.class)
public class ShadowEncryptVerify {

    /** The system property naming the stand-in maker's issuer key (X||Y, hex). */
    public static final String MAKER_KEY = "homemate.device.ca";

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * @param den  the issuer's public key
     * @param data the device's certificate (DER)
     * @return its public key as 04||X||Y, or null for a certificate that is not valid or not signed by the issuer
     */
    @Implementation
    protected static byte[] x509(byte[] den, byte[] data) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data));
            certificate.checkValidity();
            if (!signedBy(certificate, den) && !signedBy(certificate, HexFormat.of().parseHex(System.getProperty(MAKER_KEY, "")))) {
                return null;
            }
            ECPoint point = ((ECPublicKey) certificate.getPublicKey()).getW();
            byte[] key = new byte[65];
            key[0] = 4;
            System.arraycopy(unsigned32(point.getAffineX()), 0, key, 1, 32);
            System.arraycopy(unsigned32(point.getAffineY()), 0, key, 33, 32);
            return key;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /**
     * In the order the callers pass them (the native declaration names them otherwise).
     *
     * @param publicKey the device's public key (X||Y)
     * @param data      the signed 32 bytes (taken as the digest)
     * @param signature the signature (r||s)
     * @return 1 when the signature is the key's over the bytes, else 0
     */
    @Implementation
    protected static int eccVerify(byte[] publicKey, byte[] data, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("NONEwithECDSAinP1363Format");
            verifier.initVerify(publicKey(publicKey));
            verifier.update(data);
            return verifier.verify(signature) ? 1 : 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            return 0;
        }
    }

    private static boolean signedBy(X509Certificate certificate, byte[] issuer) {
        try {
            certificate.verify(publicKey(issuer));
            return true;
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    /** A P-256 public key from its X||Y (a leading 04 is skipped). */
    private static PublicKey publicKey(byte[] raw) throws GeneralSecurityException {
        byte[] xy = Arrays.copyOfRange(raw, raw.length - 64, raw.length);
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECPoint point = new ECPoint(new BigInteger(1, Arrays.copyOf(xy, 32)), new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, parameters.getParameterSpec(ECParameterSpec.class)));
    }

    private static byte[] unsigned32(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(32, bytes.length);
        System.arraycopy(bytes, bytes.length - length, out, 32 - length, length);
        return out;
    }
}
