// Stand-in for the Downloader library's DownloadListenerAdapter (com.download.library): no-op callbacks to override.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** status: 1005 complete, 1007 failed. */
    public void onDownloadStatusChanged(Extra extra, int status) {
    }

    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
