package matter.jsontlv;

/**
 * This final class declares no members at all: no fields or methods.
 */
public final class JsonTlvCodecC {}
