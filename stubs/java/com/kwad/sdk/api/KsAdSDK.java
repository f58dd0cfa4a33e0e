// Stand-in for the Kuaishou SDK's entry point: hands out the load manager and holds the stand-in's
// settings (whether a load fills, the eCPM the loaded ads carry, whether native ads are app ads).
package com.kwad.sdk.api;

public class KsAdSDK {
    /** Off makes every load answer with onError, as when the network has no ad. */
    public static boolean fill = true;
    /** The eCPM every loaded ad reports. */
    public static int ecpm = 150;
    /** On makes native ads app ads, which download the app when tapped. */
    public static boolean appAd = false;

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
