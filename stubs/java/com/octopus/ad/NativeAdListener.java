// Stand-in for the Octopus SDK's native ad load callbacks.
package com.octopus.ad;

public interface NativeAdListener extends ResponseListener {
}
