/*
 * Turns encoded key structures into Java security key objects: a public key from a wrapped ASN.1
 * sequence, and a private key from PKCS#8 key info. Both conversions report failure with
 * IOException.
 */
package crypto.keys;

import asn1.SequenceWrapper;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface KeyProvider
{
  public abstract PublicKey getPublicKey(SequenceWrapper publicKeyInfo)
    throws IOException;
  
  public abstract PrivateKey getPrivateKey(PrivateKeyInfo privateKeyInfo)
    throws IOException;
}
