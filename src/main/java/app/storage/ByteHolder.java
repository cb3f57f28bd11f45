/*
 * A mutable holder whose public bytes array starts as null and can be assigned directly.
 */
package app.storage;

public final class ByteHolder {
  public byte[] bytes;
}
