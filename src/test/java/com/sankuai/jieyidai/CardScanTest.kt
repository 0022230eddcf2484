/*
 * Drives card scans through the bridge and checks the JSON the page receives. Each test first
 * stages what the next scan returns, with presentCard or, for OcrIdCardUtil, presentToCamera. It
 * then calls the bridge, idles, and parses the last page call with json. Before each test, camera
 * permission is granted and the shared camera resolution cleared, so a non-null resolution
 * afterwards shows that the scan really set the camera up.
 */
package com.sankuai.jieyidai

import android.Manifest.permission.CAMERA
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.sankuai.jieyidai.tengxunyun.OcrIdCardUtil
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK.WBOCRTYPEMODE
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult
import com.tencent.cloud.huiyansdkocr.tools.CameraGlobalDataUtils
import com.tencent.ocr.sdk.common.OcrSDKKit
import com.tencent.ocr.sdk.common.OcrType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Card scans from the page (`startIdCardFront/Back`, `startBankCard`) and through OcrIdCardUtil. */
class CardScanTest : AppTest() {
    private val sdk = WbCloudOcrSDK.getInstance()

    @Before
    fun camera() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        // CameraGlobalDataUtils is a singleton shared across tests, so without this reset a
        // previous test's value would satisfy the later assertion.
        CameraGlobalDataUtils.getInstance(activity).cameraResolution = null
    }

    /** A card photo, as the scan would have shot it. */
    private fun photo(name: String) = File(activity.cacheDir, name).apply {
        // An 8 by 5 JPEG is enough for the image to be read and encoded; only a non-empty result
        // is checked.
        outputStream().use { Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    @Test
    fun frontSideSendsTheCardWithItsImage() {
        sdk.presentCard(WBOCRTYPEMODE.WBOCRSDKTypeFrontSide, EXIDCardResult().apply {
            name = "张三"; sex = "男"; nation = "汉"; birth = "19491231"; address = "北京市西城区"
            cardNum = "11010519491231002X"; frontFullImageSrc = photo("front.jpg")
        })
        // Called on the test's main thread, while the back-side test calls from another thread, so
        // both call paths are covered.
        bridge.startIdCardFront("appId", "order", "sign", "user", "nonce")
        val card = json(idle().last())
        assertEquals(1, card.getIntValue("type"))
        assertEquals("张三", card.getString("name"))
        assertEquals("11010519491231002X", card.getString("idCard"))
        assertEquals("19491231", card.getString("birthday"))
        assertEquals("北京市西城区", card.getString("idAddress"))
        // os is pinned to android. isRoot is only checked for presence because its value isn't
        // fixed here.
        assertEquals("android", card.getString("os"))
        assertTrue(card.containsKey("isRoot"))
        assertTrue(card.getString("idCardFrontPath").isNotEmpty())
        assertNotNull("the scan set the camera up", CameraGlobalDataUtils.getInstance(activity).cameraResolution)
    }

    @Test
    fun backSideSplitsTheValidity() {
        sdk.presentCard(WBOCRTYPEMODE.WBOCRSDKTypeBackSide, EXIDCardResult().apply {
            office = "北京市公安局西城分局"; validDate = "2010.01.01-2030.01.01"; backFullImageSrc = photo("back.jpg")
        })
        // The validity string staged above is split at its dash into begin and end, which the next
        // assertions compare.
        onBridgeThread { bridge.startIdCardBack("appId", "order", "sign", "user", "nonce") }
        val card = json(idle().last())
        assertEquals(2, card.getIntValue("type"))
        assertEquals("2010.01.01", card.getString("idValidDateBegin"))
        assertEquals("2030.01.01", card.getString("idValidDateEnd"))
        assertEquals("北京市公安局西城分局", card.getString("signOrganization"))
        assertTrue(card.getString("idCardBackPath").isNotEmpty())
    }

    @Test
    fun bankCardSendsItsNumber() {
        sdk.presentCard(WBOCRTYPEMODE.WBOCRSDKTypeBankSide, EXBankCardResult().apply { bankcardNo = "6222020200112233445" })
        bridge.startBankCard("appId", "order", "sign", "user", "nonce")
        // The bank card callback carries only bankcardNo, compared as exact JSON text.
        assertEquals("bankCardCallBack('{\"bankcardNo\":\"6222020200112233445\"}')", idle().last())
    }

    @Test
    fun scanWithNoCardOrBadInputFails() {
        // With nothing staged the scan fails: the page gets an empty argument, and a toast
        // starting with 识别失败: carries the reason.
        bridge.startIdCardFront("appId", "order", "sign", "user", "nonce")
        assertEquals("idCardCallBack('')", idle().last())
        assertTrue(toast()!!.startsWith("识别失败:"))

        // An empty sign is refused before any scan: a toast starting with 传入参数有误！ and no
        // bankCardCallBack at all.
        bridge.startBankCard("appId", "order", "", "user", "nonce")
        assertTrue(toast()!!.startsWith("传入参数有误！"))
        assertFalse(page.any { it.startsWith("bankCardCallBack") })
    }

    @Test
    fun withoutCameraPermissionTheDialogAsksForIt() {
        // With camera permission denied, each scan call shows a rationale dialog instead of
        // scanning. Confirming the second one requests permission under request code 2, and the
        // page gets no call.
        shadowOf(activity.application).denyPermissions(CAMERA)
        onBridgeThread { bridge.startIdCardFront("appId", "order", "sign", "user", "nonce") }
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        onBridgeThread { bridge.startIdCardBack("appId", "order", "sign", "user", "nonce") }
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("申请相机/存储权限用于身份认证", dialog.findViewById<TextView>(R.id.tv_content_dialog).text)
        dialog.findViewById<View>(R.id.btn_confirm_dialog).performClick()
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        // page holds every call of the test, so an empty list means the page was never called.
        assertTrue(idle().isEmpty())
    }

    @Test
    fun ocrIdCardUtilRunsThroughTheKit() {
        // OcrIdCardUtil goes through a different kit. Staged back-side JSON with Authority and
        // ValidDate, plus some image bytes, lets startIdCardBack finish without any toast.
        OcrSDKKit.getInstance().presentToCamera(OcrType.IDCardOCR_BACK,
            "{\"Authority\":\"北京市公安局\",\"ValidDate\":\"2010.01.01-2030.01.01\"}", byteArrayOf(1, 2, 3))
        OcrIdCardUtil.startIdCardBack(activity)
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())

        // Nothing is staged for the front side, so it ends in a toast whose text isn't pinned
        // here.
        OcrIdCardUtil.startIdCardFront(activity)
        assertNotNull(toast())
    }
}
