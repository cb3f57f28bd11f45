package matter.jsontlv;

/**
 * A final class left without members; it offers nothing to call.
 */
public final class JsonTlvCodecE {}
