// Stand-in for the HJ ad SDK's ad error: a code and a message.
package com.velmetra.openads.domain;

public class HJAdError {
    private final int code;
    private final String message;

    public HJAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HJAdError{code=" + code + ", message=" + message + "}";
    }
}
