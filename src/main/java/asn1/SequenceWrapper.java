/*
 * Holds a two-element ASN.1 SEQUENCE whose first element is an AlgorithmIdentifier and whose
 * second is a BIT STRING, and converts it to and from DER. Callers either build one directly or
 * parse one with getInstance. Building wraps raw bytes, or the DER encoding of another ASN.1
 * object, as the bit string. getInstance sends any non-wrapper input through the private sequence
 * constructor. toASN1Primitive writes the two fields in the same order the parser reads them, so
 * an encoded wrapper parses back to the same two fields.
 */
package asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.IOException;
import java.util.Enumeration;

public class SequenceWrapper extends ASN1Object {
    public AlgorithmIdentifier version;
    public ASN1BitString content;

    public SequenceWrapper(AlgorithmIdentifier versionNumber, ASN1Encodable derEncodable) throws IOException {
        // The DERBitString constructor DER-encodes derEncodable, which is where the declared
        // IOException can come from.
        this.content = new DERBitString(derEncodable);
        this.version = versionNumber;
    }

    /**
     * Returns the same object if it is already a SequenceWrapper, null for null, and otherwise
     * parses it through ASN1Sequence.getInstance.
     */
    public static SequenceWrapper getInstance(Object object) {
        SequenceWrapper sequenceWrapper;
        if (object instanceof SequenceWrapper) {
            sequenceWrapper = (SequenceWrapper) object;
        } else if (object != null) {
            sequenceWrapper = new SequenceWrapper(ASN1Sequence.getInstance(object));
        } else {
            sequenceWrapper = null;
        }
        return sequenceWrapper;
    }

    @Override
    public final ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector encodableVector = new ASN1EncodableVector();
        encodableVector.add(this.version);
        encodableVector.add(this.content);
        return new DERSequence(encodableVector);
    }

    public SequenceWrapper(AlgorithmIdentifier versionNumber, byte[] contentBytes) {
        this.content = new DERBitString(contentBytes);
        this.version = versionNumber;
    }

    private SequenceWrapper(ASN1Sequence sequence) {
        // Any other size is rejected; for example, a three-element sequence fails with "Bad
        // sequence size: 3".
        if (sequence.size() == 2) {
            Enumeration elements = sequence.getObjects();
            Object nextElement = elements.nextElement();
            // An AlgorithmIdentifier element is kept as is, null stays null, and any other element is wrapped.
            this.version = AlgorithmIdentifier.getInstance(nextElement);
            // A second element that is not a bit string makes getInstance throw
            // IllegalArgumentException.
            this.content = ASN1BitString.getInstance(elements.nextElement());
            return;
        }
        throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
    }
}
