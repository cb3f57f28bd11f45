package matter.jsontlv;

/**
 * This final class declares no members, so it offers nothing to call.
 */
public final class JsonTlvCodecG {}
