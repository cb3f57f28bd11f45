package com.or;

public final class R {

   private R() {}

}
