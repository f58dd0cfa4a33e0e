// Stand-in for the HJ SDK's log text builder: starts a log line with the given text.
package com.velmetra.libs.util;

public class TagEncoder {
    public static StringBuilder encode(String text) {
        return new StringBuilder(text);
    }
}
