/*
 * Checks MainActivity end to end through the WebView shadow and the bridge. Covered are the
 * initial load and status bar colour, title and back button, link routing, the back key, WebView
 * lifecycle, the location and device-info flow with its permission dialog, the settings page,
 * title bar and status bar, the payment-app checks, and the app identity answers. Location tests
 * reset the LocationUtils singleton and reach into its private geocoder so the shadow returns a
 * fixed address. A shadow LocationManager supplies the fix, and the order of those two steps
 * decides which location path runs.
 */
package com.sankuai.jieyidai

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.sankuai.jieyidai.tengxunyun.util.ActivityUtil
import com.sankuai.jieyidai.utils.LocationUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

class MainActivityTest : AppTest() {

    @Test
    fun launchLoadsThePageWithItsBridgeTitleAndBackButton() {
        // The launch colour is set before any page call.
        assertEquals(Color.parseColor("#F0F0F0"), activity.window.statusBarColor)
        // MainActivity registers itself with ActivityUtil at launch, which DownloadActivity relies
        // on.
        assertSame(activity, ActivityUtil.getMainActivity())
        // The exact start URL, appId query included, is pinned here.
        assertEquals("https://app.example/?appId=YOUR_APP_ID", shadowOf(webView).lastLoadedUrl)
        // A title reported by the page becomes the title bar text.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "借款")
        assertEquals("借款", activity.findViewById<TextView>(R.id.title_name).text)
        shadowOf(webView).setCanGoBack(true)
        // While the page has history, the title back button goes back in the WebView.
        activity.findViewById<View>(R.id.title_back).performClick()
        assertEquals(1, shadowOf(webView).goBackInvocations)
    }

    @Test
    fun linksGoToTheDownloadScreenToAlipayOrLoadAsUsual() {
        // An .apk link is intercepted (true) and opens DownloadActivity with the link as its url
        // extra.
        assertTrue(open("https://x.example/app.apk"))
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, download.component!!.className)
        assertEquals("https://x.example/app.apk", download.getStringExtra("url"))

        // Other links return false, so the WebView loads them itself, and nothing is started.
        assertFalse(open("https://x.example/page"))
        assertNull(shadowOf(activity).nextStartedActivity)

        ActivityUtil.setAlipayToWebPay(true)
        // With the flag on, this link goes out as a VIEW intent carrying the same URI.
        assertTrue(open("https://x.example/alipay?order=1"))
        assertEquals(Uri.parse("https://x.example/alipay?order=1"), shadowOf(activity).nextStartedActivity.data)

        ActivityUtil.setAlipayToWebPay(false)
        // With the flag off, nothing starts and the page is told alipayStartCallback('false').
        open("https://x.example/alipay?order=1")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("alipayStartCallback('false')", idle().last())
    }

    @Test
    fun backKeyGoesBackInThePageElseLeavesOnTheSecondPress() {
        shadowOf(webView).setCanGoBack(true)
        pressBack()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        shadowOf(webView).setCanGoBack(false)
        // Without page history the first press only shows the 再按一次退出 toast; a second press
        // straight after finishes the activity.
        pressBack()
        assertEquals("再按一次退出", toast())
        assertFalse(activity.isFinishing)
        pressBack()
        assertTrue(activity.isFinishing)
    }

    private fun pressBack() {
        // Both down and up are sent, as a real key press would, so the test doesn't depend on
        // which one the activity handles.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    @Test
    fun pauseResumeAndDestroyReachTheWebView() {
        // setup already resumed the activity, which passed onResume on to the WebView.
        assertTrue(shadowOf(webView).wasOnResumeCalled())
        controller.pause()
        assertTrue(shadowOf(webView).wasOnPauseCalled())
        controller.stop().destroy()
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun locationPermissionResultSendsTheDeviceInfoOrAsksForAuth() {
        // Request code 1 is the location request. A denial asks the page to show its own prompt
        // through getYXDeviceInfoNeedAuthCallback().
        activity.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_DENIED))
        assertEquals("getYXDeviceInfoNeedAuthCallback()", idle().last())

        // no location known yet: a fresh one is asked for
        simulateGeocoder()
        activity.onRequestPermissionsResult(1, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        // The fix is simulated only after the grant, so no last-known location exists and the
        // fresh-location request is the path exercised.
        simulateLocation()
        assertDeviceInfo(idle().last())
    }

    @Test
    fun getYXDeviceInfoSendsTheLocationAndDeviceOrAsksThroughTheDialog() {
        // Without location permission, getYXDeviceInfo shows a rationale dialog. Cancelling
        // dismisses it without requesting anything.
        bridge.getYXDeviceInfo()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("申请位置权限用于精准定位更方便提供服务", dialog.findViewById<TextView>(R.id.tv_content_dialog).text)
        dialog.findViewById<View>(R.id.btn_cancel_dialog).performClick()
        assertFalse(dialog.isShowing)
        assertNull(shadowOf(activity).lastRequestedPermission)

        bridge.getYXDeviceInfo()
        idle()
        // Confirming requests fine and coarse location together, under request code 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm_dialog).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), request.requestedPermissions.toList())

        simulateGeocoder()
        // Here the fix is simulated before the call, so getYXDeviceInfo takes the
        // last-known-location path.
        simulateLocation()
        bridge.getYXDeviceInfo()
        assertDeviceInfo(idle().last())
    }

    private fun simulateLocation() {
        // The application's LocationManager is the same service LocationUtils obtains from the
        // application context.
        val locationManager = activity.application.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23
            longitude = 121.47
        })
    }

    private fun simulateGeocoder() {
        // Reset first so that the next getInstance builds a new LocationUtils, whose Geocoder is
        // the one configured below.
        setStatic(LocationUtils::class.java, "instance", null)
        shadowOf(activity.application).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // The deviceId assertion below expects this Android ID.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        val geocoder = LocationUtils::class.java.getDeclaredField("geocoder")
            .apply { isAccessible = true }.get(LocationUtils.getInstance(activity)) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "上海市"
            locality = "上海市"
            subLocality = "黄浦区"
            latitude = 31.23
            longitude = 121.47
        }))
    }

    private fun assertDeviceInfo(call: String) {
        assertTrue(call, call.startsWith("getYXDeviceInfoCallback('"))
        val info = json(call)
        // gpsArea matches subLocality. Province and city are both 上海市 in this data, so it cannot
        // tell adminArea from locality.
        assertEquals("上海市", info.getString("gpsProvince"))
        assertEquals("上海市", info.getString("gpsCity"))
        assertEquals("黄浦区", info.getString("gpsArea"))
        // lat and lng are those of the simulated fix.
        assertEquals(31.23, info.getDouble("lat"), 1e-9)
        assertEquals(121.47, info.getDouble("lng"), 1e-9)
        // mac is only checked for presence, since its value isn't fixed here.
        assertTrue(info.containsKey("mac"))
        assertEquals("a1b2c3d4", info.getString("deviceId"))
    }

    @Test
    fun gotoAuthorizeSettingOpensTheAppSettingsOrAsksAgain() {
        // With no rationale to show, gotoAuthorizeSetting opens this app's details page in
        // Settings.
        bridge.gotoAuthorizeSetting()
        idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", activity.packageName, null), settings.data)

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        // Once a rationale should be shown, it requests location again under code 1 instead of
        // opening Settings.
        bridge.gotoAuthorizeSetting()
        idle()
        assertEquals(1, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun quitAppFinishes() {
        bridge.quitApp()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navBarHidesAndShows() {
        // hideNavBar and showNavBar switch title_bar between GONE and VISIBLE.
        bridge.hideNavBar()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.title_bar).visibility)
        bridge.showNavBar()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.title_bar).visibility)
    }

    @Test
    fun setLightStatusBgColorColoursTheStatusBar() {
        // The page's hex string becomes the status bar colour.
        bridge.setLightStatusBgColor("#12AB34")
        idle()
        assertEquals(Color.parseColor("#12AB34"), activity.window.statusBarColor)
    }

    @Test
    fun checkAlipayInstalledAsksWhetherAlipaysLinksResolve() {
        bridge.checkAlipayInstalled()
        // With no app resolving the alipays intent, both the callback and ActivityUtil answer
        // false. Registering a resolver for that exact intent below makes both true.
        assertEquals("checkAlipayInstalledCallback('false')", idle().last())
        assertFalse(ActivityUtil.checkAlipayInstalled())

        val alipays = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(alipays, ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply {
                packageName = "com.eg.android.AlipayGphone"
                name = "Launcher"
            }
        })
        bridge.checkAlipayInstalled()
        assertEquals("checkAlipayInstalledCallback('true')", idle().last())
        assertTrue(ActivityUtil.checkAlipayInstalled())
    }

    @Test
    fun setAlipayToWebPaySwitchesWebPay() {
        bridge.setAlipayToWebPay(true)
        // setAlipayToWebPay answers with an empty callback and stores the flag in ActivityUtil,
        // which the link routing reads.
        assertEquals("setAlipayToWebPayCallback()", idle().last())
        assertTrue(ActivityUtil.getAlipayToWebPay())
        bridge.setAlipayToWebPay(false)
        idle()
        assertFalse(ActivityUtil.getAlipayToWebPay())
    }

    @Test
    fun getPackageNameAndAppVersionAnswer() {
        bridge.getPackageName()
        assertEquals("packageNameCallBack('haoweidai')", idle().last())
        bridge.getAppVersion()
        // The version answer is JSON with prodCode, versionCode and versionName, all pinned here,
        // so a build change must update this test.
        val version = json(idle().last())
        assertEquals("dld_haoweidai_huawei", version.getString("prodCode"))
        assertEquals(141, version.getIntValue("versionCode"))
        assertEquals("1.4", version.getString("versionName"))
    }
}
