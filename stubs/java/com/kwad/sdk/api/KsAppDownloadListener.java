// Stand-in for the Kuaishou SDK's listener of an app ad's download.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onProgressUpdate(int progress);

    void onDownloadFinished();
}
