// Stand-in for the Octopus SDK's reward granted at the end of a reward video.
package com.octopus.ad;

public class RewardItem {
}
