/*
 * Base for the Robolectric tests. Before each test it builds and resumes MainActivity, finds its
 * WebView, and pulls out the object registered as sankuaiApp so that tests can call the bridge
 * directly. The WebView shadow keeps only the last evaluated script, so idle drains the main
 * looper one task at a time and records each new script in page. page accumulates across calls
 * until a test clears it, which is why tests usually look at its last entry.
 */
package com.sankuai.jieyidai

import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.FutureTask

/**
 * Launches the app as Android does (App and MainActivity from the manifest) and calls its
 * `sankuaiApp` bridge as the page would; [idle] collects what the page is called back with.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity
    lateinit var webView: WebView
    lateinit var bridge: AndroidInterface
    val page = mutableListOf<String>()

    @Before
    fun launch() {
        // setup runs create, start and resume, so the page load and bridge registration have
        // already happened when the test body starts.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Assumes MainActivity adds its WebView as child 0 of framelayout; the cast fails
        // otherwise.
        webView = activity.findViewById<ViewGroup>(R.id.framelayout).getChildAt(0) as WebView
        bridge = shadowOf(webView).getJavascriptInterface("sankuaiApp") as AndroidInterface
    }

    /** Runs the main looper's tasks one by one, keeping each JavaScript call made on the page. */
    fun idle(): List<String> {
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            val js = shadowOf(webView).lastEvaluatedJavascript
            // Scripts are compared only with the previous entry, so two identical calls in a row
            // are recorded once. Checking before every task catches scripts that a later task
            // would overwrite.
            if (js != null && js != page.lastOrNull()) page.add(js)
            // The idle check comes after recording, so a script run by the final task is still
            // kept.
            if (looper.isIdle) return page
            looper.runOneTask()
        }
    }

    /** Idles until [done] holds, for work on other threads; fails after ten seconds. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The sleep lets background threads progress, and idle then runs whatever they posted to
        // the main looper.
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; page got $page" }
            Thread.sleep(5)
            idle()
        }
    }

    /** The page opens a link: MainActivity's WebViewClient decides, as the WebView asks it. */
    fun open(url: String): Boolean = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
        object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /** Calls the bridge as the WebView does, from a thread of its own, and rethrows what the call threw. */
    fun onBridgeThread(call: () -> Unit) = FutureTask<Unit>(call).also { Thread(it).start() }.get()

    fun toast(): String? {
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    companion object {
        /** The JSON argument of a page call such as `callback('{...}')`. */
        fun json(call: String): JSONObject =
            JSON.parseObject(call.substringAfter("('").substringBeforeLast("')").replace("\\'", "'"))

        /** Sets a private static, for state that lives as long as the process, which tests share. */
        fun setStatic(cls: Class<*>, name: String, value: Any?) =
            cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }
}
