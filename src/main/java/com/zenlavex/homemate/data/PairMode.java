/*
 * Two int constants, 1 and 2, for pairing modes; there is no zero value.
 */
package com.zenlavex.homemate.data;

public class PairMode {
    public static final int PAIR_ONE = 1;// 配对模式一
    public static final int PAIR_TWO = 2;// 配对模式二

}
