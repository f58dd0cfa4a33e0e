// Stand-in for the mediation host's splash-eye ad: the small view a splash may leave after it closes.
package com.quatatix.vivatb.splash;

public interface IWMSplashEyeAd {
}
