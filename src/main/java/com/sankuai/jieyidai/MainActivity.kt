/*
 * Hosts one web page in an AgentWeb view and connects it to native features. onCreate builds the
 * web view with custom clients, loads the start URL and registers AndroidInterface as the
 * JavaScript object sankuaiApp. Every later override uses mAgentWeb, so it must be set before they
 * run. shouldOverrideUrlLoading sends APK links to DownloadActivity and Alipay links to the
 * payment SDK or an external viewer, and it reports outcomes by calling functions in the page.
 * Back presses first move back through web history and then need a second press to leave, while a
 * granted location permission sends address and device data to the page as JSON.
 */
package com.sankuai.jieyidai

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.sankuai.jieyidai.databinding.ActivityMainBinding
import com.sankuai.jieyidai.tengxunyun.OcrIdCardUtil
import com.sankuai.jieyidai.tengxunyun.util.ActivityUtil
import com.sankuai.jieyidai.tengxunyun.util.ToastUtil
import com.sankuai.jieyidai.utils.DeviceIdUtil
import com.sankuai.jieyidai.utils.LocationUtils
import com.sankuai.jieyidai.utils.MacUtil

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    lateinit var mAgentWeb: AgentWeb
    lateinit var androidInterface: AndroidInterface
    /**
     * Counts back presses that AgentWeb did not consume. It is reset to 0 after a web-history step
     * or after the second press lets the activity close.
     */
    private var backCount: Int = 0
    /**
     * Request code matched in onRequestPermissionsResult; it must equal the code used when the
     * location permission is requested.
     */
    private val LOCATION_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.setStatusBarColor(Color.parseColor("#F0F0F0"))

        // Stores this instance so it can be read back later through
        // ActivityUtil.getMainActivity(), which supplies the context for DeviceIdUtil.getDeviceId.
        ActivityUtil.setMainActivity(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        OcrIdCardUtil.initSdk()

        binding.let {
            val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Copies each page title into the native title bar.
                    binding.titleName.text = title
                }
            }

            val mWebViewClient: WebViewClient = object : WebViewClient() {
                val context: Activity = this@MainActivity

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    // Matches ".apk" anywhere in the URL, including the query string. This test
                    // runs before the Alipay test, so a URL containing both goes to
                    // DownloadActivity, and returning true stops the WebView from loading it.
                    if (url.contains(".apk")) {
                        val dlIntent = Intent(this@MainActivity, DownloadActivity::class.java)
                        dlIntent.putExtra("url", url)
                        context.startActivity(dlIntent)
                        return true
                    }

                    // 拦截掉包含"alipay"的url
                    if (url.contains("alipay")) {
                        // When this returns true, the URL is handed to whatever app handles
                        // ACTION_VIEW, and the page gets no JavaScript callback.
                        if (ActivityUtil.getAlipayToWebPay()) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                            return true
                        } else {
                            val payTask = PayTask(context)
                            // payInterceptorWithUrl returns whether the SDK took over the URL. The
                            // lambda runs later with the trade result, and checkMsg stays empty
                            // for any code not listed, so an unlisted code sends "" to
                            // alipayPaymentCallback.
                            val deallink = payTask.payInterceptorWithUrl(url, true) { tradeResult ->
                                // 解析支付结果
                                var checkMsg = "";
                                val tradeResultCode = tradeResult.resultCode;

                                if (tradeResultCode.equals("9000")) {
                                    checkMsg = "支付成功";
                                    ToastUtil.show("支付成功");

                                    val returnUrl = tradeResult.returnUrl
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        // Loading returnUrl is posted with runOnUiThread so the
                                        // WebView is driven only from the UI thread.
                                        context.runOnUiThread {
                                            view.loadUrl(returnUrl)
                                        }
                                    }
                                } else if (tradeResultCode.equals("4000")) {
                                    checkMsg = "支付失败";
                                } else if (tradeResultCode.equals("5000")) {
                                    checkMsg = "重复支付";
                                } else if (tradeResultCode.equals("6001")) {
                                    checkMsg = "取消支付";
                                } else if (tradeResultCode.equals("6002")) {
                                    checkMsg = "网络出错";
                                } else if (tradeResultCode.equals("8000")) {
                                    checkMsg = "支付处理中，请勿操作";
                                }

                                mAgentWeb.jsAccessEntrace.quickCallJs("alipayPaymentCallback", checkMsg)
                            }

                            // The flag goes to the page as the string "true" or "false". When it
                            // is false, the URL falls through to the default handling below.
                            val startFlag = if (deallink) "true" else "false"
                            mAgentWeb.jsAccessEntrace.quickCallJs("alipayStartCallback", startFlag)
                            if (deallink) return true
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            val frameLayout = findViewById<ViewGroup>(R.id.framelayout)
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .interceptUnkownUrl()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .go("https://app.example/?appId=YOUR_APP_ID")

            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            mAgentWeb.agentWebSettings.webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)

            WebView.setWebContentsDebuggingEnabled(false)

            // AndroidInterface takes mAgentWeb, so it can only be built after createAgentWeb; page
            // scripts then reach it as window.sankuaiApp.
            androidInterface = AndroidInterface(mAgentWeb, this, binding)
            mAgentWeb.jsInterfaceHolder.addJavaObject("sankuaiApp", androidInterface)

            // Moves back through web history instead of finishing the activity.
            binding.titleBack.setOnClickListener() {
                Log.e("LOG_TAG", "back btn is clicked")
                mAgentWeb.back()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When AgentWeb consumes a key, such as a step back in web history, the counter resets so
        // a later exit still needs two presses.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            backCount = 0
            return true
        }

        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // With no web history, the first back press makes backCount 1, shows the toast and
            // returns without calling super, so the activity stays open. The second press makes it
            // 2, resets it to 0 and lets super handle the key. The count has no time limit.
            if (++backCount < 2) {
                ToastUtil.show("再按一次退出")
                return false
            } else {
                backCount = 0
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // In both onPause and onResume the web view call is made before the superclass call.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb.webLifeCycle.onDestroy()
    }


    // 请求定位权限后续操作
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_CODE) {
            // Only the first permission's result is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 初始化定位
                LocationUtils.getInstance(this).run {
                    setAddressCallback(object: LocationUtils.AddressCallback{
                        override fun onGetAddress(address: Address?) {
                            val res = JSONObject().apply {
                                // address!! throws if the callback delivers null. adminArea,
                                // locality and subLocality fill gpsProvince, gpsCity and gpsArea.
                                put("gpsProvince", address!!.adminArea)
                                put("gpsCity", address.locality)
                                put("gpsArea", address.subLocality)
                                put("lng", address.longitude)
                                put("lat", address.latitude)
                                put("mac", MacUtil.getMacFromHardware())
                                put("deviceId", DeviceIdUtil.getDeviceId(ActivityUtil.getMainActivity()))
                            }

                            // The whole object reaches the page as a single JSON string argument.
                            mAgentWeb.jsAccessEntrace.quickCallJs("getYXDeviceInfoCallback", res.toJSONString())
                        }

                        // Raw coordinates are ignored; the page gets lat and lng only through
                        // onGetAddress.
                        override fun onGetLocation(lat: Double, lng: Double) {
                        }

                    })
                    getLocation()
                }


            } else {
                // A denial or an empty result is reported through a callback with no arguments.
                mAgentWeb.jsAccessEntrace.quickCallJs("getYXDeviceInfoNeedAuthCallback")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
