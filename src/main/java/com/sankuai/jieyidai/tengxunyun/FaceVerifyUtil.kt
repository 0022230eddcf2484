/*
 * Wraps Tencent Cloud's OCR and face-verification SDKs, plus a local ID-number check, behind
 * callback-style methods that all use one Context. checkOnId checks and normalizes a UserBean.
 * Each of the three start/open methods puts an InputData built from the caller's signed parameters
 * into a Bundle, logs in to its SDK, and launches the scan or face activity only from the
 * login-success callback. Results come back through the block lambda. Problems are shown to the
 * user as toasts. The ID-card and face methods also call block(null) on each shown failure path,
 * while the bank-card method reports failure only by toast and log. No state is kept between calls
 * apart from context.
 */
package com.sankuai.jieyidai.tengxunyun

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.sankuai.jieyidai.model.UserBean
import com.sankuai.jieyidai.tengxunyun.util.IdentifyCardValidate
import com.sankuai.jieyidai.tengxunyun.util.ToastUtil
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult
import com.tencent.cloud.huiyansdkocr.tools.WbCloudOcrConfig

/**
 * The context is used both to initialise each SDK and to launch its activity, so it has to be able
 * to start activities.
 */
class FaceVerifyUtil(var context: Context){
    private val TAG = "FaceVerifyUtil"
    //身份认证
    fun checkOnId(userBean : UserBean) : Boolean {
        // Returns false at the first failed check, after a toast. TextUtils.isEmpty is true for
        // both null and "", and these checks run before idNo is read below.
        if(TextUtils.isEmpty(userBean.name)){
            ToastUtil.show("用户姓名不能为空")
            return false
        }
        if(TextUtils.isEmpty(userBean.idNo)){
            ToastUtil.show("用户证件号不能为空")
            return false
        }
        // Changes the caller's bean in place, even if validation then fails. For example,
        // "...123x" is stored back as "...123X".
        if(userBean.idNo.contains("x")){
            userBean.idNo = userBean.idNo.replace('x','X')
        }
        // The ID is accepted only when validate_effective returns exactly the same string. Because
        // of the uppercasing above, an ID ending in lowercase x is compared in its uppercase form.
        if( IdentifyCardValidate.validate_effective(userBean.idNo) != userBean.idNo){
            ToastUtil.show("用户证件号错误")
            return false
        }

        return true
    }
    //银行卡ORC
    fun startBankCardOrc(appId: String?,order:String?,sign:String?,userId:String?,nonce:String?,block:(EXBankCardResult) -> Unit){
        // The arguments are order, appId, the fixed version "1.0.0", nonce, userId and sign.
        // Nullable values are passed on without checks; the code treats login error -20000 as bad
        // input.
        val inputData = WbCloudOcrSDK.InputData(order , appId, "1.0.0", nonce, userId, sign);
        val bundle = Bundle()
        bundle.putSerializable("inputData", inputData);
        //【可选】界面配置 begin
        //标题栏的颜色
        bundle.putString("title_bar_color", "#ffffff");
        // 扫描超时时间，单位毫秒
        bundle.putLong("scan_time", 20 * 1000);
        bundle.putString("title_bar_content", "银行卡");
        //【可选】界面配置 end
        //【必选】调用登录方法 注意第三个参数为 登录成功的监听回调
        WbCloudOcrConfig.getInstance().setSitEnv(false);
        // The production environment and logging-off settings are written to the shared config
        // singleton on every call, before init runs.
        WbCloudOcrConfig.getInstance().setEnableLog(false);
        Log.d(TAG, "init SDK");
        // init performs the SDK login. The OCR activity is started only inside onLoginSuccess, so
        // nothing is scanned when login fails.
        WbCloudOcrSDK.getInstance().init(context, bundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                // sdk登录成功，调用OCR识别
                WLogger.d(TAG, "onLoginSuccess()");

                // 类型设置为银行卡
                WbCloudOcrSDK.getInstance().startActivityForOcr(context, { code, msg ->
                    WLogger.d(TAG, "onFinish()" + code + " msg:" + msg);
                    // Only the string "0" counts as success. Any other code is logged and shown as
                    // a toast, and block is not called.
                    if ("0" == code) {
                        // The recognised card is read from the SDK singleton after the activity
                        // finishes, not from the callback arguments.
                        val bankCardResult = WbCloudOcrSDK.getInstance().bankCardResult;
                        WLogger.d(TAG, "onFinish()" + code + " msg:" + msg);
                        WLogger.d(TAG, "识别成功,识别身份证的结果是:" + bankCardResult.bankcardNo);
                        block(bankCardResult);

                    } else {
                        // 识别失败
                        WLogger.d(TAG, "识别失败:" + code + "--" + msg);
                        ToastUtil.show("识别失败:" + code + "--" + msg)
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide);

            }

            // Error code -20000 gets a bad-parameter message. Any other code shows the raw code
            // and message.
            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                // sdk登录失败
                if (errorCode == "-20000") {
                    ToastUtil.show("传入参数有误！" + errorMsg)
                } else {
                    ToastUtil.show("登录 OCR SDK 失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg)
                }
            }
        });

    }
    //平台身份证ORC 1：正面  其他：反面
    fun startIdCardOrc(type:Int,appId: String?,order:String?,sign:String?,userId:String?,nonce:String?,block:(EXIDCardResult?) -> Unit){
        // Built the same way as the bank-card InputData: same argument order and the fixed version
        // "1.0.0".
        val inputData = WbCloudOcrSDK.InputData(order, appId, "1.0.0", nonce, userId, sign);
        val bundle = Bundle()
        bundle.putSerializable("inputData", inputData);
        //【可选】界面配置 begin
        //标题栏的颜色
        bundle.putString("title_bar_color", "#ffffff");
        // 扫描超时时间，单位毫秒
        bundle.putLong("scan_time", 20 * 1000);
        bundle.putString("ocr_flag", "2");
        // Only type 1 selects the front side. Every other value, including 0 or 2, selects the
        // national-emblem side. The same rule picks the OCR mode passed to startActivityForOcr.
        bundle.putString("title_bar_content", if(type == 1) "居民身份证正面" else "居民身份证国徽面");
        //【可选】界面配置 end
        //【必选】调用登录方法 注意第三个参数为 登录成功的监听回调
        WbCloudOcrConfig.getInstance().setSitEnv(false);
        WbCloudOcrConfig.getInstance().setEnableLog(false);
        Log.d(TAG, "init SDK");
        WbCloudOcrSDK.getInstance().init(context, bundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                // sdk登录成功，调用OCR识别
                WLogger.d(TAG, "onLoginSuccess()");

                // 类型设置为身份证正面或国徽面
                WbCloudOcrSDK.getInstance().startActivityForOcr(context, { code, msg ->
                    WLogger.d(TAG, "onFinish()" + code + " msg:" + msg);
                    // On "0", block receives resultReturn from the SDK singleton.
                    if ("0" == code) {
                        val resultReturn = WbCloudOcrSDK.getInstance().resultReturn;
                        WLogger.d(TAG, "onFinish()" + code + " msg:" + msg);
                        WLogger.d(TAG, "识别成功,识别身份证的结果是:" + resultReturn.text);
                        block(resultReturn);
                    } else {
                        // 识别失败
                        block(null)
                        // block(null) runs before the log and toast, so the caller's callback sees
                        // the failure first.
                        WLogger.d(TAG, "识别失败:" + code + "--" + msg);
                        ToastUtil.show("识别失败:" + code + "--" + msg)
                    }
                }, if(type ==1) WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide else WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide);

            }

            // Unlike the bank-card method, a login failure here also delivers null to block,
            // before the toast is shown.
            override fun onLoginFailed(errorCode: String, errorMsg: String) {
                // sdk登录失败
                block(null)
                if (errorCode == "-20000") {
                    ToastUtil.show("传入参数有误！" + errorMsg)
                } else {
                    ToastUtil.show("登录 OCR SDK 失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg)
                }
            }
        });
    }
    //平台人脸识别
    //腾讯云提供的登录sdk方法
    fun openCloudFaceService(mode:FaceVerifyStatus.Mode?, appId: String?, order:String?, sign:String?, faceId:String?,userId:String?,nonce:String?, block:(WbFaceVerifyResult?) -> Unit) {
         // The arguments are faceId, order, appId, version, nonce, userId, sign, mode and a
         // licence string. mode may be null and is passed on unchanged.
         val inputData =WbCloudFaceVerifySdk.InputData(faceId, order, appId, "1.0.0", nonce, userId, sign, mode,"YOUR_KEY_LICENCE");
        val bundle = Bundle()
        bundle.putSerializable("inputData",inputData);
        //【可选】设置界面语言类型
        bundle.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
        //【可选】设置刷脸界面的颜色，参数值为white为白色主题
        bundle.putString("colorMode", "white");
        //【可选】设置服务器比对类型，参数"idCard"表示比对身份证
        bundle.putString("compareType", "idCard");
        //【可选】设置刷脸sdk的打印日志功能
        bundle.putBoolean("isEnableLog", false);
        //相关类：WbCloudFaceVerifyLoginListener 登录唤起刷脸页面监听器
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, object : WbCloudFaceVerifyLoginListener {
            // Face verification starts only after the SDK login succeeds.
            override fun onLoginSuccess() {
                //刷脸sdk初始化(登录)成功，开始刷脸
                Log.i(TAG, "onLoginSuccess");
                // The callback has three outcomes: a null result, success or failure. Only success
                // passes the result to block; the other two pass null. release() runs after every
                // branch.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context) { result ->
                    if (result != null) {
                        if (result.isSuccess) {
                            Log.d(TAG, "刷脸成功! liveRate=" + result.liveRate + "; similarity=" + result.similarity);
                            block(result)
                        } else {
                            block(null)
                            // A failed result may carry no error, in which case a generic toast is
                            // shown instead of the details.
                            val error = result.error;
                            if (error != null) {
                                Log.d(TAG, "刷脸失败！domain=" + error.domain + " ;code= " + error.code + " ;desc=" + error.desc + ";reason=" + error.reason);
                                // For the compare-server domain, liveRate and similarity are also
                                // logged.
                                if (error.domain == "WBFaceErrorDomainCompareServer") {
                                    Log.d(TAG, "对比失败，liveRate=" + result.liveRate + "; similarity=" + result.similarity);
                                }
                                ToastUtil.show("刷脸失败！domain=" + error.domain + " ;code= " + error.code + " ;desc=" + error.desc + ";reason=" + error.reason);
                            } else {
                                Log.e(TAG, "sdk返回error为空！")
                                ToastUtil.show("sdk返回error为空！")
                            }
                        }
                    } else {
                        // A null result calls block(null) and logs an error, but shows no toast.
                        block(null)
                        Log.e(TAG, "sdk返回结果为空！")

                    }
                    //释放资源
                    WbCloudFaceVerifySdk.getInstance().release()
                }
            }
            // On login failure, block(null) is called before the toast. The parameter-error domain
            // gets its own message; every other domain gets a generic login-failure message.
            override fun onLoginFailed(error: WbFaceError) {
                //刷脸sdk初始化(登录)失败
                block(null)
                Log.i(TAG, "onLoginFailed!");
                Log.d(TAG, "登录失败！domain=" + error.domain + " ;code= " + error.code + " ;desc=" + error.desc + ";reason=" + error.reason);
                if (error.domain == "WBFaceErrorDomainParams") {
                    ToastUtil.show( "传入参数有误！" + error.desc);
                } else {
                    ToastUtil.show( "登录刷脸sdk失败！" + error.desc)
                }
            }

        })
    }
}
