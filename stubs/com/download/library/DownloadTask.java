// Stand-in for the Downloader library's request (com.download.library): options, then enqueue() downloads
// on a background thread and calls the listener on the main thread.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTask extends Extra implements Runnable {
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)");
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadImpl owner;
    private File targetDir;
    private DownloadListenerAdapter listener;
    private volatile boolean cancelled;

    DownloadTask(DownloadImpl owner, String url) {
        super(url);
        this.owner = owner;
    }

    /** Kept only: the stand-in always downloads, whatever the network. */
    public DownloadTask setForceDownload(boolean force) {
        return this;
    }

    /** Kept only: the file always gets the url's own name, overwriting any earlier one. */
    public DownloadTask setUniquePath(boolean unique) {
        return this;
    }

    public DownloadTask targetDir(File dir) {
        targetDir = dir;
        return this;
    }

    /** Kept only: nothing is opened automatically (the app opens the file itself). */
    public DownloadTask autoOpenIgnoreMD5() {
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        this.listener = listener;
        owner.running.add(this);
        new Thread(this, "download").start();
    }

    /** The download thread stops at its next read (disconnecting here would wait for that read). */
    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            int code = c.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String disposition = c.getHeaderField("Content-Disposition");
            Matcher m = FILENAME.matcher(disposition == null ? "" : disposition);
            file = new File(targetDir, m.find() ? m.group(1).trim() : Uri.parse(url).getLastPathSegment());
            String mimetype = c.getContentType() == null ? "" : c.getContentType();
            long length = c.getContentLengthLong();
            deliver(() -> listener.onStart(url, System.getProperty("http.agent", ""), disposition, mimetype, length, this));
            long done = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long reported = start;
                for (int n; !cancelled && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - reported >= 200) {
                        reported = now;
                        progress(done, length, now - start);
                    }
                }
            }
            progress(done, length, System.currentTimeMillis() - start);
            finish(null, 1005); // complete
        } catch (Exception e) {
            finish(e, 1007); // failed
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void progress(long done, long length, long usedTime) {
        deliver(() -> listener.onProgress(url, done, length, usedTime));
    }

    private void finish(Throwable error, int status) {
        Uri uri = error == null ? Uri.fromFile(file) : null;
        deliver(() -> {
            owner.running.remove(this);
            listener.onDownloadStatusChanged(this, status);
            listener.onResult(error, uri, url, this);
        });
    }

    /** Runs the callback on the main thread unless cancelAll() (also on the main thread) came first. */
    private void deliver(Runnable callback) {
        main.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}
