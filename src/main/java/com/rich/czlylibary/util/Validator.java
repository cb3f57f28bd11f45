/*
 * Argument checks that throw IllegalArgumentException, plus emptiness tests. requireNotEmpty
 * delegates to isEmpty2, which recognizes arrays, text, JDK collections and maps, and several
 * Android and AndroidX sparse containers. Any other non-null object counts as non-empty.
 */
package com.rich.czlylibary.util;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Validator helper Class
 */

public final class Validator {
   /**
    * Only negative values throw and zero passes: requirePositive(0) returns normally while
    * requirePositive(-1) throws.
    */
   public static void requirePositive(int param) {
      if (param < 0) {
         throw new IllegalArgumentException(" param must be > 0 ");
      }
   }

   /**
    * Throws if either argument is below zero; (0, 5) passes, while (3, -1) throws.
    */
   public static void requireBothPositive(int p1, int p2) {
      if (p1 < 0 || p2 < 0) {
         throw new IllegalArgumentException(" param must be > 0 ");
      }
   }

   public static void requireNotEmpty(Object src, String tipParamName) {
      if (isEmpty2(src)) {
         throw new IllegalArgumentException(tipParamName + " can't be null ");
      }
   }

   /**
    * TextUtils.isEmpty rejects null or zero-length text only, so a string of spaces passes.
    */
   public static void requireNonEmptyText(String src, String tipParamName) {
      if (TextUtils.isEmpty(src)) {
         throw new IllegalArgumentException(tipParamName + " can't be null ");
      }
   }

   /**
    * Whitespace counts as text: " " returns false.
    */
   public static boolean isEmptyText(CharSequence src) {
      return src == null || src.toString().length() == 0;
   }

   /**
    * The array check uses reflection, so primitive arrays such as new int[0] are covered too. The
    * AndroidX LongSparseArray is written fully qualified because the imported android.util
    * LongSparseArray has the same simple name.
    */
   public static boolean isEmpty2(Object src) {
      if (src == null) {
         return true;
      } else if (src.getClass().isArray() && Array.getLength(src) == 0) {
         return true;
      } else if (src instanceof CharSequence && src.toString().length() == 0) {
         return true;
      } else if (src instanceof Collection && ((Collection) src).isEmpty()) {
         return true;
      } else if (src instanceof Map && ((Map) src).isEmpty()) {
         return true;
      } else if (src instanceof SimpleArrayMap && ((SimpleArrayMap) src).isEmpty()) {
         return true;
      } else if (src instanceof SparseArray && ((SparseArray) src).size() == 0) {
         return true;
      } else if (src instanceof SparseBooleanArray && ((SparseBooleanArray) src).size() == 0) {
         return true;
      } else if (src instanceof SparseIntArray && ((SparseIntArray) src).size() == 0) {
         return true;
      } else if (src instanceof SparseLongArray && ((SparseLongArray) src).size() == 0) {
         return true;
      } else if (src instanceof androidx.collection.LongSparseArray && ((androidx.collection.LongSparseArray) src).size() == 0) {
         return true;
      } else {
         return src instanceof LongSparseArray && ((LongSparseArray) src).size() == 0;
      }
   }
}
