/*
 * Reports a text-only failure to the SdMaxDaysCallback's wrapped callback as onFailed with code
 * -1, reading that field at failure time.
 */
package com.fenrofen.sdk;

public final class DaysFailureForwarder implements StringErrorCallback {
   public final SdMaxDaysCallback target;

   public DaysFailureForwarder(SdMaxDaysCallback target) {
      this.target = target;
   }

   @Override
   public final void onFailure(String errorMsg) {
      this.target.callback.onFailed(-1, errorMsg);
   }
}
