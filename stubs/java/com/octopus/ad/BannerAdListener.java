// Stand-in for the Octopus SDK's banner ad load callbacks.
package com.octopus.ad;

public interface BannerAdListener extends ResponseListener {
}
