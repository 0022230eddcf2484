/*
 * Drives the OcrSDKKit ID-card OCR through a singleton object. initSdk configures the kit with
 * credentials and scan warnings against the application context. The two start methods then launch
 * a front-side or back-side ID-card scan from an Activity, using the switch config from
 * CustomConfigUtil. On failure, each start method logs the message under the error code as tag and
 * shows it as a toast. The front side uses a typed entity listener; the back side receives a raw
 * JSON response and parses it into IdCardInfo.
 */
package com.sankuai.jieyidai.tengxunyun

import android.app.Activity
import android.util.Log
import com.alibaba.fastjson.JSON
import com.sankuai.jieyidai.App
import com.sankuai.jieyidai.model.IdCardInfo
import com.sankuai.jieyidai.tengxunyun.util.CustomConfigUtil
import com.sankuai.jieyidai.tengxunyun.util.ToastUtil
import com.tencent.ocr.sdk.common.ISDKKitResultListener
import com.tencent.ocr.sdk.common.ISdkOcrEntityResultListener
import com.tencent.ocr.sdk.common.OcrModeType
import com.tencent.ocr.sdk.common.OcrSDKConfig
import com.tencent.ocr.sdk.common.OcrSDKKit
import com.tencent.ocr.sdk.common.OcrType
import com.tencent.ocr.sdk.entity.IdCardOcrResult

object OcrIdCardUtil {
    /**
     * 初始化OCR相关资源
     */
    fun initSdk() {
        // Sets auto-or-manual capture mode, an auto timeout of 20 * 1000 = 20000 ms, and warnings
        // for reflection, reshooting, copies and card borders.
        val sdkConfig: OcrSDKConfig = OcrSDKConfig.newBuilder(
            "YOUR_SECRET_ID", "YOUR_SECRET_KEY",
                null
        ).ocrType(OcrType.BankCardOCR)
                .setModeType(OcrModeType.OCR_DETECT_AUTO_MANUAL)
                .setReflectWarn(true)
                .setAutoTimeout(20 * 1000)
                .setReshootWarn(true)
                .setCopyWarn(true)
                .setBorderCheckWarn(true)
            .build()
        // Initialises with the application object rather than an Activity, so the configuration is
        // not tied to one screen.
        OcrSDKKit.getInstance().initWithConfig(App.getApp(), sdkConfig)
    }

    fun startIdCardFront(activity:Activity) {
        OcrSDKKit.getInstance().startProcessOcrResultEntity(activity, OcrType.IDCardOCR_FRONT, CustomConfigUtil.getInstance().getSwitchConfig(), IdCardOcrResult::class.java, object :
            ISdkOcrEntityResultListener<IdCardOcrResult> {
            // message may be null, so Log.e is called only when it is present. The toast still
            // receives message either way.
            override fun onProcessFailed(errorCode: String, message: String?, requestId: String?) {
                if (message != null) {
                    Log.e(errorCode,message);
                }
                ToastUtil.show(message)
            }

            override fun onProcessSucceed(idCardOcrResult: IdCardOcrResult?, base64Str: String?) {
            }
        })

    }
    fun startIdCardBack(activity:Activity){
        val listener: ISDKKitResultListener = object : ISDKKitResultListener {
            override fun onProcessSucceed(response: String?, srcBase64Image: String?, requestId: String?) {
                // The response string is parsed with fastjson into IdCardInfo before the null
                // check on response.
                val idCardInfo: IdCardInfo = JSON.parseObject(response, IdCardInfo::class.java)
                if (response != null) {
                    Log.e("response",response)
                }
            }

            // Here errorCode is nullable and is still used as the log tag.
            override fun onProcessFailed(errorCode: String?, message: String?, requestId: String?) {
                if (message != null) {
                    Log.e(errorCode,message)
                }
                ToastUtil.show(message)
            }
        }
        OcrSDKKit.getInstance().startProcessOcr(activity, OcrType.IDCardOCR_BACK, CustomConfigUtil.getInstance().getSwitchConfig(), listener)
    }
}
