package com.zenlavex.homemate.data;

/**
 * Result-code tests as the control requests name them.
 */
public class ResultCodeUtil extends ResultCodes2 {

    /**
     * Any result other than 0 (success).
     */
    public static boolean isError(int result) {
        return result != 0;
    }
}
