package com.quatatix.toutiao;

import com.quatatix.gromore.GroAdapterProxy;

/**
 * The same network SDK as com.quatatix.gromore, so the same helpers: code id, request, error reason
 * and bidding info.
 */
public class TouTiaoAdapterProxy extends GroAdapterProxy {
}
