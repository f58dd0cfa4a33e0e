// Stand-in for the HJ ad SDK's reward verification passed with a reward (the app does not read it).
package com.velmetra.openads;

public class HJRewardVerify {
}
