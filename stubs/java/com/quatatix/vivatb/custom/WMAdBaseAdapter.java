// Stand-in for the mediation host's adapter base. The host creates an adapter by class name, tells
// it its channel, bidding type and server parameters and a Listener, then calls loadAd/showAd; the
// adapter reports back through the call* methods, each of which reaches the Listener by name.
package com.quatatix.vivatb.custom;

import android.app.Activity;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public abstract class WMAdBaseAdapter {

    /** Whoever loaded the adapter: hears each call* by its method name, with its arguments. */
    public interface Listener {
        void onCall(String name, Object... args);
    }

    private Listener listener;
    private int channelId;
    private int biddingType;
    private int fillType;
    private Map<String, Object> serverExtra;

    /** Set by the host before loadAd. */
    public void setHost(Listener listener, int channelId, int biddingType, int fillType, Map<String, Object> serverExtra) {
        this.listener = listener;
        this.channelId = channelId;
        this.biddingType = biddingType;
        this.fillType = fillType;
        this.serverExtra = serverExtra;
    }

    protected void report(String name, Object... args) {
        if (listener != null) {
            listener.onCall(name, args);
        }
    }

    public abstract boolean isReady();

    public abstract void destroyAd();

    public void notifyBiddingResult(boolean win, String price, Map<String, Object> info) {
    }

    public int getChannelId() {
        return channelId;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public int getFillType() {
        return fillType;
    }

    public Map<String, Object> getServerExtra() {
        return serverExtra;
    }

    /** The whole-number value the host put in the server parameters under key, or 0. */
    public int getIntFromServerExtra(Map<String, Object> serverExtra, String key) {
        Object value = serverExtra == null ? null : serverExtra.get(key);
        return value == null ? 0 : WMBidUtil.parseInt(value);
    }

    public void setGroEcpm(String ecpm) {
        report("setGroEcpm", ecpm);
    }

    public void setGroC2sPriceInfo(Object price, Object currency, Object bidId, Object requestId, Object source, Object extra) {
        report("setGroC2sPriceInfo", price, currency, bidId, requestId, source, extra);
    }

    public void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public void callLoadSuccess(Object ad) {
        report("callLoadSuccess", ad);
    }

    public void callLoadFail(WMAdapterError error) {
        report("callLoadFail", error);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        report("callLoadBiddingSuccess", price);
    }

    public void adapterDidLoadBiddingPriceSuccess(String price) {
    }

    /** The result URL the host reports a server-side bid to; the base leaves it as given. */
    public String getS2sResultUrl(boolean successful, String auctionUrl, HashMap<String, String> biddingInfo) {
        return auctionUrl;
    }

    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
    }

    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public Map<String, Object> getNetworkOption() {
        return null;
    }

    public Map<String, String> getSaasChannelInfo() {
        return null;
    }

    public Object getChannelObject() {
        return null;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
