/*
 * Resolves the launcher activity from the manifest and drives it to resumed. It then reads the
 * WebView that is the first child of R.id.framelayout through its Robolectric shadow.
 */
package com.sankuai.jieyidai

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does, hosted by Robolectric: the App and the launcher activity from
 * the manifest, run to resumed; prints the page it loaded and the bridge it registered, then ends.
 * Not a test (it asserts nothing): `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the run with a NullPointerException if the manifest declares no launcher
        // activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() runs create, start, postCreate, resume and visible in turn, so onCreate has
        // already built the views read below.
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        val webView = activity.findViewById<android.view.ViewGroup>(R.id.framelayout).getChildAt(0)
        // Throws ClassCastException unless the frame's first child is an android.webkit.WebView.
        val shadow = shadowOf(webView as android.webkit.WebView)
        println("${app.javaClass.name} started ${cls.name}, now ${(activity as LifecycleOwner).lifecycle.currentState}")
        println("page loaded: ${shadow.lastLoadedUrl}")
        println("bridge sankuaiApp: ${shadow.getJavascriptInterface("sankuaiApp")}")
    }
}
