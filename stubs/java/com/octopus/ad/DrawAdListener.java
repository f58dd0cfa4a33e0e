// Stand-in for the Octopus SDK's draw ad load callbacks.
package com.octopus.ad;

public interface DrawAdListener extends ResponseListener {
}
