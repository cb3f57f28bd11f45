/*
 * Mutable holder for the outcome of an authentication step: a transaction id, a payload, five
 * separate status flags, and an error message and code. The flags start false, errorCode starts at
 * 0, and the reference fields stay null until a setter runs.
 */
package app.payment;

import com.solretix.crypto.pi;

public class AuthenticationResult {

    /**
     * Public, like payload, so callers can set it directly as well as through its setter.
     */
    public String transactionId;
    public pi payload;
    /**
     * Each flag is set on its own and nothing here ties them together, so several may be true at
     * once, or none.
     */
    private boolean verified;
    private boolean timedOut;
    private boolean completed;
    private boolean resolved;
    private boolean cancelled;
    private String errorMessage;
    private int errorCode;

    public pi getPayload() {
        return payload;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setPayload(pi payload) {
        this.payload = payload;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
