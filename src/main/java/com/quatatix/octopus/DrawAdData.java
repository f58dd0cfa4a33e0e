package com.quatatix.octopus;

import com.octopus.ad.NativeAdResponse;

/**
 * One loaded Octopus draw (full-height video) ad; like a feed ad it is shown in the SDK's own view.
 */
public class DrawAdData extends FeedAdData {

    /**
     * Adds nothing to FeedAdData; draw ads bind the same way.
     */
    DrawAdData(OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        super(adapter, response);
    }
}
