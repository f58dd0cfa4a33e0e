// Stand-in for the GDT SDK's hook that asks the app to confirm an app download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scene, String infoUrl, DownloadConfirmCallBack callBack);
}
