/*
 * Holds one link of a processing chain: a reference to the next link and two status flags. Setting
 * either flag to true clears the other, so both are never set together, and initProcess clears
 * both.
 */
package com.zenlavex.homemate.update;

public class BaseProcessLink {

    private BaseProcessLink NextProcessTag;

    private boolean isProcessed;

    private boolean isProcessing;

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
        if (isProcessed) {
            isProcessing = false;
        }
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
        if (isProcessing) {
            isProcessed = false;
        }
    }

    public BaseProcessLink getNextProcessTag() {
        return NextProcessTag;
    }

    public void setNextProcessTag(BaseProcessLink nextProcessTag) {
        NextProcessTag = nextProcessTag;
    }

    /**
     * Returns to the idle state with neither flag set, whereas the setters only clear the other
     * flag when passed true.
     */
    public void initProcess(){
        isProcessing = false;
        isProcessed = false;
    }
}
