/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

public final class IndividuationReserved {
}
