// Stand-in for the mediation host's adapter error: a network's error code, an optional detail and
// a message, as the adapters pass them back through callLoadFail and the show-error calls.
package com.quatatix.vivatb.base;

public class WMAdapterError {
    private final int errorCode;
    private final String detail;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this(errorCode, null, message);
    }

    public WMAdapterError(int errorCode, String detail, String message) {
        this.errorCode = errorCode;
        this.detail = detail;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + (detail == null ? "" : "/" + detail) + ": " + message;
    }
}
