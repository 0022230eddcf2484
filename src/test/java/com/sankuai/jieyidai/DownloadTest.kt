/*
 * Serves two endpoints from a local HTTP server on a free port. /app.apk sends 64 KiB in full,
 * while /slow.apk sends the first 1 KiB and then holds the connection until release opens.
 * openApkLink has the page open the link, takes the DownloadActivity intent MainActivity started
 * and launches it, and that launch starts the download through the bridge. The transfer runs off
 * the main thread, so tests await page callbacks instead of idling once.
 */
package com.sankuai.jieyidai

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** An `.apk` link opens DownloadActivity, which downloads through `sankuaiApp`, served here on 127.0.0.1. */
class DownloadTest : AppTest() {
    /**
     * Bytes run 0 to 255 and repeat, because index 256 wraps back to 0. A truncated or shifted
     * copy therefore fails the content comparison.
     */
    private val apk = ByteArray(64 * 1024) { it.toByte() }
    private val release = CountDownLatch(1)
    private lateinit var server: HttpServer

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, which openApkLink reads back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use { it.write(apk) }
        }
        server.createContext("/slow.apk") { exchange ->
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.write(apk, 0, 1024)
            exchange.responseBody.flush()
            // Blocks this server thread until the test or stop counts down, keeping the download
            // in progress.
            release.await()
            exchange.close()
        }
        server.start()
    }

    @After
    fun stop() {
        // Counted down before stopping so that a handler still blocked on /slow.apk can return;
        // stop(0) does not wait for exchanges.
        release.countDown()
        server.stop(0)
    }

    private fun openApkLink(path: String): DownloadActivity {
        open("http://127.0.0.1:${server.address.port}$path")
        // The .apk link makes MainActivity start DownloadActivity; that intent is launched here so
        // its onCreate begins the download.
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get()
    }

    @Test
    fun apkLinkDownloadsTheFileAndOpensTheInstaller() {
        openApkLink("/app.apk")
        await { page.lastOrNull() == "downloadResultCallback('true')" }
        // startDownloadCallback('true') is the first page call. The last progress call then
        // reports downloaded equal to all 65536 bytes.
        assertEquals("startDownloadCallback('true')", page.first())
        assertEquals(apk.size, json(page.last { it.startsWith("downloadProgressCallback") }).getIntValue("downloaded"))
        // The file lands in the cache directory under the link's last path segment.
        assertTrue(File(activity.cacheDir, "app.apk").readBytes().contentEquals(apk))

        val installer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        // The installer receives a FileProvider content URI for the cached file, with read
        // permission granted, rather than a file path.
        assertEquals("content://com.sankuai.haoweidai.fileProvider/cache/app.apk", installer.data.toString())
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun failedDownloadTellsThePageAndClosesTheDownloadScreen() {
        // No context is registered for /missing.apk, so the server answers 404 and the download
        // reports false.
        val download = openApkLink("/missing.apk")
        await { page.lastOrNull() == "downloadResultCallback('false')" }
        assertTrue(download.isFinishing)
        // A failed download closes the download screen and starts no installer.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun cancelStopsTheDownloadSilently() {
        bridge.cancelDownload()
        // Cancelling with no download running still answers cancelDownloadCallback('true') and
        // nothing else.
        assertEquals(listOf("cancelDownloadCallback('true')"), idle())
        page.clear()
        val download = openApkLink("/slow.apk")
        // Waits for a first callback, so the download is under way before the cancel.
        await { page.isNotEmpty() }
        bridge.cancelDownload()
        assertEquals("cancelDownloadCallback('true')", idle().last())
        assertTrue(download.isFinishing)
        // Releases the stalled response and gives the download thread time to end. A cancelled
        // download must report no result and start no installer.
        release.countDown()
        Thread.sleep(200)
        assertFalse(idle().any { it.startsWith("downloadResultCallback") })
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
