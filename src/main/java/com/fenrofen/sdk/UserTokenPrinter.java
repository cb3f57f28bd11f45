package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.UserInfo;

import java.io.PrintStream;

public abstract class UserTokenPrinter {
   /**
    * Appends a fixed mask to the builder, then prints the builder's whole contents.
    */
   public static void printUserToken(UserInfo info, StringBuilder builder, PrintStream out) {
      // The token itself is a secret and is masked in the printed output.
      builder.append("***");
      out.println(builder.toString());
   }
}
