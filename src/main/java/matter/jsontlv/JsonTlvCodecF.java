package matter.jsontlv;

/**
 * An empty final class with no fields, methods or constructors.
 */
public final class JsonTlvCodecF {}
