// Stand-in for the Downloader library (com.download.library), which no registry here serves:
// only what the app calls; downloads run with java.net.HttpURLConnection, one thread each.
package com.download.library;

import android.content.Context;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadImpl {
    private static DownloadImpl instance;
    final Set<DownloadTask> running = ConcurrentHashMap.newKeySet();

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl();
        }
        return instance;
    }

    public DownloadTask url(String url) {
        return new DownloadTask(this, url);
    }

    /** Stops every download not yet reported; a cancelled download makes no further callbacks. */
    public void cancelAll() {
        for (DownloadTask task : running) {
            task.cancel();
        }
        running.clear();
    }
}
