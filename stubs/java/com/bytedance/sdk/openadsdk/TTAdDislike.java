// Stand-in for the ByteDance SDK's dislike dialog of an express ad: the callback hears which
// reason the user chose to close the ad with.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
