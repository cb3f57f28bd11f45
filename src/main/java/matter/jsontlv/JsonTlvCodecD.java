package matter.jsontlv;

/**
 * An empty final class with nothing declared inside its body.
 */
public final class JsonTlvCodecD {}
