package com.quatatix.gdt;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills GDT's macros into the host's reporting URLs.
 */
public class GdtUtil {

    /**
     * Replaces each __KEY__ in the URL with the value of key (upper-cased), e.g. __PRICE__ with
     * info's "price"; a missing value leaves the macro empty.
     */
    public static String s2sMacroReplace(String url, Map<String, ?> info) {
        // Example: "p=__PRICE__" with {price: 12} gives "p=12". Keys are upper-cased, so a
        // lower-case macro is never matched.
        for (Map.Entry<String, ?> entry : info.entrySet()) {
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            url = url.replace("__" + entry.getKey().toUpperCase() + "__", value);
        }
        return url;
    }

    /**
     * Writes GDT's no-ad code into the __NOAD_CODE__ macro of every URL the host passes in
     * options.
     */
    public static void noAdReplace(String errorCode, HashMap<String, Object> options) {
        if (options == null) {
            return;
        }
        // Values are set in place, which is allowed while iterating a HashMap. Entries that are
        // not strings stay as they are.
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            if (entry.getValue() instanceof String) {
                entry.setValue(((String) entry.getValue()).replace("__NOAD_CODE__", String.valueOf(errorCode)));
            }
        }
    }
}
