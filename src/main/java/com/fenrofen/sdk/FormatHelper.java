/*
 * Appends String.format output to the builder and returns the builder's whole text, earlier
 * content included.
 */
package com.fenrofen.sdk;

public abstract class FormatHelper {
   public static String appendFormatted(String format, Object[] args, StringBuilder builder) {
      builder.append(String.format(format, args));
      return builder.toString();
   }
}
