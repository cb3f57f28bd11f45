/*
 * Holds string constants that name TLV value types as they appear in JSON: signed and unsigned
 * integer, boolean, float, double, bytes, string, null, structure and array. A value of "?" marks
 * an unknown type.
 */
package matter.jsontlv;

import androidx.annotation.NonNull;

/**
 * TLV type string constants used in JSON.
 */
public final class TlvType {
    @NonNull public static final String INT = "INT";
    @NonNull public static final String UINT = "UINT";
    @NonNull public static final String BOOL = "BOOL";
    @NonNull public static final String FLOAT = "FLOAT";
    @NonNull public static final String DOUBLE = "DOUBLE";
    @NonNull public static final String BYTES = "BYTES";
    @NonNull public static final String STRING = "STRING";
    @NonNull public static final String NULL = "NULL";
    @NonNull public static final String STRUCT = "STRUCT";
    @NonNull public static final String ARRAY = "ARRAY";
    @NonNull public static final String UNKNOWN = "?";
}
