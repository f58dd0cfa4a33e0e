package com.quatatix.gdt;

import com.quatatix.vivatb.splash.IWMSplashEyeAd;

/**
 * The small view a GDT splash may leave after it closes. GDTSplashAdAdapter hands the host one
 * only when the splash offers it; none does yet.
 */
final class SplashEyeAdHolder implements IWMSplashEyeAd {
}
