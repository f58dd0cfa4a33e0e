// Stand-in for the Kuaishou SDK's AdExposureFailedReason: who won the auction the ad lost, and at
// what price.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public String adUserName;
}
