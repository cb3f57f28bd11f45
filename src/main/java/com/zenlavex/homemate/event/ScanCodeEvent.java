/*
 * Serializable holder for a scan's result text, which the one-argument constructor sets; the
 * no-argument constructor leaves both fields null.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class ScanCodeEvent implements Serializable {
    private String code;
    private String resultText;

    public ScanCodeEvent() {
    }

    public ScanCodeEvent(String resultText) {
        this.resultText = resultText;
    }
    public String getCode() {
        return code;
    }

    public String getResultText() {
        return resultText;
    }
}
