// Stand-in for FastBle (com.clj.fastble, not served): error of a BLE operation.
package com.clj.fastble.exception;

/**
 * Concrete here; the library's BleException is abstract, with subclasses.
 */
public class BleException {
    public static final int ERROR_CODE_OTHER = 102;
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
