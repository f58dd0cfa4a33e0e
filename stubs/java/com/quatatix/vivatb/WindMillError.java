// Stand-in for the mediation host's error codes that adapters report with.
package com.quatatix.vivatb;

public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(600100),
    ERROR_AD_ADAPTER_PLAY(600101),
    ERROR_AD_SHOW(600102);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
