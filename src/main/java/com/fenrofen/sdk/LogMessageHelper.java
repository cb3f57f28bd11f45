/*
 * Appends two strings to a caller's builder and returns the builder's whole text, leaving the
 * appended content in the builder.
 */
package com.fenrofen.sdk;

public abstract class LogMessageHelper {
   public static String appendAndGet(StringBuilder stringBuilder, String first, String second) {
      stringBuilder.append(first);
      stringBuilder.append(second);
      return stringBuilder.toString();
   }
}
