package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTBaseAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import java.util.Map;

/**
 * Builds the prices the adapters report: the shown eCPM for setGroEcpm, and the bid of a loaded ad.
 * Each builder has several names in the listeners; each name calls the one implementation.
 */
final class PriceUtil {

    /**
     * Null without a shown eCPM. parseEcpm and toEcpm return the same.
     */
    static String fromEcpm(MediationAdEcpmInfo info) {
        return info != null ? info.getEcpm() : null;
    }

    static String parseEcpm(MediationAdEcpmInfo info) {
        return fromEcpm(info);
    }

    static String toEcpm(MediationAdEcpmInfo info) {
        return fromEcpm(info);
    }

    /**
     * The price is the ad's media extra "price", or fallback when it has none or it is not a number.
     */
    static PriceEntity fromBidding(TTBaseAd<?> ad, int slotIndex, String codeId, double fallback) {
        // The media extra info must not be null.
        Map<String, Object> info = ad.getMediaExtraInfo();
        double price = fallback;
        try {
            // A missing price becomes "null", which fails parsing and keeps fallback. "8.5" gives
            // 8.5.
            price = Double.parseDouble(String.valueOf(info.get("price")));
        } catch (NumberFormatException ignore) {
        }
        MediationAdEcpmInfo ecpm = ad.getMediationManager().getShowEcpm();
        // The currency is always CNY. The network name is null before a shown eCPM exists. A
        // missing request_id becomes "null", and slot 0 becomes "0".
        return new PriceEntity(price, "CNY", ecpm != null ? ecpm.getSdkName() : null, String.valueOf(info.get("request_id")), codeId, String.valueOf(slotIndex));
    }

    static PriceEntity createPriceEntity(TTBaseAd<?> ad, int slotIndex, String codeId, double fallback) {
        return fromBidding(ad, slotIndex, codeId, fallback);
    }

    static PriceEntity buildPriceEntity(TTBaseAd<?> ad, int slotIndex, String codeId, double fallback) {
        return fromBidding(ad, slotIndex, codeId, fallback);
    }
}
