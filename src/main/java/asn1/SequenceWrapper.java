package asn1;

import com.solretix.crypto.af;
import com.solretix.crypto.getProcessorTransactionId;
import com.solretix.crypto.isEnableLogging;
import com.solretix.crypto.kf;
import com.solretix.crypto.n0_2;
import com.solretix.crypto.n_2;
import com.solretix.crypto.um;
import com.solretix.crypto.yg;

import java.io.IOException;
import java.util.Enumeration;

public class SequenceWrapper extends um {
    public n_2 version;
    public kf content;

    public SequenceWrapper(n_2 versionNumber, n0_2 derEncodable) throws IOException {
        this.content = new kf(derEncodable);
        this.version = versionNumber;
    }

    /**
     * Returns the same object if it is already a SequenceWrapper, null for null, and otherwise
     * parses it through isEnableLogging.getInstance.
     */
    public static SequenceWrapper getInstance(Object object) {
        SequenceWrapper sequenceWrapper;
        if (object instanceof SequenceWrapper) {
            sequenceWrapper = (SequenceWrapper) object;
        } else if (object != null) {
            sequenceWrapper = new SequenceWrapper(isEnableLogging.getInstance(object));
        } else {
            sequenceWrapper = null;
        }
        return sequenceWrapper;
    }

    @Override
    public final yg onCReqSuccess() {
        // The order must match the parsing constructor, with version first and content second.
        af encodableVector = new af();
        encodableVector.a.addElement(this.version);
        encodableVector.a.addElement(this.content);
        return new getProcessorTransactionId(encodableVector);
    }

    public SequenceWrapper(n_2 versionNumber, byte[] bArr) {
        this.content = new kf(bArr);
        this.version = versionNumber;
    }

    private SequenceWrapper(isEnableLogging aSN1Sequence) {
        // Exactly two elements are accepted. Any other count throws IllegalArgumentException,
        // which reports the count.
        if (aSN1Sequence.cca_continue() == 2) {
            Enumeration elements = aSN1Sequence.init();
            Object nextElement = elements.nextElement();
            // An n_2 element is kept as is, null stays null, and any other element is wrapped.
            this.version = nextElement instanceof n_2 ? (n_2) nextElement : nextElement != null ? new n_2(isEnableLogging.getInstance(nextElement)) : null;
            this.content = kf.i(elements.nextElement());
            return;
        }
        throw new IllegalArgumentException("Bad sequence size: " + aSN1Sequence.cca_continue());
    }
}
