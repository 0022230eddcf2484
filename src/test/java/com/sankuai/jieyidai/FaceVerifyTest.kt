/*
 * Tests startFaceVerify on the bridge. Without a double the real face SDK is reached, and its
 * licence check refuses, which shows as an empty faceCallBack and a toast. verify installs
 * SdkDouble into WbCloudFaceVerifySdk's private static instance, so login succeeds at once and the
 * verify step answers with a chosen result. uninstall clears that static after each test, because
 * it outlives the test.
 */
package com.sankuai.jieyidai

import android.content.Context
import android.os.Bundle
import com.sankuai.jieyidai.model.UserBean
import com.sankuai.jieyidai.tengxunyun.FaceVerifyUtil
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** `startFaceVerify`: the ID check, then the face SDK, whose licence check stands before everything else. */
class FaceVerifyTest : AppTest() {

    @After
    fun uninstall() = setStatic(WbCloudFaceVerifySdk::class.java, "instance", null)

    @Test
    fun faceCheckEndsInTheLicenceRefusal() {
        bridge.startFaceVerify("user", "11010519491231002X", "张三", "appId", "order", "sign", "faceId", "nonce")
        // A refused login reaches the page as an empty argument, with the SDK's reason appended to
        // the toast.
        assertEquals("faceCallBack('')", idle().last())
        assertEquals("登录刷脸sdk失败！licence is not valid", toast())
    }

    @Test
    fun idNumberRules() {
        val util = FaceVerifyUtil(activity)
        // Returns checkOnId's verdict together with idNo as it stands afterwards, which shows
        // whether checkOnId rewrote the number.
        fun check(idNo: String, name: String = "张三") = UserBean().apply { this.name = name; this.idNo = idNo }
            .let { util.checkOnId(it) to it.idNo }

        assertEquals(true to "11010519491231002X", check("11010519491231002X"))
        // A lower-case x passes and comes back upper-cased.
        assertEquals(true to "11010519491231002X", check("11010519491231002x"))
        // A valid 15-digit number passes and is left as it is.
        assertEquals(true to "110105491231002", check("110105491231002"))
        // a wrong check character, 30 February (with a right check character), a wrong length
        for (wrong in listOf("110105194912310021", "110105194902300020", "1101051949123100")) {
            assertFalse(wrong, check(wrong).first)
            // All three faults give the same toast, so the page cannot tell them apart.
            assertEquals("用户证件号错误", toast())
        }
        // An empty name is refused with its own message even when the number is valid.
        assertFalse(check("11010519491231002X", name = "").first)
        assertEquals("用户姓名不能为空", toast())
        assertFalse(check("").first)
        assertEquals("用户证件号不能为空", toast())
    }

    /** Stands behind the licence check: logs in and answers with [result]. */
    private class SdkDouble(val result: WbFaceVerifyResult?) : WbCloudFaceVerifySdk() {
        var logins = 0

        override fun initSdk(context: Context, bundle: Bundle, listener: WbCloudFaceVerifyLoginListener) {
            // Counts logins so a test can prove that validation stopped before the SDK was
            // reached.
            logins++
            listener.onLoginSuccess()
        }

        /**
         * Hands back the chosen result, null included, so the null branch can be tested.
         */
        override fun startWbFaceVerifySdk(context: Context, listener: WbCloudFaceVerifyResultListener) =
            listener.onFinish(result)
    }

    private fun verify(result: WbFaceVerifyResult?, name: String = "张三", idNo: String = "11010519491231002X") =
        SdkDouble(result).also {
            setStatic(WbCloudFaceVerifySdk::class.java, "instance", it)
            bridge.startFaceVerify("user", idNo, name, "appId", "order", "sign", "faceId", "nonce")
            idle()
        }

    @Test
    fun successHandsTheResultOnFailureToastsAndNullGivesNull() {
        // On success the page gets the result as JSON that carries sign. The next check requires
        // that neither the sign nor the base64 face image appears in the log.
        verify(WbFaceVerifyResult().apply { isSuccess = true; sign = "sign-7f3"; similarity = "95.1"; userImageString = "aW1hZ2U=" })
        assertEquals("sign-7f3", json(page.last()).getString("sign"))
        assertFalse("no face image or sign in the log", ShadowLog.getLogs().any { it.msg.contains("aW1hZ2U=") || it.msg.contains("sign-7f3") })

        verify(WbFaceVerifyResult().apply { error = WbFaceError("WBFaceErrorDomainCompareServer", "66660011", "比对失败", "not the same") })
        assertEquals("faceCallBack('')", page.last())
        // The failure toast joins domain, code, desc and reason in this fixed format.
        assertEquals("刷脸失败！domain=WBFaceErrorDomainCompareServer ;code= 66660011 ;desc=比对失败;reason=not the same", toast())

        page.clear()
        verify(null)
        // page was cleared first, so this proves a null result gives exactly one empty
        // faceCallBack and nothing more.
        assertEquals(listOf("faceCallBack('')"), page)
    }

    @Test
    fun invalidNameOrIdCallsNoSdk() {
        // logins of 0 shows that name and number are checked before initSdk runs.
        assertEquals(0, verify(null, name = "").logins)
        assertEquals("用户姓名不能为空", toast())
        assertEquals(0, verify(null, idNo = "110105194912310021").logins)
        assertEquals("用户证件号错误", toast())
        // Validation failures make no page call at all; only the toast reports them.
        assertTrue(page.isEmpty())
    }
}
